package app.installer4;

import android.content.ServiceConnection;

/** Receives the binder of a Shizuku user service. */
public interface BindingListener extends ServiceConnection {
}
