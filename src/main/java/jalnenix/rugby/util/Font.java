/*
 * Lists the app's typeface variants, each tied to the name used to look the typeface up.
 * TextDecorator passes getFontName to Typefaces.getByName.
 */
package jalnenix.rugby.util;

public enum Font {
    RWC_LIGHT("RWCLight"),
    RWC_LIGHT_ITALIC("RWCLightItalic"),
    RWC_REGULAR("RWCRegular"),
    RWC_BOLD("RWCBold"),
    RWC_BOLD_ITALIC("RWCBoldItalic"),
    RWC_HEAVY("RWCHeavy"),
    RWC_HEAVY_ITALIC("RWCHeavyItalic"),
    RWC_REGULAR_ITALIC("RWCRegularItalic");

    private String fontName;

    Font(String fontName) {
        this.fontName = fontName;
    }

    public String getFontName() {
        return fontName;
    }
}
