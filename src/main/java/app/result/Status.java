package app.result;

/** Whether a LoadResult carries a result or a failure. */
public enum Status {
    /**
     * Adding a constant changes the ordinal of any constant placed after it.
     */
    SUCCESS,
    FAILED
}
