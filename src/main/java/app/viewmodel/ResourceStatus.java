package app.viewmodel;

/** The state of a Resource. */
public enum ResourceStatus {
    /**
     * There are only two states, with no loading state between them.
     */
    SUCCESS,
    ERROR
}
