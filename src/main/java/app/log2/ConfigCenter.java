package app.log2;

import android.content.Context;

import java.io.File;

public final class ConfigCenter {

    public Context context;
    public String appName;
    public String logTag;
    public int logLevel;
    public double sampleRate;

    /**
     * Returns the absolute path of "log" under the external files dir and creates that folder when
     * it is absent. A null context throws instead.
     */
    public final String getLogDir() {
        String logDir = "";
        if (context == null) {
            throw new RuntimeException("ConfigCenter context can not be null");
        }
        File externalFilesDir = context.getExternalFilesDir(null);
        File file = new File(externalFilesDir,"log");
        logDir = file.getAbsolutePath();

        if (!file.exists()) {
            file.mkdirs();
        }
        return logDir;
    }

}
