package base;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

import appearance.LocaleHolder;

/**
 * The app's activities: AppCompat ones in the chosen language. It sets no content view; each
 * activity sets its own, or none.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        // Works on a copy; the locale reaches resources only through the new context passed to
        // super.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(LocaleHolder.defaultLocale);
        super.attachBaseContext(base.createConfigurationContext(configuration));
    }
}
