package androidx.emoji2.text;

import android.text.Html;
import android.text.Spanned;

/** Shortened androidx.core HtmlCompat.Api24Impl: fromHtml in legacy mode (API 24+). */
public final class z_2 {
    private z_2() {}

    public static Spanned h(String source) {
        return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
    }
}
