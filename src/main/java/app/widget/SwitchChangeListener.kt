package app.widget

/** Told whether the settings list is at its top. */
interface SwitchChangeListener {
    /**
     * state carries the new value, true meaning the list is at top.
     */
    fun onSwitchChanged(state: Boolean)
}
