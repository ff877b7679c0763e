package appearance

import java.util.Locale

/** The app's chosen locale, which the activities apply; the settings screen sets it. */
object LocaleHolder {
    /** The device's own locale, for the "SYSTEM" choice. */
    @JvmField
    val SYSTEM_LOCALE: Locale = Locale.getDefault()

    /**
     * Read as each activity attaches, so activities already open keep the old locale.
     */
    @JvmField
    var defaultLocale: Locale = Locale.getDefault()
}
