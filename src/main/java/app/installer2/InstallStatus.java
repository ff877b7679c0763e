package app.installer2;

/** The end of an install: state 0 is installed, message says why not, detail is the package. */
public final class InstallStatus {
    /**
     * Starts at 1, so a status never filled in counts as not installed.
     */
    public int state = 1;
    public String message;
    public String detail;

    public void setMessage(String message) {
        this.message = message;
    }
}
