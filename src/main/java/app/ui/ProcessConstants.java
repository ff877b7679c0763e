package app.ui;

import android.system.Os;

public abstract class ProcessConstants {
    /**
     * The root user's uid.
     */
    public static final int UID;

    static {
        // Fixed at 0, whatever uid this process runs as.
        UID = 0;
        Os.getuid();
    }
}
