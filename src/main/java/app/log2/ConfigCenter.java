/*
 * Holds logging settings and resolves the default log directory, a "log" folder under the app's
 * external files directory, which is created if it is absent.
 */
package app.log2;

import android.content.Context;

import java.io.File;

public final class ConfigCenter {

    public Context application;
    public String logPath;
    public String backupPath;
    public int outputMode;
    public double fileMode;

    public final String defaultPath() {
        String logDir = "";
        // defaultPath needs application to be set first; otherwise it throws before touching
        // storage.
        if (application == null) {
            throw new RuntimeException("ConfigCenter application can not be null");
        }
        File externalFilesDir = application.getExternalFilesDir(null);
        File file = new File(externalFilesDir,"log");
        logDir = file.getAbsolutePath();

        if (!file.exists()) {
            file.mkdirs();
        }
        return logDir;
    }

}
