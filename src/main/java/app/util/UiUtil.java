/*
 * Puts plain text on the system clipboard as the primary clip and shows toasts; showShortToast
 * always uses the short duration.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public final class UiUtil {
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The new clip replaces whatever the primary clip held before.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", text));
    }

    public static void showToast(Context context, String text, boolean longDuration) {
        Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, String text) {
        showToast(context, text, false);
    }
}
