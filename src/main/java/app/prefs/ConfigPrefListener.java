/*
 * Backs settings preferences in two ways. As a value-change listener, it writes a boolean into the
 * shared ModConfig JSON config and saves it, with kind choosing the field: 0 disableFlagSecure, 1
 * appDowngrade, 2 pretendScreenRest, 3 takeoverUnload, 4 systemInstalls, anything else detailLog.
 * As a click listener, it checks the app's own APK signature and then opens a payment QR code in a
 * wallet app through that app's URI scheme.
 */
package app.prefs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

import app.prefs.listener.ClickListener;
import app.prefs.listener.ValueChangeListener;
import signature.SignatureDigester;
import app.util2.AppHelper;
import app.utils.AppUtils;

import com.velneno.packageinstalles.ui.modApks.Config.JsonConfig;
import com.velneno.packageinstalles.ui.modApks.Config.ModConfig;

import java.net.URLEncoder;
import java.util.Arrays;

public final class ConfigPrefListener implements ValueChangeListener, ClickListener {

    public final int kind;

    public ConfigPrefListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onPreferenceChange(Object newValue) {
        switch (this.kind) {
            case 0:
                // A value that is not a Boolean is refused by returning false, and the stored
                // config is left untouched.
                if (!(newValue instanceof Boolean)) {
                    return false;
                }
                // The set and the save happen under the ModConfig.INSTANCE monitor, so other code
                // that locks the same object sees them as one step.
                synchronized (ModConfig.INSTANCE) {
                    JsonConfig jsonConfig = ModConfig.config;
                    jsonConfig.setDisableFlagSecure(((Boolean) newValue).booleanValue());
                    ModConfig.INSTANCE.save();
                }
                return true;
            case 1:
                if (!(newValue instanceof Boolean)) {
                    return false;
                }
                synchronized (ModConfig.INSTANCE) {
                    JsonConfig jsonConfig = ModConfig.config;
                    jsonConfig.setAppDowngrade(((Boolean) newValue).booleanValue());
                    ModConfig.INSTANCE.save();
                }
                return true;
            case 2:
                if (!(newValue instanceof Boolean)) {
                    return false;
                }
                synchronized (ModConfig.INSTANCE) {
                    JsonConfig jsonConfig = ModConfig.config;
                    jsonConfig.setPretendScreenRest(((Boolean) newValue).booleanValue());
                    ModConfig.INSTANCE.save();
                }
                return true;
            case 3:
                if (!(newValue instanceof Boolean)) {
                    return false;
                }
                synchronized (ModConfig.INSTANCE) {
                    JsonConfig jsonConfig = ModConfig.config;
                    jsonConfig.setTakeoverUnload(((Boolean) newValue).booleanValue());
                    ModConfig.INSTANCE.save();
                }
                return true;
            case 4:
                if (!(newValue instanceof Boolean)) {
                    return false;
                }
                synchronized (ModConfig.INSTANCE) {
                    JsonConfig jsonConfig = ModConfig.config;
                    jsonConfig.setSystemInstalls(((Boolean) newValue).booleanValue());
                    ModConfig.INSTANCE.save();
                }
                return true;
            // Every kind other than 0 through 4, including negative values, falls through to the
            // detailLog switch.
            default:
                if (!(newValue instanceof Boolean)) {
                    return false;
                }
                synchronized (ModConfig.INSTANCE) {
                    JsonConfig jsonConfig = ModConfig.config;
                    jsonConfig.setDetailLog(((Boolean) newValue).booleanValue());
                    ModConfig.INSTANCE.save();
                }
                return true;
        }
    }

    @Override
    public final void onPreferenceClick(Preference preference) {
        try {
            Context application = AppHelper.getApplication();
            // The digest of the installed APK is compared byte by byte with the certificate bytes.
            // On a mismatch the code waits one second and then ends the process.
            byte[] digest = SignatureDigester.digest(AppHelper.getAppApkPath());
            // Quit when the APK signature does not match the expected certificate
            if (!Arrays.equals(digest, AppUtils.getCertificateBytes())) {
                Thread.sleep(1000);
                System.exit(0);
            }
            String paymentUrl = "https://qr.alipay.com/PAYMENT_QR_CODE_PLACEHOLDER".concat("?_s=web-other");
            try {
                // The payment URL is URL-encoded as UTF-8 and appended as the qrcode parameter, so
                // the wallet app receives the whole URL as a single query value.
                String walletUri = "alipayqr://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=".concat(URLEncoder.encode(paymentUrl, "utf-8"));
                // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application
                // context rather than an activity.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(walletUri)).addCategory("android.intent.category.BROWSABLE").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no app handles the URI, startActivity throws an ActivityNotFoundException.
                // The empty catch swallows it, and the click does nothing visible.
                application.startActivity(intent);
            } catch (Exception unused) {
            }
        } catch (Throwable throwable) {
            // Checked exceptions from the digest or the sleep escape unwrapped through
            // sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
