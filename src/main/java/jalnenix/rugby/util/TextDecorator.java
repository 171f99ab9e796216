/*
 * Builds styled text in builder fashion: each setter returns this for chaining. build wraps the
 * text in a SpannableString with a typeface span and an absolute pixel size span over the whole
 * string. The defaults are the regular font, no upper-casing and a size read from a dimension
 * resource.
 */
package jalnenix.rugby.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import jalnenix.rugby.views.TypefaceSpan;

import org.zuzuk.ui.views.typefaces.Typefaces;

public class TextDecorator {
    private String text;
    private Context context;
    private Font font = Font.RWC_REGULAR;
    private boolean isUpperCase = false;
    private int size;

    public TextDecorator(Context context, String text) {
        // Null text is rejected here because build calls length on it.
        if (text == null)
            throw new IllegalStateException("Text should be not null");

        // The default size in pixels comes from a dimension resource; setSize overrides it.
        size = context.getResources().getDimensionPixelSize(2131296352);
        this.context = context;
        this.text = text;
    }

    public TextDecorator toUpperCase(boolean isUpperCase) {
        this.isUpperCase = isUpperCase;
        return this;
    }

    public TextDecorator setFont(Font font) {
        this.font = font;
        return this;
    }

    /**
     * The size is in pixels, as AbsoluteSizeSpan expects.
     */
    public TextDecorator setSize(int size) {
        this.size = size;
        return this;
    }

    /**
     * Resolves the typeface by the enum's font name, then applies both spans from 0 to the length.
     * The exclusive flags keep text inserted at either edge unstyled. Upper-casing uses the
     * default locale and replaces the stored text.
     */
    public CharSequence build() {
        Typeface font = Typefaces.getByName(context, this.font.getFontName());
        int len = text.length();

        if (isUpperCase)
            text = text.toUpperCase();

        SpannableString str = new SpannableString(text);
        str.setSpan(new TypefaceSpan(font), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new AbsoluteSizeSpan(size), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }

}
