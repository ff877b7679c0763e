/*
 * Lists the apps kept in AppListViewModel in a BorderRecyclerView. onCreate registers the item
 * type on the adapter, builds the list and the app bar, then observes the view model's apps
 * LiveData. It also starts AllAppsLoader on the IO dispatcher in the view model's coroutine scope,
 * so results arrive through that LiveData.
 */
package com.velneno.packageinstalles.ui.management;

import android.os.Bundle;

import androidx.lifecycle.ViewModelKt;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velneno.packageinstalles.R;

import app.dialog.install.InstallCallback;
import app.dialog.install.ViewModelPartSupplier;
import app.listing.AllAppsLoader;
import app.listing.AppListViewModel;
import app.listing.ItemListAdapter;
import app.listing.item.AppEntry;
import app.listing.item.AppViewHolder;
import app.service.root.ResultHandler;
import app.service.root.ViewEventHandler;
import appbar.AppBarActivity;
import installer.KotlinClassRef;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import rikka.widget.borderview.BorderRecyclerView;
import ui.binder.ClassTypeRegistry;

/** The apps allowed to install without the dialog (trusted in the install dialog). */
public class ApplicationManagementActivity extends AppBarActivity {

    public final ItemListAdapter adapter = new ItemListAdapter(2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ClassTypeRegistry) adapter.registry).register(AppEntry.class, AppViewHolder.FACTORY);
        // The layout's root is the list itself, so it serves directly as the content view.
        BorderRecyclerView list = (BorderRecyclerView) getLayoutInflater().inflate(R.layout.apps_activity, null, false);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        list.getBorderViewDelegate().setBorderVisibilityChangedListener(new ViewEventHandler(1, this));
        setContentView(list);
        if (appBar != null) {
            appBar.setTitle("已允许的应用");
            appBar.setDisplayHomeAsUpEnabled(true);
        }
        // The factory lambda builds an AppListViewModel from this activity only when the view
        // model provider has none stored yet.
        AppListViewModel model = (AppListViewModel) new KotlinClassRef(new ViewModelPartSupplier(this, 1),
                () -> new AppListViewModel(this), AppListViewModel.class).getValue();
        model.appsLiveData.observe(this, new InstallCallback(new ResultHandler(3, this), 4));
        // viewModelScope cancels the load when the view model is cleared. Each onCreate, including
        // after rotation, launches a new load even when the view model survives.
        BuildersKt.launch(ViewModelKt.getViewModelScope(model), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                new AllAppsLoader(model, null));
    }
}
