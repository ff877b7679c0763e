/*
 * onCreate builds the console views and titles the app bar. It hooks the scroll view's border
 * changes and a global-layout listener, then fetches the ModuleInstaller view model and observes
 * its state and output LiveData. The app bar action always finishes the screen; the back key is
 * passed on only while interactive is true.
 */
package com.velneno.packageinstalles.core.installer.apks;

import android.os.Bundle;

import app.dialog.install.InstallCallback;
import app.dialog.install.ViewModelPartSupplier;
import app.service.root.ArgumentFactory;
import app.service.root.LayoutListener;
import app.service.root.ModuleInstaller;
import app.service.root.ResultHandler;
import app.service.root.ViewEventHandler;
import appbar.AppBarActivity;
import binding.ModuleConsoleBinding;
import installer.KotlinClassRef;
import kotlin.jvm.internal.Ref;

/**
 * The module console: it flashes the zip module at moe.manager.extra.MOD_PATH as root and shows
 * the installer's output; the app bar's "OK" closes it when the flash has ended.
 */
public class InstallMagiskModuleA extends AppBarActivity {

    /**
     * While this is false, onBackPressed swallows the back key. This class only reads the flag and
     * never sets it.
     */
    public boolean interactive;
    public ModuleConsoleBinding binding;
    /**
     * The view model is not built here; it is resolved when getValue is first called in onCreate.
     */
    public final KotlinClassRef viewModel = new KotlinClassRef(new ViewModelPartSupplier(this, 1), new ArgumentFactory(this, 0),
            ModuleInstaller.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = new ModuleConsoleBinding(getLayoutInflater());
        // binding must exist before the listeners below, since LayoutListener and the output
        // handler are given it.
        setContentView(binding.root);
        if (appBar != null) {
            appBar.setTitle("安装模块");
        }
        binding.scrollView.getBorderViewDelegate().setBorderVisibilityChangedListener(new ViewEventHandler(0, this));
        binding.root.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, new Ref.IntRef(), binding));
        ModuleInstaller model = (ModuleInstaller) viewModel.getValue();
        // Both observers are bound to this activity's lifecycle, so LiveData stops calling them
        // once it is destroyed.
        model.state.observe(this, new InstallCallback(new ResultHandler(0, this), 2));
        model.outputLiveData.observe(this, new InstallCallback(new ResultHandler(1, binding), 3));
    }

    @Override
    protected void onAppBarAction() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (interactive) {
            super.onBackPressed();
        }
    }
}
