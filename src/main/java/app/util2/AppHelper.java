package app.util2;

import android.app.Application;

import app.shell.RootResult;
import app.shell.RootShell;

/**
 * The application and its APK path, recorded by ROApplication at start.
 */
public final class AppHelper {
    public static Application application;
    public static String appApkPath;

    public static Application getApplication() {
        return application;
    }

    public static String getAppApkPath() {
        return appApkPath;
    }

    /** Runs a command through the root shell. */
    public static RootResult execShell(String command) {
        return RootShell.execute(command);
    }

    /** Whether the root shell is there to run commands. */
    public static boolean ensureShell() {
        return RootShell.isRootAvailable();
    }
}
