/*
 * Turns an incoming Intent into a list of UriInfo entries to check, choosing the URI source by
 * action. View, install and unrecognised actions use the data URI, while single and multiple sends
 * use the EXTRA_STREAM extra.
 */
package app.manifest;

import android.content.Intent;
import android.net.Uri;

import com.velneno.packageinstalles.aaaNew.modelLayer.UriInfo;

import java.util.ArrayList;

import app.log2.Logger;

public final class UriInfoCompanion {

    public static ArrayList extractUris(Intent intent) {
        ArrayList urisToCheck = new ArrayList<UriInfo>();

        String action = intent.getAction();
        String type = intent.getType();
        Uri data = intent.getData();
        Logger.debug("action: " + action + " type: " + type + "  data: " + data);

        // With no action, only a non-null data URI is added; otherwise the returned list is empty.
        if (action != null) {
            switch (action) {
                case Intent.ACTION_VIEW:
                    // VIEW adds the data URI even when it is null, unlike the default branch.
                    urisToCheck.add(new UriInfo(intent.getData()));
                    break;

                case Intent.ACTION_SEND:
                    if (intent.hasExtra(Intent.EXTRA_STREAM)) {
                        Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                        urisToCheck.add(new UriInfo(uri));
                    }
                    break;

                case Intent.ACTION_SEND_MULTIPLE:
                    if (intent.hasExtra(Intent.EXTRA_STREAM)) {
                        // A missing or null list adds nothing; otherwise each element becomes its
                        // own UriInfo.
                        ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                        if (uris != null) {
                            for (Uri uri : uris) {
                                urisToCheck.add(new UriInfo(uri));
                            }
                        }
                    }
                    break;
                case Intent.ACTION_INSTALL_PACKAGE:
                    // Install requests use the three-argument constructor, passing null and true.
                    urisToCheck.add(new UriInfo(intent.getData(), null, true));
                    break;
                default:
                    if (intent.getData() != null) {
                        urisToCheck.add(new UriInfo(intent.getData()));
                    }
                    break;
            }
        } else if (intent.getData() != null) {
            urisToCheck.add(new UriInfo(intent.getData()));
        }
        return urisToCheck;
    }
}
