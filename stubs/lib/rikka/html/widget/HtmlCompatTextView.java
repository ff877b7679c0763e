package rikka.html.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

/**
 * Replacement for RikkaX's HTML text view (dev.rikka.rikkax.html), which no registry here serves:
 * a text view that shows HTML through the platform's HTML parser.
 */
public class HtmlCompatTextView extends AppCompatTextView {
    private Html.ImageGetter imageGetter;

    public HtmlCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Html.ImageGetter getImageGetter() {
        return imageGetter;
    }

    public void setImageGetter(Html.ImageGetter imageGetter) {
        this.imageGetter = imageGetter;
    }

    public void setHtmlText(String html, int flags, Html.ImageGetter imageGetter) {
        setText(HtmlCompat.fromHtml(html, flags, imageGetter, null));
    }
}
