package app.viewmodel;

/** The state of a Resource. */
public enum ErrorLevel {
    SUCCESS,
    ERROR
}
