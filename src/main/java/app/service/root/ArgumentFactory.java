/*
 * Builds one of three objects on demand as a zero-argument Kotlin function, and kind picks which
 * one. Kind 0 reads launch extras from the module-install activity and returns a ModuleInstaller.
 * Kind 1 returns a PackageListAdapter bound to the MainActivity view model. Any other kind returns
 * an ActivityAdapter wired to the owner with the default layout. The owner must be the activity
 * type that the kind expects, or the cast throws ClassCastException.
 */
package app.service.root;

import android.app.Activity;

import kotlin.jvm.functions.Function0;
import app.home.PackageListAdapter;
import app.home.PackageViewModel;

import appbar.ActivityAdapter;

import base.BaseActivity;

import com.velneno.packageinstalles.core.installer.apks.InstallMagiskModuleA;
import com.velneno.packageinstalles.vision.MainActivity;

import kotlin.jvm.internal.Lambda;

public final class ArgumentFactory extends Lambda implements Function0 {
    public final int kind;
    public final BaseActivity owner;

    public ArgumentFactory(BaseActivity owner, int kind) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                // Kind 0 is valid only when the owner is the module-install activity.
                Activity activity = (InstallMagiskModuleA) owner;
                // If the launcher left out this extra, the install runs as root, because the
                // default is true.
                boolean isRoot = activity.getIntent().getBooleanExtra("moe.manager.extra.IS_ROOT", true);
                // Null when the extra is absent, and it is passed to the installer unchanged.
                String modPath = activity.getIntent().getStringExtra("moe.manager.extra.MOD_PATH");
                activity.getIntent().getIntExtra("moe.manager.extra.PORT", 0);
                return new ModuleInstaller(activity, modPath, isRoot);
            }
            case 1: {
                // Reads the view model held by MainActivity at the time of the call.
                return new PackageListAdapter(
                        (PackageViewModel) ((MainActivity) owner).viewModel.getValue());
            }
            default: {
                // The adapter gets its owner and layout through fields, not constructor arguments,
                // so both are set before it is returned.
                int layoutRes = ActivityAdapter.DEFAULT_LAYOUT;
                ActivityAdapter adapter = new ActivityAdapter();
                adapter.owner = owner;
                adapter.layoutRes = layoutRes;
                return adapter;
            }
        }
    }
}
