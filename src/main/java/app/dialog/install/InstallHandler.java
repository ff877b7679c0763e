/*
 * A Handler with two modes, fixed by whichever constructor is used. Mode 0 holds the
 * InstallActivity through a WeakReference and drops any message that is sent or dispatched while
 * the activity is collected, finishing or destroyed. On message 2, mode 0 sets RESULT_OK and
 * finishes the activity if it was started for a result. Mode 1 keeps a HandlerOwner and stores a
 * DefaultSingleton in ref. It otherwise acts as a plain Handler, except that handleMessage calls
 * getInstance on that singleton under the handler's lock.
 */
package app.dialog.install;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;


import support.HandlerOwner;
import app.util.DefaultSingleton;
import com.velneno.packageinstalles.InstallActivity;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;
import app.log2.Logger;

public final class InstallHandler extends Handler {
    public InstallHandler(InstallActivity activity, Looper looper) {
        super(looper);
        Intrinsics.checkNotNull(looper);
        Intrinsics.checkNotNullParameter(activity, "activity");

        // Mode 0 must store a WeakReference here, because isActivityGone and handleMessage cast
        // ref without checking the mode.
        ref = new WeakReference<>(activity);
        this.mode = 0;
        this.owner = null;
    }

    /**
     * Holds a WeakReference in mode 0 and a DefaultSingleton in mode 1; every reader casts it
     * according to mode.
     */
    public final Object ref;
    public final Object owner;
    public final int mode;


    public InstallHandler(HandlerOwner owner, Looper looper) {
        super(looper);
        this.mode = 1;
        this.owner = owner;
        this.ref = new DefaultSingleton();
    }


    /**
     * Returns true when the activity has been collected, is finishing or is destroyed; it only
     * works in mode 0, because the cast fails on a DefaultSingleton.
     */
    public boolean isActivityGone() {
        WeakReference weakReference = (WeakReference) this.ref;

        if (weakReference.get() == null) {
            return true;
        } else {
            Object referent = weakReference.get();
            Intrinsics.checkNotNull(referent);
            if (((Activity) referent).isFinishing()) {
                return true;
            } else {
                referent = weakReference.get();
                Intrinsics.checkNotNull(referent);
                return ((Activity) referent).isDestroyed();
            }
        }
    }


    @Override
    public void dispatchMessage(Message msg) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(msg, "msg");
                // Messages that were already queued are dropped here if the activity went away
                // after they were sent.
                if (this.isActivityGone()) {
                    Logger.info("dispatchMessage");
                    break;
                }

                super.dispatchMessage(msg);
                break;
            default:
                super.dispatchMessage(msg);
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(msg, "msg");
                // The base handleMessage does nothing, so all the work happens in the switch
                // below.
                super.handleMessage(msg);

                try {
                    Object referent = ((WeakReference) ref).get();
                    Intrinsics.checkNotNull(referent);
                    Activity activity = (Activity) referent;
                    switch (msg.what) {
                        case 1:
                            Logger.debug("handleMessage:1");
                            break;
                        case 2:
                            Logger.debug("handleMessage:2");
                            // Message 2 closes the activity with RESULT_OK only when a result is
                            // expected; InstallClickListener clears startedForResult when the
                            // no-reply box is checked.
                            if (((InstallActivity) activity).startedForResult) {
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                            }
                            break;
                        default:
                    }
                } catch (Throwable e) {
                    // Any failure, including a cleared referent or a failed cast to
                    // InstallActivity, is logged and the message is treated as handled.
                    Logger.error("MyHandler", e);
                }
                return;

            default:
                synchronized (this) {
                    ((DefaultSingleton) ref).getInstance();
                }
        }
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(msg, "msg");
                boolean sent;
                // Refusing here returns false, which is what Handler returns when a message cannot
                // be queued, so callers can see the drop.
                if (isActivityGone()) {
                    Logger.info("sendMessageAtTime");
                    sent = false;
                } else {
                    sent = super.sendMessageAtTime(msg, uptimeMillis);
                }
                return sent;
            default:
                return super.sendMessageAtTime(msg, uptimeMillis);
        }
    }
}
