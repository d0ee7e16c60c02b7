/*
 * Lazily creates one shared set of default text formatting and reuses it: the font is a copy of
 * "Helvetica", the size is 11, the color is -256, and the underline, italic, strike and shadow
 * flags are off. getFont hands each caller its own retained reference to the font, and that
 * reference must be released.
 */
package formula;

final class AppDefaults extends DocumentLayoutHelper {

    private static AppDefaults instance = null;
    private boolean underline;
    private boolean italic;
    private boolean strike;
    private boolean shadow;
    public double defaultFontSize;
    private StringValue font;
    public int defaultColor;

    public AppDefaults() {
        LineSpacingRule lineSpacingRule = LineSpacingRule._line_spacing_multiplier;
        this.underline = false;
        this.italic = false;
        this.strike = false;
        this.shadow = false;
        this.defaultColor = -256;
        this.defaultFontSize = 11.0d;
        this.font = CurrencyData.copyStringValue(new StringValue("Helvetica"), false, TriBool._invalid_bool);
        LineSpacingRule lineSpacingRule2 = LineSpacingRule._line_spacing_multiplier;
    }

    /**
     * Builds the instance on the first call only; every later call returns that same object.
     */
    public static AppDefaults getInstance() {
        if (instance == null) {
            instance = new AppDefaults();
        }
        return instance;
    }

    @Override
    public final void onReleased() {
        // After this runs, the font is null, so getFont returns null from then on.
        if (this.font != null) {
            this.font.release();
            this.font = null;
        }
    }

    public final StringValue getFont() {
        // Retaining gives the caller a reference it owns and must release; BaseDocument releases
        // it straight away and only borrows the font.
        return (StringValue) (this.font == null ? null : this.font.retain());
    }
}
