/*
 * Answers the Shizuku client's calls with fixed values or values given to the constructor, not
 * with device state; unlike the real server, several calls ignore their arguments.
 */
package device;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import moe.shizuku.server.IRemoteProcess;
import moe.shizuku.server.IShizukuApplication;
import moe.shizuku.server.IShizukuService;
import moe.shizuku.server.IShizukuServiceConnection;

/**
 * Stand-in for the Shizuku server (the privileged process that the Shizuku app starts over adb or
 * root). It answers its version, uid and the app's permission, runs the processes it is asked for
 * on this machine (with the device-command stand-ins of stubs/host/bin first on the PATH), and
 * forwards transactions to system binders as the real server does.
 */
public final class ShizukuServer extends IShizukuService.Stub {
    private static final int TRANSACT_REMOTE = IBinder.FIRST_CALL_TRANSACTION;

    private final int uid;
    private final boolean grantOnRequest;
    private boolean granted;
    private IShizukuApplication application;

    /** uid 2000 is a server started over adb, 0 one started as root. */
    public ShizukuServer(int uid, boolean granted, boolean grantOnRequest) {
        this.uid = uid;
        this.granted = granted;
        this.grantOnRequest = grantOnRequest;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != TRANSACT_REMOTE) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface("moe.shizuku.server.IShizukuService");
        IBinder target = data.readStrongBinder();
        int targetCode = data.readInt();
        int targetFlags = data.readInt();
        Parcel forwarded = Parcel.obtain();
        try {
            forwarded.appendFrom(data, data.dataPosition(), data.dataAvail());
            target.transact(targetCode, forwarded, reply, targetFlags);
        } finally {
            forwarded.recycle();
        }
        return true;
    }

    @Override
    public int getVersion() {
        return 13;
    }

    @Override
    public int getUid() {
        return uid;
    }

    @Override
    public int checkPermission(String permission) {
        // Grants any permission name, unlike the real server, which checks the permission for its
        // own uid.
        return PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public IRemoteProcess newProcess(String[] command, String[] env, String dir) throws RemoteException {
        try {
            return new RemoteProcess(command, env, dir);
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getSELinuxContext() {
        return uid == 0 ? "u:r:su:s0" : "u:r:shell:s0";
    }

    @Override
    public String getSystemProperty(String name, String defaultValue) {
        // Ignores the property name and returns the default, unlike the real server, which reads
        // the system property.
        return defaultValue;
    }

    /**
     * The body is empty, so nothing is stored, whereas the real server sets the system property.
     */
    @Override
    public void setSystemProperty(String name, String value) {
    }

    @Override
    public int addUserService(IShizukuServiceConnection connection, Bundle options) {
        // No user service is started here: every request returns -1, whereas the real server
        // starts the requested service.
        return -1;
    }

    @Override
    public int removeUserService(IShizukuServiceConnection connection, Bundle options) {
        return 0;
    }

    @Override
    public void requestPermission(int requestCode) throws RemoteException {
        if (grantOnRequest) {
            granted = true;
        }
        Bundle reply = new Bundle();
        reply.putBoolean("shizuku:request-permission-reply-allowed", granted);
        if (application != null) {
            application.dispatchRequestPermissionResult(requestCode, reply);
        }
    }

    @Override
    public boolean checkSelfPermission() {
        return granted;
    }

    @Override
    public boolean shouldShowRequestPermissionRationale() {
        return false;
    }

    @Override
    public void attachApplication(IShizukuApplication application, Bundle args) throws RemoteException {
        this.application = application;
        Bundle reply = new Bundle();
        reply.putInt("shizuku:attach-reply-version", getVersion());
        reply.putInt("shizuku:attach-reply-patch-version", 0);
        reply.putInt("shizuku:attach-reply-uid", uid);
        reply.putString("shizuku:attach-reply-secontext", getSELinuxContext());
        reply.putBoolean("shizuku:attach-reply-permission-granted", granted);
        reply.putBoolean("shizuku:attach-reply-should-show-request-permission-rationale", false);
        application.bindApplication(reply);
    }

    /**
     * Leaves this process running, unlike the real server, which exits when asked.
     */
    @Override
    public void exit() {
    }

    @Override
    public void attachUserService(IBinder binder, Bundle options) {
    }

    @Override
    public void dispatchPackageChanged(Intent intent) {
    }

    @Override
    public boolean isHidden(int uid) {
        return false;
    }

    @Override
    public void dispatchPermissionConfirmationResult(int requestUid, int requestPid, int requestCode, Bundle data) {
    }

    @Override
    public int getFlagsForUid(int uid, int mask) {
        return 0;
    }

    @Override
    public void updateFlagsForUid(int uid, int mask, int value) {
    }

    /** A process on this machine whose standard streams are named pipes. */
    static final class RemoteProcess extends IRemoteProcess.Stub {
        private final Process process;
        private final File in;
        private final File out;
        private final File err;
        private final RandomAccessFile inputKeeper;

        RemoteProcess(String[] command, String[] env, String dir) throws IOException, InterruptedException {
            File folder = Files.createTempDirectory("shizuku-process").toFile();
            in = new File(folder, "in");
            out = new File(folder, "out");
            err = new File(folder, "err");
            for (File pipe : new File[]{in, out, err}) {
                new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor();
            }
            List<String> shell = new ArrayList<>(Arrays.asList("sh", "-c",
                    "exec \"$@\" >\"" + out + "\" 2>\"" + err + "\" <\"" + in + "\"", "sh"));
            shell.addAll(Arrays.asList(command));
            ProcessBuilder builder = new ProcessBuilder(shell);
            if (dir != null) {
                builder.directory(new File(dir));
            }
            builder.environment().put("PATH", new File("stubs/host/bin").getAbsolutePath() + ":"
                    + builder.environment().get("PATH"));
            if (env != null) {
                for (String entry : env) {
                    int equals = entry.indexOf('=');
                    builder.environment().put(entry.substring(0, equals), entry.substring(equals + 1));
                }
            }
            process = builder.start();
            // A pipe drops what was written to it once no end is open, and the app may write its
            // input and close before the command opens the pipe: an end stays open here until then.
            inputKeeper = new RandomAccessFile(in, "rw");
        }

        private boolean commandOpenedInput() {
            try {
                return Files.isSameFile(Paths.get("/proc/" + process.pid() + "/fd/0"), in.toPath());
            } catch (IOException gone) {
                return false;
            }
        }

        private static ParcelFileDescriptor open(File pipe, int mode) {
            try {
                return ParcelFileDescriptor.open(pipe, mode);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public ParcelFileDescriptor getOutputStream() {
            ParcelFileDescriptor input = open(in, ParcelFileDescriptor.MODE_WRITE_ONLY);
            // The app's end is open now; the kept end goes once the command has opened the pipe,
            // whichever of the app's streams it opens first.
            new Thread(this::releaseInputKeeper).start();
            return input;
        }

        private void releaseInputKeeper() {
            try {
                while (process.isAlive() && !commandOpenedInput()) {
                    Thread.sleep(5);
                }
                inputKeeper.close();
            } catch (IOException | InterruptedException ignored) {
            }
        }

        @Override
        public ParcelFileDescriptor getInputStream() {
            return open(out, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public ParcelFileDescriptor getErrorStream() {
            return open(err, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public int waitFor() {
            try {
                return process.waitFor();
            } catch (InterruptedException e) {
                return -1;
            }
        }

        @Override
        public int exitValue() {
            return process.exitValue();
        }

        @Override
        public void destroy() {
            process.destroy();
        }

        @Override
        public boolean alive() {
            return process.isAlive();
        }

        @Override
        public boolean waitForTimeout(long timeout, String unit) {
            try {
                return process.waitFor(timeout, TimeUnit.valueOf(unit));
            } catch (InterruptedException e) {
                return false;
            }
        }
    }
}
