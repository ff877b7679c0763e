package com.velneno.packageinstalles.ui.settings;

import android.os.Bundle;
import android.widget.FrameLayout;

import app.prefs.SettingsFragment;
import appbar.AppBarActivity;

/** The settings screen: the app bar over the settings list. */
public class SettingsActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // The fragment is placed into this id, so the two ids must match.
        content.setId(android.R.id.list_container);
        setContentView(content);
        // After recreation the fragment manager restores the fragment itself. Adding another here
        // would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.list_container, new SettingsFragment())
                    .commit();
        }
    }

    /** What SettingsActionHandler raises the app bar through: this screen. */
    public final AppBarActivity getAppBarHolder() {
        return this;
    }
}
