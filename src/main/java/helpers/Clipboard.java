/*
 * Copies a string to the primary clipboard as plain text, with the text also used as the clip's
 * label. It returns false only when no clipboard service is found.
 */
package helpers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Puts a text on the clipboard. */
public final class Clipboard {

    public static boolean copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        return true;
    }
}
