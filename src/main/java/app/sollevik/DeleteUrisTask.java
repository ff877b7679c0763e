package app.sollevik;

import android.net.Uri;

import com.velneno.packageinstalles.aaaNew.modelLayer.UriInfo;
import com.velneno.packageinstalles.install.InstallApksIntentService;

import app.defaultapp.DefaultAppManager;
import logging.Logger;

import java.io.File;
import java.util.ArrayList;

public final class DeleteUrisTask extends o000Oo0O.OooO0oo_2 implements app.callbacks.OooO00o_2 {
    public final InstallApksIntentService service;
    public final Integer userId;

    public DeleteUrisTask(InstallApksIntentService installService, Integer userId) {
        super(0);
        this.service = installService;
        this.userId = userId;
    }

    @Override
    public final Object OooO00o() {
        try {
            for (UriInfo item : (ArrayList<UriInfo>) this.service.uriInfos) {
                if (o000Ooo0.OooOO0O_2.OoooooO(String.valueOf(item.getUri()), "content://")) {
                    Uri uri = item.getUri();
                    o000Oo0O.OooO0oO_2.OooO0O0(uri);
                    Logger.log("删除Uri Shizuku deleteUris  " + uri.getHost());
                    // Runs before deleteUri, which takes the boxed userId.
                    o000Oo0O.OooO0oO_2.OooO0O0(userId);
                    new DefaultAppManager().deleteUri(String.valueOf(item.getUri()), userId, true);
                    File file = item.getFile();
                    // When the file is null or already gone, it is logged instead of deleted.
                    if (file != null && file.exists()) {
                        file.delete();
                    } else {
                        Logger.log("删除File Shizuku " + (file != null ? file.getPath() : null));
                    }
                }
            }
        } catch (Throwable e) {
            Logger.logError("! deleteUris no", e);
        }
        return o000O0o0.OooO0oO_2.OooO0OO;
    }
}
