package appbar;

import base.BaseActivity;

/** An activity's app-bar layout choice. */
public final class ActivityAdapter {
    public static final int DEFAULT_LAYOUT = 0;

    public BaseActivity owner;
    /**
     * An unset field reads 0, which equals DEFAULT_LAYOUT.
     */
    public int layoutRes;
}
