package app.prefs.listener

import androidx.preference.Preference

/** Told a click on a preference. SettingsFragment hands on the preference's clicks. */
interface ClickListener {
    /**
     * No return value; SettingsFragment always reports the click as handled.
     */
    fun onPreferenceClick(preference: Preference)
}
