/*
 * Creates an AppBarHelper over the support action bar when one exists, and turns the helper's
 * action text and enabled flag into one always-shown menu item. A tap on that item calls
 * onAppBarAction, and the home button finishes the activity. The helper calls
 * invalidateOptionsMenu whenever its action changes, which runs onCreateOptionsMenu again with the
 * new values.
 */
package appbar;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import base.BaseActivity;

/**
 * An activity with the app bar over its content. The bar's action button, when an activity sets
 * one, calls onAppBarAction.
 */
public class AppBarActivity extends BaseActivity {
    private static final int ACTION_ID = 0x7f0a7777;

    public AppBarHelper appBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a support action bar, appBar stays null, so no action item is ever added.
        if (getSupportActionBar() != null) {
            appBar = new AppBarHelper(this, getSupportActionBar());
            // The bar starts flat, with zero elevation.
            appBar.setRaised(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean shown = super.onCreateOptionsMenu(menu);
        if (appBar != null && appBar.getActionText() != null) {
            menu.add(Menu.NONE, ACTION_ID, Menu.NONE, appBar.getActionText())
                    .setEnabled(appBar.isActionEnabled())
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // Returning true makes the menu show even if the superclass returned false.
            return true;
        }
        return shown;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ACTION_ID) {
            onAppBarAction();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The action button was tapped. */
    protected void onAppBarAction() {
    }
}
