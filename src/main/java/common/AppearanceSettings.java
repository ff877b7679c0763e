package common;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.Locale;

import app.support.AppUtils;

/**
 * Reads the language and night-mode settings from the "settings" preferences.
 */
public final class AppearanceSettings {

    /** "SYSTEM" (the default) is the device's language, anything else a language tag. */
    public static Locale getLocale() {
        // An unset language reads as "SYSTEM", which means the device's default locale at call
        // time.
        String tag = AppUtils.prefs.getString("language", "SYSTEM");
        return "SYSTEM".equals(tag) ? Locale.getDefault() : Locale.forLanguageTag(tag);
    }

    /** An AppCompatDelegate night mode; the default follows the system. */
    public static int getThemeMode() {
        // Stored as the int constant itself, so stored values must be AppCompatDelegate night
        // modes.
        return AppUtils.prefs.getInt("night_mode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }
}
