/*
 * Produces the summary for a ListPreference from the value returned by OooOooO, or the not_set
 * string when that value is empty. As a container factory, it creates TreeMap instances.
 */
package app.util;

import android.text.TextUtils;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import app.container.ContainerFactory;
import app.prefs.SummarySource;

import com.velneno.packageinstalles.R;

import java.util.TreeMap;

public final class ListSummaryProvider implements SummarySource,ContainerFactory{
    public static ListSummaryProvider instance;
    @Override
    public CharSequence getSummary(final  Preference preference){
        // The preference passed in must be a ListPreference; any other type makes the cast throw.
        final ListPreference pref=(ListPreference)preference;
        final CharSequence text=pref.OooOooO();
        // Both null and empty text fall back to the not_set string resource.
        return TextUtils.isEmpty(text)?pref.OooO00o.getString(R.string.not_set):text;
    }

    @Override
    public Object createContainer(){
        return new TreeMap<>();
    }
}
