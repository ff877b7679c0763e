/*
 * Editor that EmptySharedPreferences.edit returns; it discards every write, so nothing passed to
 * it ever becomes readable.
 */
package app.ui;

import android.content.SharedPreferences;

import java.util.Set;

/*
 * Editor that accepts every change and stores nothing.
 */
public final class NoopEditor implements SharedPreferences.Editor {
    /**
     * Each put returns this same editor, so chained calls keep working.
     */
    @Override public SharedPreferences.Editor putString(String k, String v) { return this; }
    @Override public SharedPreferences.Editor putStringSet(String k, Set<String> v) { return this; }
    @Override public SharedPreferences.Editor putInt(String k, int v) { return this; }
    @Override public SharedPreferences.Editor putLong(String k, long v) { return this; }
    @Override public SharedPreferences.Editor putFloat(String k, float v) { return this; }
    @Override public SharedPreferences.Editor putBoolean(String k, boolean v) { return this; }
    @Override public SharedPreferences.Editor remove(String k) { return this; }
    @Override public SharedPreferences.Editor clear() { return this; }
    /**
     * Reports success although nothing was saved, so callers that check the result proceed
     * normally.
     */
    @Override public boolean commit() { return true; }
    @Override public void apply() {}
}
