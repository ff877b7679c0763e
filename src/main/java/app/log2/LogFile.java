package app.log2;

/**
 * The log file's settings. Logger writes nothing until logName (the log folder) is set;
 * ROApplication sets it at start.
 */
public final class LogFile {
    /**
     * Created when the class loads, so getInstance always returns this same object.
     */
    private static final LogFile INSTANCE = new LogFile();

    public String logName;
    public String backupPath;
    public int outputMode;
    public double fileMode;

    public static LogFile getInstance() {
        return INSTANCE;
    }
}
