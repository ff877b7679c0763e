package common;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velneno.packageinstalles.install.InstallApksIntentService;

/** The install service's queue: each start is handled in turn, then that start is stopped. */
public final class ServiceHandler extends Handler {
    public final InstallApksIntentService service;

    public ServiceHandler(InstallApksIntentService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        service.handleInstallIntent((Intent) msg.obj);
        // Stops with this message's start id, so a later start that is still pending keeps the
        // service running.
        service.stopSelf(msg.arg1);
    }
}
