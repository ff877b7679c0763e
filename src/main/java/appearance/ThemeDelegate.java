package appearance;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

/** Applies the night mode to the whole app. */
public final class ThemeDelegate {
    public static Context applicationContext;

    public static void setDefaultMode(int mode) {
        // Applies to every AppCompat activity in the process, not just one.
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
