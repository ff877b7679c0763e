/*
 * Bundles several Android listener roles into one class, and kind with target picks the behaviour.
 * A preference change turns uninstall blocking for this app on or off through the package manager
 * reached over Shizuku. Border-visibility changes raise one of four activities' app bars.
 * onItemClick applies a chosen menu entry to an integer or string menu preference. onTouch runs
 * the drag state machine of a custom scrollbar and keeps its state in the ScrollbarController
 * fields. target must have the type the called method and the kind expect.
 */
package app.service.root;

import android.content.Context;
import android.content.pm.IPackageManager;
import android.graphics.Rect;
import android.system.Os;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import app.sollevik.ServiceKinds;
import app.sollevik.SystemServiceProvider;

import appbar.AppBarHelper;

import rikka.shizuku.Shizuku;

import com.velneno.packageinstalles.core.installer.apks.InstallMagiskModuleA;
import com.velneno.packageinstalles.ui.management.ApplicationManagementActivity;
import com.velneno.packageinstalles.ui.modApks.ModApksActivity;
import com.velneno.packageinstalles.ui.settings.IntegerSimpleMenuPreference;
import com.velneno.packageinstalles.vision.MainActivity;

import androidx.preference.Preference;

import rikka.preference.SimpleMenuPreference;

import kotlin.jvm.internal.Intrinsics;

import scrollbar.ScrollbarController;

import rikka.widget.borderview.BorderView;

public final class ViewEventHandler implements Preference.OnPreferenceChangeListener, BorderView.OnBorderVisibilityChangedListener {
    public final int kind;

    /**
     * Its type depends on the method: a Context, an activity, a menu preference, or a
     * ScrollbarController.
     */
    public final Object target;

    public ViewEventHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        try {
            Context context = (Context) target;
            Intrinsics.checkNotNullParameter(context, "$context");
            Intrinsics.checkNotNullParameter(newValue, "newValue");

            // false rejects the change, so a non-Boolean value or a missing Shizuku binder leaves
            // the preference unchanged.
            boolean result = false;
            if (newValue instanceof Boolean) {
                if (Shizuku.pingBinder()) {
                    SystemServiceProvider provider = ServiceKinds.packageManager;
                    Object service;
                    // The provider lazily creates the shared service under its own lock, so
                    // concurrent callers get one instance. The user id is uid / 100000; for
                    // example, uid 1010123 gives user 10.
                    synchronized (provider) {
                        if (provider.cached == null) {
                            provider.cached = provider.create();
                        }
                        service = provider.cached;
                    }
                    ((IPackageManager) service).setBlockUninstallForUser(
                            context.getPackageName(),
                            (boolean) newValue,
                            Os.getuid() / 100000
                    );
                    // Takes the cached instance under the lock again before reading the state
                    // back.
                    synchronized (provider) {
                        if (provider.cached == null) {
                            provider.cached = provider.create();
                        }
                        service = provider.cached;
                    }
                    // Returns true only when the state read back matches the requested value, so
                    // the preference updates only if the system applied the change.
                    result = Boolean.valueOf(((IPackageManager) service)
                            .getBlockUninstallForUser(context.getPackageName(), Os.getuid() / 100000))
                            .equals(newValue);
                } else {
                    Toast.makeText(context, "不支持 root 模式", Toast.LENGTH_SHORT).show();
                }
            }
            return result;
        } catch (Throwable thrown) {
            // Checked exceptions such as RemoteException are rethrown as they are, not wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onBorderVisibilityChanged(boolean top, boolean oldTop, boolean bottom, boolean oldBottom) {
        // In each case the app bar is raised exactly when top is false. Kinds 0–2 skip a null app
        // bar, but the default kind throws NullPointerException for one.
        switch (this.kind) {
            case 0: {
                InstallMagiskModuleA activity = (InstallMagiskModuleA) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppBarHelper appBar = activity.appBar;
                if (appBar != null) {
                    appBar.appBarLayout.setRaised(!top);
                }
                break;
            }
            case 1: {
                ApplicationManagementActivity activity = (ApplicationManagementActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppBarHelper appBar = activity.appBar;
                if (appBar != null) {
                    appBar.appBarLayout.setRaised(!top);
                }
                break;
            }
            case 2: {
                ModApksActivity activity = (ModApksActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppBarHelper appBar = activity.appBar;
                if (appBar != null) {
                    appBar.appBarLayout.setRaised(!top);
                }
                break;
            }
            default: {
                MainActivity activity = (MainActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppBarHelper appBar = activity.appBar;
                Intrinsics.checkNotNull(appBar);
                appBar.appBarLayout.setRaised(!top);
                break;
            }
        }
    }

    /**
     * i indexes the entry values; an index out of range throws ArrayIndexOutOfBoundsException.
     */
    public void onItemClick(int i) {
        switch (this.kind) {
            case 3: {
                IntegerSimpleMenuPreference preference = (IntegerSimpleMenuPreference) target;
                int value = preference.intEntryValues[i];
                // The integer preference keeps its value unless canChangeTo approves the new one.
                if (preference.canChangeTo(value)) {
                    preference.setIntValue(value);
                }
                break;
            }
            default:
                SimpleMenuPreference menu = (SimpleMenuPreference) target;
                String value = menu.getEntryValues()[i].toString();
                // A change listener can veto the choice, and the value is stored only if it
                // returns true.
                if (menu.callChangeListener(value)) {
                    menu.setValue(value);
                }
                break;
        }
    }

    /**
     * Returns whether a drag is in progress after this event. When the scrollbar is disabled it
     * returns false, so the event is not consumed.
     */
    public boolean onTouch(Object param1) {
        MotionEvent event = (MotionEvent) param1;
        ScrollbarController scroller = (ScrollbarController) target;
        boolean dragging = false;

        boolean enabled = scroller.scrollbarEnabled;
        if (enabled) {
            View dragView = scroller.thumbView;
            int action = event.getAction();
            float y = event.getY();
            float x = event.getX();

            Rect scrollBarBounds = scroller.getPadding();
            View scrollView = scroller.trackView;
            int minDragSize = scroller.thumbHeight;

            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // The down point is kept so that a later MOVE can decide whether a drag began
                    // inside the track.
                    scroller.downX = x;
                    scroller.downY = y;
                    // Hit-testing happens only while the track is visible, that is, with alpha
                    // above 0.
                    if (scrollView.getAlpha() > 0.0F) {
                        View scrollContainer = scroller.hostView;
                        int scrollX = scrollContainer.getScrollX();
                        int scrollY = scrollContainer.getScrollY();
                        // The host's scroll offsets are subtracted from the track's bounds, which
                        // puts the view and the touch point in the same coordinates.
                        if (x >= (float) (scrollView.getLeft() - scrollX)
                                && x < (float) (scrollView.getRight() - scrollX)
                                && y >= (float) (scrollView.getTop() - scrollY)
                                && y < (float) (scrollView.getBottom() - scrollY)) {
                            scroller.dragStartY = y;
                            // Pressing on the thumb keeps its current offset; pressing elsewhere
                            // on the track makes the thumb jump there.
                            if (scroller.isInView(dragView, x, y)) {
                                scroller.dragStartThumbOffset = scroller.thumbOffset;
                            } else {
                                // Centres the thumb under the finger. For example, with y 300, top
                                // padding 20 and thumb height 40, the offset is 300 − 20 − 20 =
                                // 260.
                                scroller.dragStartThumbOffset = (int) (y - (float) scrollBarBounds.top - (float) minDragSize / 2.0F);
                                scroller.scrollToThumbOffset(scroller.dragStartThumbOffset);
                            }
                            scroller.setDragging(true);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (!scroller.dragging) {
                        // A drag can also start during MOVE, but only if the down point was inside
                        // the track and the vertical travel since then is more than touchSlop.
                        if (scroller.isInView(scrollView, scroller.downX, scroller.downY)) {
                            if (Math.abs(y - scroller.downY) > scroller.touchSlop) {
                                if (scroller.isInView(dragView, scroller.downX, scroller.downY)) {
                                    // The previous event's y becomes the start point, so the thumb
                                    // does not jump back by the slop distance.
                                    scroller.dragStartY = scroller.lastY;
                                    scroller.dragStartThumbOffset = scroller.thumbOffset;
                                } else {
                                    scroller.dragStartY = y;
                                    scroller.dragStartThumbOffset = (int) (y - (float) scrollBarBounds.top - (float) minDragSize / 2.0F);
                                    scroller.scrollToThumbOffset(scroller.dragStartThumbOffset);
                                }
                                scroller.setDragging(true);
                            }
                        }
                    }

                    // 拖动滑块时：根据移动距离更新滑块位置
                    if (scroller.dragging) {
                        // The offset follows finger travel from the drag start. For example, with
                        // dragStartY 300 and y 340, the thumb moves to dragStartThumbOffset + 40.
                        int scrollOffset = (int) (y - scroller.dragStartY);
                        scroller.scrollToThumbOffset(scroller.dragStartThumbOffset + scrollOffset);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // UP and CANCEL both end the drag.
                    scroller.setDragging(false);
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    scroller.setDragging(false);
                    break;
                }
            }
            // Updated on every event while the scrollbar is enabled; MOVE reads it as lastY.
            scroller.lastY = y;
            dragging = scroller.dragging;
        }
        return dragging;
    }

    /** Rethrows checked exceptions (such as RemoteException) unchanged. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable is thrown as it is. The RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
