/*
 * Implements SharedPreferences with no storage, so code that needs a preferences object can run
 * without reading or writing any data.
 */
package app.ui;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/*
 * SharedPreferences that is always empty and returns the given defaults.
 */
public final class EmptySharedPreferences implements SharedPreferences {

    /**
     * Returns a new empty map on each call, so a caller that changes it does not affect later
     * calls.
     */
    @Override public Map<String, ?> getAll()                 { return new HashMap<>(); }
    @Override public String getString(String k, String d)    { return d; }
    @Override public Set<String> getStringSet(String k, Set<String> d) { return d; }
    @Override public int getInt(String k, int d)             { return d; }
    @Override public long getLong(String k, long d)          { return d; }
    @Override public float getFloat(String k, float d)       { return d; }
    @Override public boolean getBoolean(String k, boolean d) { return d; }
    @Override public boolean contains(String k)              { return false; }

    /**
     * Listeners are dropped, because stored values never change and no callback could fire.
     */
    @Override public void registerOnSharedPreferenceChangeListener(
            OnSharedPreferenceChangeListener l) {}
    @Override public void unregisterOnSharedPreferenceChangeListener(
            OnSharedPreferenceChangeListener l) {}

    @Override public Editor edit() {
        // Each edit gets a fresh NoopEditor, so every put, remove and commit is discarded.
        return new NoopEditor();
    }
}
