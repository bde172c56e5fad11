/*
 * Turns HTML text into a styled Spanned for display, choosing between the two Html.fromHtml
 * overloads by the device's SDK level.
 */
package io.syteno.unfollowers.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public final class HtmlUtil {

    private HtmlUtil() {
    }

    /**
     * On N and later the flags overload is used; both render in legacy mode.
     */
    @SuppressWarnings("deprecation")
    public static Spanned toSpanned(String html) {
        // The flags overload and FROM_HTML_MODE_LEGACY exist only from API 24 (N), so older
        // devices take the one-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }
}
