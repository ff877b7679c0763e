/*
 * Prepares process-wide state before and while the app starts. The static block runs once, when
 * the class loads: it touches xhook1, opens and closes a reliable pipe, and asks HiddenApiBypass
 * for exemptions. Android calls attachBaseContext before onCreate, so the StartupTimer entry and
 * AppHelper.appApkPath are set before onCreate fills the logging config, the "settings"
 * preferences, Sui, locale and theme. The last step installs UncaughtHandler, and a static flag
 * keeps that step to one run. Any Throwable in the static block goes through sneakyThrow, so class
 * loading fails.
 */
package com.velneno.packageinstalles;

import app.core.CrashCallback;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.velneno.packageinstalles.aaaNew.modelLayer.xhook1;

import java.util.HashMap;

import app.log2.ConfigCenter;
import app.log2.ConfigDefaults;
import app.log2.LogFile;
import app.log2.Logger;

import sollevik.lifecycle.ActivityLifecycleLogger;

import app.settings.IntBox;
import app.settings.SafeContextWrapper;

import app.util2.AppHelper;

import app.support.AppUtils;

import common.AppearanceSettings;

import core.StartupTimer;

import appearance.LocaleHolder;
import appearance.ThemeDelegate;

import exceptions.UncaughtHandler;

import app.shell.ActivityFinisher;

import org.lsposed.hiddenapibypass.HiddenApiBypass;

import rikka.sui.Sui;

public final class ROApplication extends Application {

    public static final boolean isMod = false;
    public static Drawable appIcon;

    public static ParcelFileDescriptor reliablePipe;

    static {
        try {
            Log.d("SolleVik", "ShizukuApplication:init");
            // reading the field makes xhook1's static initializer run
            int loadState = xhook1.loadState;
            // Both ends of the pipe are closed; the pair is not kept, and reliablePipe stays null.
            ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createReliablePipe();
            pipe[0].close();
            pipe[1].close();
            // The "L" prefix matches every class descriptor, which asks for an exemption for every
            // hidden API. A false result is only logged, and startup goes on.
            if (!HiddenApiBypass.addHiddenApiExemptions("L")) {
                Log.e("SolleVik", "setHiddenApiExemptions No");
            }
        } catch (Throwable throwable) {
            // sneakyThrow always throws the original Throwable itself, so this outer throw is
            // never reached. It is there only so the compiler sees the catch block end.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public final void attachBaseContext(Context context) {
        // 传入的若是 Application，则改用其 base context
        if (context instanceof Application) {
            context = ((Application) context).getBaseContext();
        }
        super.attachBaseContext(context);

        StartupTimer startupTimer;
        // Locking on StartupTimer.class means two threads racing here cannot create two timers.
        // Both end up writing into the same shared instance.
        synchronized (StartupTimer.class) {
            if (StartupTimer.instance == null) {
                StartupTimer.instance = new StartupTimer();
            }
            startupTimer = StartupTimer.instance;
        }
        // The raw HashMap cast stores the time under the fixed key "attachBaseContext". A second
        // attach would overwrite the first stamp.
        long currentTimeMillis = System.currentTimeMillis();
        ((HashMap) startupTimer.timestamps).put("attachBaseContext", currentTimeMillis);
        // getPackageResourcePath gives the file path of this app's installed APK.
        AppHelper.appApkPath = context.getPackageResourcePath();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        AppHelper.application = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleLogger());
        // The user handle's hash code is the same value that UninstallerActivity uses as its
        // default userId.
        String versionLine = "版本:2.6.10-beta(349) :" + android.os.Process.myUserHandle().hashCode() + ":"
                + Build.VERSION.RELEASE + ":" + Build.BRAND + ":";

        // 日志初始化
        ConfigCenter logConfig = ConfigDefaults.defaultConfig;
        logConfig.application = this;
        LogFile logWriter = LogFile.getInstance();
        // An empty log path or backup path falls back to defaultPath(). When both are empty, both
        // get the same directory.
        if (TextUtils.isEmpty(logConfig.logPath)) {
            logConfig.logPath = logConfig.defaultPath();
        }
        String logPath = logConfig.logPath;
        if (TextUtils.isEmpty(logConfig.backupPath)) {
            logConfig.backupPath = logConfig.defaultPath();
        }
        String backupPath = logConfig.backupPath;
        logWriter.logName = logPath;
        logWriter.backupPath = backupPath;
        logWriter.outputMode = logConfig.outputMode;
        logWriter.fileMode = logConfig.fileMode;
        // This can only fire when defaultPath() itself returned an empty string, because both
        // fields were filled in just above.
        if (TextUtils.isEmpty(logPath) || TextUtils.isEmpty(logWriter.backupPath)) {
            throw new RuntimeException("init method is not invoked");
        }
        Logger.info("[RoInit] " + versionLine);
        IntBox.DEFAULT.value = 0;

        // The one preference holder is created only once and reads the "settings" file from
        // device-protected storage, so it is readable before the user unlocks; the second block
        // finds it set.
        if (AppUtils.prefs == null) {
            Context context = createDeviceProtectedStorageContext();
            AppUtils.prefs = new SafeContextWrapper(context, 1).getSharedPreferences("settings", 0);
        }
        if (AppUtils.prefs == null) {
            Context context = createDeviceProtectedStorageContext();
            AppUtils.prefs = new SafeContextWrapper(context, 0).getSharedPreferences("settings", 0);
        }

        // If initSui throws, isSui stays false and startup continues.
        boolean isSui = false;
        try {
            isSui = Sui.init(getPackageName());
        } catch (RuntimeException e) {
            Log.d("SolleVik", "noSui:!" + isSui + e);
        }
        Log.d("SolleVik", "isSui:" + isSui);

        // System.getProperty returns null when the property is unset, so the log then shows
        // "options:null".
        Log.d("SolleVik6", "options:" + System.getProperty("NativeBridge"));
        LocaleHolder.defaultLocale = AppearanceSettings.getLocale();
        ThemeDelegate.applicationContext = this;
        ThemeDelegate.setDefaultMode(AppearanceSettings.getThemeMode());
        // The current default handler is read before UncaughtHandler replaces it, so CrashCallback
        // holds the handler that was installed before.
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The toast is built here, with empty text, while onCreate runs on the main thread. It is
        // then handed to CrashCallback.
        Toast crashToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        CrashCallback crashCallback = new CrashCallback(this, crashToast, defaultUncaughtExceptionHandler, 8);
        // The initialized flag makes the crash setup run only once, so a second onCreate does not wrap
        // UncaughtHandler in itself.
        if (!app.utils.AppUtils.initialized) {
            app.utils.AppUtils.initialized = true;
            app.utils.AppUtils.crashCallback = crashCallback;
            app.utils.AppUtils.activityFinisher = new ActivityFinisher();
            try {
                // A failure in hookMainHandler is only printed. The default handler below is still
                // installed.
                app.utils.AppUtils.hookMainHandler();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and T is erased, so no ClassCastException happens. At the call
        // site T is inferred as RuntimeException, which lets callers throw checked exceptions
        // without declaring them.
        throw (T) thrown;
    }
}
