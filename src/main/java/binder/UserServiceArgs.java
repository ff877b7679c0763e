package binder;

import android.content.ComponentName;

/** Which Shizuku user service a request is about: the service's component. */
public final class UserServiceArgs {
    /**
     * Final, so the service a request names cannot change after construction.
     */
    public final ComponentName componentName;

    public UserServiceArgs(ComponentName componentName) {
        this.componentName = componentName;
    }
}
