package app.sollevik;

import android.net.Uri;

import com.velneno.packageinstalles.aaaNew.modelLayer.UriInfo;
import com.velneno.packageinstalles.install.InstallApksIntentService;

import app.defaultapp.DefaultAppManager;
import app.log2.Logger;

import java.io.File;
import java.util.ArrayList;

public final class DeleteUrisTask extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final InstallApksIntentService service;
    public final Integer userId;

    public DeleteUrisTask(InstallApksIntentService installService, Integer userId) {
        super(0);
        this.service = installService;
        this.userId = userId;
    }

    @Override
    public final Object invoke() {
        try {
            for (UriInfo item : (ArrayList<UriInfo>) this.service.uriInfos) {
                // A null URI turns into the string "null" and is skipped, as are URIs with other
                // schemes.
                if (String.valueOf(item.getUri()).startsWith("content://")) {
                    Uri uri = item.getUri();
                    kotlin.jvm.internal.Intrinsics.checkNotNull(uri);
                    Logger.info("删除Uri Shizuku deleteUris  " + uri.getHost());
                    // A null userId throws here on the first content entry, inside the try, so the
                    // error is logged and nothing is deleted.
                    kotlin.jvm.internal.Intrinsics.checkNotNull(userId);
                    new DefaultAppManager().deleteUri(String.valueOf(item.getUri()), userId, true);
                    File file = item.getFile();
                    if (file != null && file.exists()) {
                        file.delete();
                    } else {
                        Logger.info("删除File Shizuku " + (file != null ? file.getPath() : null));
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error("! deleteUris no", e);
        }
        return kotlin.Unit.INSTANCE;
    }
}
