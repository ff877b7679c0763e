/*
 * Logs each activity creation by its local class name through Logger.debug. Logger.debug always
 * writes to logcat and can also add a file line in app processes. The other callbacks only verify
 * their non-null arguments and log nothing.
 */
package sollevik.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.log2.Logger;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityLifecycleLogger implements Application.ActivityLifecycleCallbacks {
    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // For an activity app.ui.MainActivity in package app, the message reads
        // onActivityCreated:ui.MainActivity.
        Logger.debug("onActivityCreated:" + activity.getLocalClassName());
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // A null outState makes this throw, even though nothing is saved.
        Intrinsics.checkNotNullParameter(bundle, "outState");
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }
}
