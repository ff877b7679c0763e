package signature;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import app.util2.AppHelper;

/** The signing certificate of the APK at a path, as the package manager reads it from the file. */
public final class SignatureDigester {

    public static byte[] digest(String apkPath) {
        // GET_SIGNING_CERTIFICATES and signingInfo need API level 28.
        PackageInfo info = AppHelper.getApplication().getPackageManager()
                .getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNING_CERTIFICATES);
        // An unreadable archive or one without signing info gives an empty array, never null.
        if (info == null || info.signingInfo == null) {
            return new byte[0];
        }
        Signature[] signers = info.signingInfo.getApkContentsSigners();
        // Only the first signer's certificate is returned when there are several.
        return signers == null || signers.length == 0 ? new byte[0] : signers[0].toByteArray();
    }
}
