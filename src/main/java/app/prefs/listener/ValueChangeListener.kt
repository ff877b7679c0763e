package app.prefs.listener

/** Told a preference's new value; true keeps it. SettingsFragment hands on the preference's changes. */
interface ValueChangeListener {
    /**
     * Returning false rejects the change and leaves the stored value as it was.
     */
    fun onPreferenceChange(newValue: Any): Boolean
}
