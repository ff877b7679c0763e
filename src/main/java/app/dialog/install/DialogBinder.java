package app.dialog.install;

import android.content.Context;

import com.velneno.packageinstalles.InstallActivity;
import com.velneno.packageinstalles.UninstallerActivity;

import app.binding.InstallDialogBinding;
import app.result.LoadResult;
import app.ui.InstallNotifier;
import app.uninstall.UninstallDialogBinding;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * The observer function that fills a dialog: kind 0 sizes the install window (sizeInstallWindow of
 * DialogBinder.kt), kind 1 fills the uninstall dialog (fillUninstallDialog) and keeps the loaded package for
 * its copy taps.
 */
public final class DialogBinder extends Lambda implements Function1 {
    public final int kind;
    private final Function1 binder;
    private final Ref.ObjectRef apkHolder;

    /**
     * Kind 0: no package is kept, so apkHolder stays null.
     */
    public DialogBinder(InstallActivity activity, Context context, InstallDialogBinding binding, int kind) {
        super(1);
        this.kind = kind;
        this.binder = DialogBinderKt.sizeInstallWindow(activity, binding, context);
        this.apkHolder = null;
    }

    public DialogBinder(Ref.ObjectRef apkHolder, InstallNotifier views, UninstallerActivity activity, int kind) {
        super(1);
        this.kind = kind;
        this.binder = DialogBinderKt.fillUninstallDialog(new UninstallDialogBinding(views), activity);
        this.apkHolder = apkHolder;
    }

    @Override
    public Object invoke(Object value) {
        // The loaded data is stored before the dialog is filled, so copy taps see the package that
        // is shown. In kind 1 the value must be a LoadResult, or the cast throws.
        if (apkHolder != null) {
            apkHolder.element = ((LoadResult) value).data;
        }
        return binder.invoke(value);
    }
}
