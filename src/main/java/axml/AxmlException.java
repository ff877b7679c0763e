package axml;

/** A binary XML document that cannot be read. */
public final class AxmlException extends Exception {
    /**
     * Checked, so every reader method that can fail must declare it.
     */
    public AxmlException(String message) {
        super(message);
    }
}
