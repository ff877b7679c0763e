package appearance;

import java.util.Locale;

/** The app's chosen locale, which the activities apply. */
public final class LocaleHolder {
    public static Locale defaultLocale = Locale.getDefault();
}
