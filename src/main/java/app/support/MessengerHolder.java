/*
 * Holds one target object chosen at construction, either passed in or built from a number: 3 gives
 * a plain Object plus a main-looper Handler whose callback gets this holder, any other number
 * gives a WidgetHost wrapping this holder. The page lookups and onTabSelected return null and
 * false.
 */
package app.support;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class MessengerHolder {
    public static MessengerHolder instance;
    public final Object target;

    public MessengerHolder(Object obj) {
        this.target = obj;
    }

    public MessengerHolder(int i) {
        switch (i) {
            case 3:
                this.target = new Object();
                new Handler(Looper.getMainLooper(), new handlers.HandlerCallback(1, this));
                return;
            default:
                this.target = new widgets.WidgetHost(this);
                return;
        }
    }

    public widgets.WidgetPart getPage(int i) {
        return null;
    }

    public widgets.WidgetPart getPageAt(int i) {
        return null;
    }

    public boolean onTabSelected(int i, int i2, Bundle bundle) {
        return false;
    }
}
