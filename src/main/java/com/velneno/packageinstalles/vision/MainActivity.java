/*
 * Shows the home list through a lazily built PackageListAdapter and observes PackageViewModel's
 * refreshed LiveData. A refresh is requested on every resume. The options menu's stop item asks
 * for confirmation before ExitDialogListener runs.
 */
package com.velneno.packageinstalles.vision;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velneno.packageinstalles.R;

import app.dialog.ExitDialogListener;
import app.dialog.install.InstallCallback;
import app.dialog.install.ViewModelPartSupplier;
import app.home.PackageListAdapter;
import app.home.PackageViewModel;
import app.service.root.ArgumentFactory;
import app.service.root.ResultHandler;
import app.service.root.ViewEventHandler;
import appbar.AppBarActivity;
import installer.KotlinClassRef;
import kotlin.Lazy;
import kotlin.LazyKt;
import rikka.widget.borderview.BorderRecyclerView;

/** The home screen: the privileged back end's status card, and the stop action. */
public class MainActivity extends AppBarActivity {

    /**
     * PackageViewModel is built with its no-argument constructor when the provider has none
     * stored.
     */
    public final KotlinClassRef viewModel = new KotlinClassRef(new ViewModelPartSupplier(this, 1), PackageViewModel::new,
            PackageViewModel.class);
    /**
     * The adapter is created by ArgumentFactory on first getValue.
     */
    public final Lazy adapter = LazyKt.lazy(new ArgumentFactory(this, 1));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BorderRecyclerView list = (BorderRecyclerView) getLayoutInflater().inflate(R.layout.main_activity, null, false);
        list.setLayoutManager(new LinearLayoutManager(this));
        // This getValue creates the adapter, so it exists before the list is shown.
        list.setAdapter((PackageListAdapter) adapter.getValue());
        list.getBorderViewDelegate().setBorderVisibilityChangedListener(new ViewEventHandler(7, this));
        setContentView(list);
        ((PackageViewModel) viewModel.getValue()).refreshed.observe(this,
                new InstallCallback(new ResultHandler(7, this), 7));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((PackageViewModel) viewModel.getValue()).refresh(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_stop) {
            // OK hands over to ExitDialogListener; Cancel has no listener and only closes the
            // dialog.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.exit_message)
                    .setPositiveButton(android.R.string.ok, new ExitDialogListener(this, 1))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            // Returning true marks the stop item as handled.
            return true;
        }
        // Other items, such as home, go to the base class.
        return super.onOptionsItemSelected(item);
    }
}
