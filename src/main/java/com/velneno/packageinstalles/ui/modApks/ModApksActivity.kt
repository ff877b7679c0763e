/*
 * Shows a searchable, fast-scrolling list of apps whose title and loading depend on an integer
 * mode taken from the intent. onCreate closes the screen unless some install privilege is
 * available. Otherwise it builds the RecyclerView, stores the mode in ModListMode, and starts
 * SortedAppsLoader on the IO dispatcher only if the view model holds no session data yet. Results
 * reach the screen through an InstallCallback observing that LiveData, and the adapter is
 * refreshed on every resume.
 */
package com.velneno.packageinstalles.ui.modApks

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.viewModelScope
import app.listing.item.AppEntry
import app.listing.item.AppViewHolder
import app.listing.item.LoggingAdapterObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import appbar.AppBarActivity
import rikka.shizuku.Shizuku
import com.velneno.packageinstalles.R
import installer.KotlinClassRef
import me.zhanghai.android.fastscroll.FastScrollerBuilder
import kotlinx.coroutines.CoroutineScope
import app.service.root.ResultHandler
import app.service.root.ViewEventHandler
import app.util2.AppHelper
import app.dialog.install.InstallCallback
import app.support.AppUtils as InstallChecks
import app.listing.AppListViewModel
import app.listing.ItemListAdapter
import app.listing.SortedAppsLoader
import app.log2.Logger
import ui.binder.ClassTypeRegistry
import androidx.appcompat.content.res.AppCompatResources
import rikka.widget.borderview.BorderRecyclerView
import support.AppSearchListener
import app.utils.AppUtils

class ModApksActivity : AppBarActivity() {
    companion object {
        const val DEFAULT_MODE = 0
    }

    private val viewModelLazy: KotlinClassRef = AppUtils.toKotlinClass(this)
    /**
     * The value is cast on every access, so it throws ClassCastException if viewModelLazy does not
     * hold an AppListViewModel.
     */
    val viewModel: AppListViewModel get() = viewModelLazy.getValue() as AppListViewModel
    private lateinit var queryListener: AppSearchListener
    /**
     * Stable ids are set here in the initializer, before the adapter is attached to the
     * RecyclerView later in onCreate.
     */
    @JvmField val adapterHelper = ItemListAdapter(1).apply {
        (registry as ClassTypeRegistry).register(AppEntry::class.java, AppViewHolder.FACTORY)
        setHasStableIds(true)
    }
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Set first because onCreateOptionsMenu reads this lateinit field and would throw if it
        // were still unset.
        queryListener = AppSearchListener(20, this)

        // Needs at least one of three routes: a reachable Shizuku binder, root, or system install
        // enabled. With none, the activity finishes without setting a content view.
        if (!Shizuku.pingBinder() && !AppHelper.isRooted() && !InstallChecks.isSystemInstallEnabled()) {
            finish()
            return
        }


        val root = layoutInflater.inflate(R.layout.apps_activity, null, false)
        if (root == null) {
            throw NullPointerException("rootView")
        }
        val view = root as BorderRecyclerView
        view.setHasFixedSize(true)
        val context = view.context
        AppCompatResources.getDrawable(context, R.drawable.afs_track)
        AppCompatResources.getDrawable(context, R.drawable.afs_thumb)
        val md2Track = AppCompatResources.getDrawable(context, R.drawable.afs_md2_track)
        val md2Thumb = AppCompatResources.getDrawable(context, R.drawable.afs_md2_thumb)
        // The !! throws if either md2 drawable cannot be loaded.
        FastScrollerBuilder(view).setTrackDrawable(md2Track!!).setThumbDrawable(md2Thumb!!).build()
        setContentView(view)
        val actionBar = appBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        // With no "Rconfig" extra the mode is 1.
        val mode = intent.getIntExtra("Rconfig", 1)
        // The mode is written to this shared holder and is also passed to SortedAppsLoader below.
        app.results.ModListMode.mode = mode
        // Any value other than 1, 2 or 999 leaves the title unchanged.
        when(mode) {
            1-> {
                appBar?.setTitle("扩展-排除列表")
            }
            2 ->{
                appBar?.setTitle("扩展-强制列表")
            }

            999->{
                appBar?.setTitle("扩展-应用配置")

            }

        }
        viewModel.sessionLiveData.observe(this, InstallCallback(ResultHandler(4, this),5))
        // If the LiveData already has a value, no new load is started and the observer receives
        // the existing value.
        if (viewModel.sessionLiveData.value == null) {
            viewModel.viewModelScope.launch(Dispatchers.IO, block = SortedAppsLoader(viewModel, mode, null) as suspend CoroutineScope.() -> Unit)
        }
        view.adapter = adapterHelper
        AppUtils.fixEdgeEffect(view, 3)
        AppUtils.addEdgeSpacing(view, 8, 8)
        val borderViewDelegate = view.borderViewDelegate
        borderViewDelegate.setBorderVisibilityChangedListener(ViewEventHandler(2, this))
        adapterHelper.registerAdapterDataObserver(LoggingAdapterObserver())
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        Logger.info("onCreateOptionsMenu Apks")

        menuInflater.inflate(R.menu.mod_app_list, menu)
        val actionView = menu.findItem(R.id.menu_search).actionView as SearchView
        actionView.setOnQueryTextListener(queryListener)

        // Initial menu state: system filter and update-time sort checked, reverse on, launch item
        // hidden.
        menu.findItem(R.id.item_filter_system).isChecked = true
        menu.findItem(R.id.item_filter_games).isChecked = false
        menu.findItem(R.id.menu_launch).isVisible = false
        menu.findItem(R.id.item_sort_by_update_time).isChecked = true
        menu.findItem(R.id.reverse).isChecked = true
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        Logger.info("onOptionsItemSelected")

        when (item.itemId) {
            R.id.item_sort_by_name, R.id.item_sort_by_package_name,
            R.id.item_sort_by_install_time, R.id.item_sort_by_update_time, R.id.reverse -> {
                // Only the check mark is toggled and true marks the event handled; no re-sort
                // happens in this method, and other items return false.
                if (item.isCheckable) {
                    item.setChecked(!item.isChecked)
                }
                return true
            }

            else -> {
                return false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the list each time the activity returns to the foreground.
        adapterHelper.refresh()
    }
}
