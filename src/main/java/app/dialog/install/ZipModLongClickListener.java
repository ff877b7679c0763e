/*
 * Long-press handler on the install dialog that fills in extra package details and then reveals
 * the hand-off layout. For zip mods it shows author and description lines, or a warning pair when
 * the package name matches a fixed marker. For packages not marked as apks, it rescans the archive
 * at uri for native libraries to decide whether to tag the size text as 32-bit. Each press reads
 * apkHolder's current element and opens the file again.
 */
package app.dialog.install;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.view.View;

import com.velneno.packageinstalles.InstallActivity;
import com.velneno.packageinstalles.aaaNew.modelLayer.ApksInfo2;

import app.binding.InstallDialogBinding;
import app.util2.AppHelper;
import app.utils.AppUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipModLongClickListener implements View.OnLongClickListener {
    public final Ref.ObjectRef apkHolder;

    public final InstallDialogBinding binding;

    public final InstallActivity activity;

    public final Uri uri;

    public ZipModLongClickListener(Ref.ObjectRef apkHolder, InstallDialogBinding installDialogBinding, InstallActivity installActivity, Uri uri) {
        this.apkHolder = apkHolder;
        this.binding = installDialogBinding;
        this.activity = installActivity;
        this.uri = uri;
    }

    @Override
    public final boolean onLongClick(View view) {
        try {
            Intrinsics.checkNotNullParameter(apkHolder, "$da");
            ApksInfo2 apksInfo = (ApksInfo2) apkHolder.element;
            InstallDialogBinding installDialogBinding = this.binding;
            Intrinsics.checkNotNullParameter(installDialogBinding, "$this_apply");
            InstallActivity installActivity = this.activity;
            Intrinsics.checkNotNullParameter(installActivity, "this$0");
            Uri uri = this.uri;
            Intrinsics.checkNotNullParameter(uri, "$uri");
            if (apksInfo.isZipMod()) {
                // Scrolling movement lets a long description scroll inside its own TextView.
                installDialogBinding.modDescriptionText.setMovementMethod(ScrollingMovementMethod.getInstance());
                String authorLine;
                String descriptionLine;
                // When the package name equals this fixed string, the author and description
                // become repeated warning text and the cancel button turns red, instead of showing
                // mod details.
                if (Intrinsics.areEqual(apksInfo.getAppPN(), "******")) {
                    authorLine = "可疑! 可疑! 可疑!";
                    descriptionLine = "可疑! 可疑! 可疑!";
                    installDialogBinding.cancelButton.setTextColor(Color.parseColor("#ffff3e3e"));
                } else {
                    authorLine = "Author: " + apksInfo.getModAuthor();
                    descriptionLine = "modDescription: " + apksInfo.getModDescription();
                    // The SDK row is hidden only for normal mods; for flagged ones it stays
                    // visible.
                    installDialogBinding.sdkText.setVisibility(View.GONE);
                }
                installDialogBinding.modAuthorText.setText(authorLine);
                installDialogBinding.modDescriptionText.setText(descriptionLine);
                installDialogBinding.modAuthorText.setVisibility(View.VISIBLE);
                installDialogBinding.modDescriptionText.setVisibility(View.VISIBLE);
            }
            if (!apksInfo.isApks()) {
                // The flag is stored on the ApksInfo2 held by the shared cell, so other code
                // reading that holder sees the latest scan result.
                apksInfo.set32New(was32BitOnly(uri));
                if (apksInfo.is32New() && !installDialogBinding.sizeText.getText().toString().contains("32位")) {
                    // Appends a red "32位" tag to the size text already shown, once: a later
                    // long press finds it there.
                    installDialogBinding.sizeText.setText(AppUtils.createSpannable(installDialogBinding.sizeText.getText() + " <font color=\"#FF3D2E\">32位</font>", 0, null));
                }
            }
            installDialogBinding.handOffLayout.setVisibility(View.VISIBLE);
            return true;
        } catch (Throwable th) {
            // Checked throwables, including an IOException raised while closing the stream in
            // was32BitOnly, propagate unwrapped even though onLongClick declares none.
            throw sneakyThrow(th);
        }
    }

    // True when the archive only ships 32-bit native libraries usable on this device; false on any read error
    private boolean was32BitOnly(Uri uri) throws IOException {
        // Opens the URI again on each call, inside the try: a stream that can't be opened, or a
        // null one, results in false.
        InputStream input = null;
        // Gets 32 for each armeabi-prefixed entry the device supports, and 64 for the first
        // supported arm64-v8a entry.
        ArrayList<Integer> bitnesses = new ArrayList<>();
        try {
            input = AppHelper.getApplication().getContentResolver().openInputStream(uri);
            ZipInputStream zipInputStream = new ZipInputStream(input);
            try {
                while (true) {
                    ZipEntry nextEntry = zipInputStream.getNextEntry();
                    if (nextEntry == null) {
                        break;
                    }
                    if (nextEntry.isDirectory()) {
                        continue;
                    }
                    String name = nextEntry.getName();
                    if (StringsKt.startsWith(name, "lib/", false)) {
                        // Strips "lib/" so the ABI folder starts the name; lib/armeabi-v7a/x.so
                        // becomes armeabi-v7a/x.so, which starts with armeabi. The device must
                        // still list exactly "armeabi" in SUPPORTED_ABIS for it to count.
                        name = name.substring(4);
                        if (StringsKt.startsWith(name, "arm64-v8a", false) && ArraysKt.contains(Build.SUPPORTED_ABIS, "arm64-v8a")) {
                            bitnesses.add(64);
                            // One usable 64-bit library settles the answer as false, so the scan
                            // stops at once.
                            break;
                        }
                        if (StringsKt.startsWith(name, "armeabi", false) && ArraysKt.contains(Build.SUPPORTED_ABIS, "armeabi")) {
                            bitnesses.add(32);
                        }
                    }
                    zipInputStream.closeEntry();
                }
            } catch (Throwable th) {
                // The pending throwable goes to closeFinally and is then rethrown to the outer
                // catch, which turns any read failure into false.
                AppUtils.closeFinally(zipInputStream, th);
                throw th;
            }
            AppUtils.closeFinally(zipInputStream, null);
        } catch (Throwable th) {
            if (input != null) {
                input.close();
            }
            return false;
        }
        if (input != null) {
            input.close();
        }
        // Example: lib/armeabi/a.so and lib/armeabi/b.so on a device listing armeabi give [32,
        // 32], so true. An archive with no lib/ entries gives an empty list, so false.
        return bitnesses.contains(32) && !bitnesses.contains(64);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
