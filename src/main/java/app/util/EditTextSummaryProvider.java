/*
 * Produces the summary for an EditTextPreference, using its stored text or the not_set string when
 * that text is empty. As a container factory, it creates ConcurrentHashMap instances.
 */
package app.util;

import android.text.TextUtils;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import app.container.ContainerFactory;
import app.prefs.SummarySource;

import com.velneno.packageinstalles.R;

import java.util.concurrent.ConcurrentHashMap;

public final class EditTextSummaryProvider implements SummarySource,ContainerFactory{
    public static EditTextSummaryProvider instance;
    @Override
    public CharSequence getSummary(final Preference preference){
        // The preference passed in must be an EditTextPreference; any other type makes the cast
        // throw.
        final EditTextPreference pref=(EditTextPreference)preference;
        final String text=pref.OoooO;
        // TextUtils.isEmpty treats null and an empty string the same, so either one shows the
        // not_set resource.
        return TextUtils.isEmpty(text)?pref.OooO00o.getString(R.string.not_set):text;
    }

    @Override
    public Object createContainer(){
        return new ConcurrentHashMap<>();
    }
}
