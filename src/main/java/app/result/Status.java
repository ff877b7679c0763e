package app.result;

/** Whether a Resources2 carries a result or a failure. */
public enum Status {
    SUCCESS,
    FAILED
}
