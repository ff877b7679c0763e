/*
 * Runs as a foreground Android service that installs APK or split-APK packages handed to it by
 * intent. onCreate shows a foreground progress notification and starts a background HandlerThread
 * with a ServiceHandler, and onStartCommand forwards each start's intent and start id to that
 * handler as a message. handleInstallIntent reads the extras, finds the cached UriInfo and the
 * parsed package info, picks an install route, then posts the result as a notification and may
 * reply through a Messenger. It also stores a summary in resultMessage, which onDestroy shows as a
 * toast. ProgressNotifier.lastUpdate is set when an install starts and read at its end to build
 * the elapsed-time text.
 */
package com.velneno.packageinstalles.install;

import common.ServiceHandler;
import common.StringFormats;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.system.Os;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.velneno.packageinstalles.InstallActivity;
import com.velneno.packageinstalles.R;
import com.velneno.packageinstalles.ROApplication;
import com.velneno.packageinstalles.aaaNew.modelLayer.ApksInfo2;
import com.velneno.packageinstalles.aaaNew.modelLayer.UriInfo;
import com.velneno.packageinstalles.core.installer.apks.root.apksRoot;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import signature.SignatureDigester;

import app.log2.Logger;

import app.ui.InstallNotifier;
import app.ui.ProgressNotifier;

import app.dialog.install.ResultCache;
import app.dialog.install.InstallViewModel;

import app.util2.AppHelper;
import app.shell.RootResult;

import com.rosan.dhizuku.api.Dhizuku;

import factory.NotifierFactory;

import app.support.AppUtils;
import tools.InstallHelper;
import app.installer2.InstallRequest;
import app.installer2.InstallStatus;
import app.installer.ApkInstaller;
import sollevik.dhizuku.DhizukuInstaller;
import rikka.shizuku.Shizuku;
import app.sollevik.DeleteUrisTask;
import worker.InstallThread;
import app.defaultapp.DefaultAppManager;

/**
 * 安装服务
 */
public final class InstallApksIntentService extends Service {

    /**
     * Plain self-reference to this service instance.
     */
    public final InstallApksIntentService service = this;

    /**
     * Set only by the first onStartCommand call that finds it null, and not read by
     * handleInstallIntent.
     */
    public Messenger messenger;
    public ServiceHandler serviceHandler;
    /**
     * Kept so onDestroy can quit the HandlerThread's looper.
     */
    public Looper looper;

    /**
     * Cleared at the start of each handleInstallIntent call, which then adds at most one entry, so
     * its contents belong to the current intent only.
     */
    public final ArrayList uriInfos;
    public Notification foregroundNotification;
    /**
     * Stays "-1" until an install finishes in either the success or failure branch; onDestroy
     * shows whatever value is here as a toast.
     */
    public String resultMessage;

    public InstallApksIntentService() {
        resultMessage = "-1";
        uriInfos = new ArrayList();
    }

    // Installs every queued uri with the first usable mode: LSP, Shizuku, root, then Dhizuku.
    public final void handleInstallIntent(Intent intent) {
        try {
            ApksInfo2 passedInfo;
            UriInfo uriInfo;
            ApksInfo2 apksInfo;
            Long uda;
            Boolean startedForResult;
            Boolean deleteApks;
            Integer userId;
            int handledCount;
            Uri uri;
            String appName;
            boolean signatureMatches;
            InstallStatus status;
            // Parsed package info may arrive directly in the intent; a fresh empty ApksInfo2
            // stands in when it is absent.
            passedInfo = intent.getParcelableExtra("da");
            apksInfo = passedInfo == null ? new ApksInfo2() : passedInfo;

            // "uda" is a key into ResultCache.cache. The default 0 means no key, so the cache is
            // not queried.
            uda = intent.getLongExtra("uda", 0);
            uriInfo = null;
            if (uda != 0) {
                Logger.info("UriInfo: " + null);
                uriInfo = (UriInfo) ResultCache.cache.get(uda);
            }

            startedForResult = intent.getBooleanExtra("mHD", false);
            deleteApks = intent.getBooleanExtra("mDeleteApks", false);
            // A missing "mUserId" extra gives user 0; the value goes into the request and into the
            // shell delete command.
            userId = intent.getIntExtra("mUserId", 0);
            Logger.debug("deleteApks: " + deleteApks);
            // Each start installs its own file; the files of earlier starts are done. When "uda"
            // is absent there is no file, and the start ends as a failed install.
            uriInfos.clear();
            if (uriInfo != null) {
                uriInfos.add(uriInfo);
            }
            String appAN = apksInfo.getAppAN();
            // For this app-name value the package is parsed again from the first cached uri. If no
            // uri was cached, get(0) throws, the catch only logs it, and apksInfo keeps its
            // earlier value.
            if ("******".equals(appAN)) {
                try {
                    apksInfo = new InstallViewModel().parseUri((UriInfo) uriInfos.get(0), intent.getType());
                } catch (Throwable thw) {
                    Logger.error(thw);
                }

                // parseUri can return null, so an empty info object takes its place before the
                // getters below are called.
                if (apksInfo == null) {
                    apksInfo = new ApksInfo2();
                }

                long oldVersionCode = apksInfo.getAppOVC();
                Long versionCode = apksInfo.getAppVC();
                // The long and the Long are compared numerically after unboxing. When the two
                // version codes differ, the split flag is cleared and the split name is set to
                // "-1" before the request is built.
                if (oldVersionCode != versionCode) {
                    apksInfo.setSplit(false);
                    apksInfo.setAppSplit("-1");
                }
            }

            // Zip-mod packages are not installed here. After both signature checks pass, the same
            // intent is forwarded to InstallActivity, and the method returns without touching the
            // notification or the Messenger.
            if (apksInfo.isZipMod()) {
                // leave the app when its own signature does not match
                if (!Arrays.equals(AppHelper.getContext().getPackageManager().getPackageArchiveInfo(AppHelper.getAppApkPath(), 64).signatures[0].toByteArray(), app.utils.AppUtils.getCertificateBytes())) {
                    Thread.sleep((long) 1000);
                    System.exit(0);
                }

                if (!Arrays.equals(SignatureDigester.digest(AppHelper.getAppApkPath()), app.utils.AppUtils.getCertificateBytes())) {
                    Thread.sleep((long) 1000);
                    System.exit(0);
                }

                intent.setClass(this, InstallActivity.class);
                intent.putExtra("moe.manager.extra.MOD_YES", true);
                // The new-task flag is needed because the activity is started from a Service
                // context, which has no task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            }

            status = new InstallStatus();
            // The same digest comparison guards the normal path. On a mismatch the process exits,
            // so the else branch never runs.
            signatureMatches = Arrays.equals(SignatureDigester.digest(AppHelper.getAppApkPath()), app.utils.AppUtils.getCertificateBytes());
            if (!signatureMatches) {
                Thread.sleep(1000L);
                System.exit(0);
            } else {
                // The progress notification shows the app name, and the timestamp recorded next is
                // the start point for the "耗时" (time taken) text after the loop.
                ProgressNotifier.factory.get(this).updateNotification(ProgressNotifier.factory.get(this).buildProgressNotification(this, getString(R.string.text_apks_z, apksInfo.getAppAN()), true), false, this);
                ProgressNotifier.lastUpdate = System.currentTimeMillis();
                // A configured source package takes precedence. The intent's "mPPPNNN" value is
                // used only while the preference still holds the default, which is this app's own
                // package name.
                String sourcePackageName = AppUtils.prefs.getString("customize_source_s", "com.velneno.packageinstalles");
                if ("com.velneno.packageinstalles".equals(sourcePackageName) && intent.hasExtra("mPPPNNN")) {
                    sourcePackageName = intent.getStringExtra("mPPPNNN");
                }
                handledCount = 0;
                final Iterator iterator = uriInfos.iterator();

                while (iterator.hasNext()) {
                    UriInfo source = (UriInfo) iterator.next();
                    uri = source.getUri();
                    // The first uri reuses the apksInfo prepared above. Every later uri is parsed
                    // again, and its own name is posted in the progress notification.
                    if (handledCount > 0) {

                        apksInfo = new InstallViewModel().parseUri(source, intent.getType());
                        ProgressNotifier progressNotifier = ProgressNotifier.factory.get(this);
                        if (apksInfo != null) {
                            appName = apksInfo.getAppAN();
                        } else {
                            appName = null;
                        }

                        progressNotifier.updateNotification(progressNotifier.buildProgressNotification(this, getString(R.string.text_apks_z, appName), true), false, this);

                    }
                    handledCount++;
                    // A fresh status for every uri means the status checked after the loop is the
                    // last uri's result alone.
                    status = new InstallStatus();

                    try {
                        Logger.debug("uri列表  " + uri + " ");

                        // If parseUri returned null for a later uri, reading apksInfo here throws
                        // a NullPointerException. The catch below turns it into the status
                        // message.
                        InstallRequest request = new InstallRequest();
                        request.setApkUri(uri.toString());
                        request.setDelete(deleteApks);
                        request.setUserId(userId);
                        request.setInstallerSourcePackageName(sourcePackageName);
                        request.setApks(apksInfo.isApks());
                        request.setAppPackageName(apksInfo.getAppPN());
                        request.setSplitName(apksInfo.getAppSplit());

                        if (AppUtils.isLspMode()) {
                            Logger.debug("启动方式 Lsp");
                            // Mode argument 0 selects the LSP route in ApkInstaller, and mode 1 in
                            // the Shizuku branch selects the Shizuku route.
                            status = new ApkInstaller(this, source, 0)
                                    .install(request.getApkUri(), request.isApks(), request.getInstallerSourcePackageName(), request);
                        } else if (AppUtils.isShizukuMode() && Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED) {
                            Logger.debug("启动方式 Shizuku(" + Shizuku.getUid() + ")");

                            try {
                                status = (new ApkInstaller(this, source, 1)).install(request.getApkUri(),
                                        request.isApks(), request.getInstallerSourcePackageName(), request);
                            } catch (Exception e) {
                                Logger.warn(e.getMessage());
                                // A failure keeps the fresh status object and only replaces its
                                // message with the exception text.
                                status.setMessage(e.toString());
                            }

                        } else if (AppHelper.isRooted()) {
                            Logger.debug("启动方式 Root");
                            String apkPath = uri.toString();
                            if (apkPath.startsWith("file://")) {
                                apkPath = String.valueOf(uri.getPath());
                                Log.d("SolleVik", "doInstallApks:root");
                            }
                            int callingUid = Binder.getCallingUid();
                            int callingPid = Binder.getCallingPid();
                            int uid = Os.getuid();
                            // Only logs the caller and process identity; nothing below depends on
                            // these values.
                            Logger.debug("Binder: " + callingUid + ":pid:" + callingPid + " mUID:" + uid);
                            request.setApkUri(apkPath);
                            // The request runs through runAppProcess, together with this app's own
                            // apk path and the canonical name of the apksRoot class.
                            status = app.utils.AppUtils.runAppProcess(getPackageResourcePath(), apksRoot.class.getCanonicalName(), request);
                        } else {
                            Logger.debug("启动方式 默认 not root");
                            // This message is preset so that it remains the result when Dhizuku is
                            // not granted and no installer runs.
                            status.message = "启动失败，权限不足";
                            if (checkCallingOrSelfPermission("android.permission.INSTALL_PACKAGES") == PackageManager.PERMISSION_GRANTED) {
                                Logger.debug("INSTALL_PACKAGES:::yoyoyoyo");
                            }

                            boolean dhizukuGranted;
                            // Any failure in initialising Dhizuku or checking its permission
                            // counts as not granted, so this branch never throws.
                            try {
                                Dhizuku.init(AppHelper.getContext());
                                dhizukuGranted = Dhizuku.isPermissionGranted();
                            } catch (Throwable e) {
                                dhizukuGranted = false;
                            }

                            if (dhizukuGranted) {
                                Logger.debug("启动方式 Dhizuku");

                                try {
                                    status = (new DhizukuInstaller(source)).install(request.getApkUri(), request.isApks(), request.getInstallerSourcePackageName(), request);
                                } catch (Exception e) {
                                    Logger.error(e);
                                    status.setMessage(e.toString());
                                }
                            }
                        }

                        Logger.debug("安装结果:" + status);
                        // A non-empty detail is taken as the installed package name. It replaces
                        // the parsed name and is used to refresh the version name and label shown
                        // in the result notification.
                        if (!TextUtils.isEmpty(status.detail)) {
                            apksInfo.setAppPN(status.detail);

                            try {
                                PackageManager packageManager = getPackageManager();
                                // Uninstalled packages are included in the lookup. If the
                                // package is still not found, the parsed values are kept.
                                PackageInfo information = packageManager.getPackageInfo(status.detail, PackageManager.MATCH_UNINSTALLED_PACKAGES);
                                PackageItemInfo applicationInfo = information.applicationInfo;
                                apksInfo.setAppVN(information.versionName);
                                apksInfo.setAppAN(applicationInfo.loadLabel(packageManager).toString());

                            } catch (PackageManager.NameNotFoundException ignored) {

                            }
                        }

                        // An empty message gets a default text, so a failure notification never
                        // shows a blank body.
                        if (TextUtils.isEmpty(status.message)) {
                            status.message = "启动失败，权限不足?";
                        }
                    } catch (Throwable e) {
                        Logger.error(e);
                        status.setMessage(e.toString());
                    }


                    // State 0 counts as success here and again after the loop. The shell delete
                    // runs only in LSP mode on a rooted device.
                    if (status.state == 0) {
                        if (deleteApks && AppUtils.isLspMode() && AppHelper.isRooted()) {
                            String contentUri = uri.getScheme() + "://" + uri.getHost() + uri.getPath();
                            RootResult result = AppHelper.execShell("content delete --user " + userId + " --uri " + shellQuote(contentUri));
                            // Output longer than 66 characters is treated as a failed delete. On a
                            // shorter output deleteApks is cleared, so the DeleteUrisTask further
                            // down does not run a second delete for the same batch.
                            if (result.getOutput().length() > 66) {
                                String output = result.getOutput();
                                Logger.info("删除失敗  " + result.exitCode + "  " + output);
                            } else {
                                deleteApks = false;
                            }

                            File file = source.getFile();
                            if (file != null && file.exists()) {
                                // Besides the uri, any local file held by the UriInfo is removed
                                // when it still exists.
                                file.delete();
                                Logger.info("删除File " + file.getPath());
                            }
                        }
                    }

                    // Each source is closed after its install attempt, whether it succeeded or
                    // failed.
                    source.close();

                }

                NotificationManager notifier = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                // Channel "2" is registered before notification id 2 is cancelled.
                NotificationChannel channel = new NotificationChannel("2", "安装进度", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(false);
                channel.setShowBadge(false);
                notifier.createNotificationChannel(channel);
                notifier.cancel(2);

                // The elapsed time is split into minutes, seconds and milliseconds. For example,
                // gap 125340 gives 2 minutes, 125 − 120 = 5 seconds and 125340 − 120000 − 5000 =
                // 340 ms, so the text is "2m5s340ms".
                long gap = System.currentTimeMillis() - ProgressNotifier.lastUpdate;
                Logger.debug("时差: " + gap);
                long minutes = gap / 60000L;
                String timeGap = (new StringBuilder())
                        .append(minutes).append("m").append(gap / 1000L - gap / 60000L * 60L)
                        .append("s").append(gap - gap / 60000L * 60000L - (gap / 1000L - gap / 60000L * 60L) * 1000L).append("ms").toString();
                timeGap = timeGap.trim();
                if (status.state == 0) {
                    // On success the shared pipe descriptor held by ROApplication is closed, if
                    // one is set.
                    ParcelFileDescriptor descriptor = ROApplication.reliablePipe;
                    if (descriptor != null) {
                        descriptor.close();
                    }

                    resultMessage = "耗时:" + timeGap + ",已安装 " + apksInfo.getAppAN();

                    InstallNotifier resultNotifier = new InstallNotifier(this);
                    StringBuilder titleBuilder = new StringBuilder();
                    resultNotifier.showInstallResult(apksInfo, titleBuilder.append("已安装 ").append(apksInfo.getAppAN()).append(" ").append(apksInfo.getAppVN()).toString(), StringFormats.concat("耗时:", timeGap, ",点按启动应用。"), true, intent);
                    // Runs only if deleteApks is still true, meaning the shell delete above did
                    // not run or its output was too long, and the Shizuku binder answers a ping.
                    if (deleteApks && Shizuku.pingBinder()) {
                        DeleteUrisTask task = new DeleteUrisTask(this, userId);
                        (new InstallThread(task)).start();
                    }

                    // Runs only outside LSP mode with the preference enabled, Shizuku granted, and
                    // Shizuku running as uid 2000, the Android shell user.
                    if (!AppUtils.isLspMode() && AppUtils.prefs.getBoolean("preferred_activities_set", false) && AppUtils.isShizukuMode() && Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED && Shizuku.getUid() == 2000) {

                        Logger.debug("来源 getPreferredActivities");
                        Intent viewIntent;
                        // A VIEW intent with the package-archive MIME type is the probe used to
                        // ask whether InstallActivity is the default handler.
                        viewIntent = (new Intent("android.intent.action.VIEW")).addCategory("android.intent.category.DEFAULT").setDataAndType(Uri.parse("content://storage/emulated/0/0.apk"), "application/vnd.android.package-archive");
                        Context context = this;
                        String packageName = AppHelper.getContext().getPackageName();
                        String activityName = InstallActivity.class.getCanonicalName();

                        // The first element of the returned pair says whether this component is
                        // already the default. When it is not, chooseDefaultApp is called and its
                        // first element is only logged.
                        boolean isDefault = DefaultAppManager.checkDefaultApp(viewIntent, new ComponentName(packageName, activityName), context).getFirst();
                        if (!isDefault) {
                            Logger.warn("getPreferreda " + DefaultAppManager.chooseDefaultApp(new ComponentName("com.velneno.packageinstalles", activityName), false).getFirst());
                        }
                    }
                } else {
                    // The failure path shows the error, stores a failure summary in resultMessage
                    // for the toast in onDestroy, and posts a failure result notification.
                    InstallHelper.showError(this, status.message);
                    Logger.warn("版本:" + "2.6.10-beta(349)" + " ::\n " + status.message);
                    resultMessage = "版本:" + "2.6.10-beta(349)" + " 安装失败! " + apksInfo.getAppAN() + " \n " + status.message + ' ';
                    (new InstallNotifier(this)).showInstallResult(apksInfo, "安装失败 " + apksInfo.getAppAN() + " " + apksInfo.getAppVN(), status.message, false, intent);

                }

                // When "mHD" was set, a message with what = 2 is sent to the Messenger in this
                // same intent. Only RemoteException is caught here.
                if (startedForResult) {
                    try {
                        Message msg = Message.obtain();
                        msg.what = 2;
                        Messenger target = intent.getParcelableExtra("mMessenger");
                        target.send(msg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, is rethrown unchanged. The "throw" keyword tells the
            // compiler the method ends here.
            throw sneakyThrow(thrown);
        }
    }


    /**
     * Binding is not supported, so the service can only be started.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {

        // The placeholder name "Unknown apk" is shown until handleInstallIntent posts the real app
        // name.
        foregroundNotification = ProgressNotifier.factory.get(this).buildProgressNotification(this,
                getString(R.string.text_apks_z, "Unknown apk"), true);

        startForeground(777, foregroundNotification);

        // Priority 10 is Process.THREAD_PRIORITY_BACKGROUND, so install work runs off the main
        // thread at background priority.
        HandlerThread handlerThread = new HandlerThread("InstallApksArguments", 10);
        handlerThread.start();
        looper = handlerThread.getLooper();
        serviceHandler = new ServiceHandler(this, handlerThread.getLooper());
    }

    @Override
    public final void onDestroy() {

        Logger.debug(" Service onDestroy:::::");
        if (looper != null) {
            // Quitting the looper stops the HandlerThread. Messages still queued there are not
            // handled.
            looper.quit();
        }

        NotifierFactory factory = ProgressNotifier.factory;
        ProgressNotifier notifier = factory.get(this);
        // The progress notification is rebuilt empty, with true passed as the second flag, once
        // before and once after the toast.
        notifier.updateNotification(notifier.buildProgressNotification(this, "", false), true, this);

        // The toast shows the last stored resultMessage, which is "-1" if no install reached a
        // result branch.
        if (AppUtils.getShowNotification()) {
            Toast.makeText(getApplication(), resultMessage, Toast.LENGTH_LONG).show();
        }

        notifier = factory.get(this);
        notifier.updateNotification(notifier.buildProgressNotification(this, "", false), true, this);
        super.onDestroy();

    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification;

        // Every start calls startForeground again with the notification built in onCreate, as long
        // as that notification exists.
        notification = this.foregroundNotification;
        if (notification != null) {
            startForeground(777, notification);
        }

        // Only the first start's messenger is kept here; each reply goes to the messenger that
        // its own intent carries.
        if (this.messenger == null) {
            messenger = intent.getParcelableExtra("mMessenger");
        }
        Logger.debug("服务启动");
        Handler handler = serviceHandler;
        if (handler != null) {
            Message msg = handler.obtainMessage();
            if (msg != null) {
                // The start id and intent travel to the background handler as the message's arg1
                // and obj.
                msg.arg1 = startId;
                msg.obj = intent;
                handler.sendMessage(msg);
            }
        }

        // START_NOT_STICKY means the system will not restart the service after it is killed unless
        // new start intents are pending.
        return START_NOT_STICKY;
    }

    @Override
    public final boolean stopService(Intent intent) {
        // Before delegating, the progress notification is updated twice with an empty,
        // non-progress build, the same way onDestroy does.
        NotifierFactory factory = ProgressNotifier.factory;
        ProgressNotifier notifier = factory.get(this);
        notifier.updateNotification(notifier.buildProgressNotification(this, "", false), true, this);
        notifier = factory.get(this);
        notifier.updateNotification(notifier.buildProgressNotification(this, "", false), true, this);
        return super.stopService(intent);
    }

    // Wraps a value in single quotes so the shell passes it as one literal argument.
    private static String shellQuote(String value) {
        // Each embedded single quote becomes '\'' so the value stays a single shell argument; for
        // example, it's becomes 'it'\''s'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the cast is erased at runtime.
        // The original checked exception is thrown as-is, so the method never returns.
        throw (T) thrown;
    }
}
