package formula;

/**
 * Gives the text shown for a built-in English label. The app carries no translations of these
 * labels, so the label is its own text.
 */
public final class Localizer {
    private Localizer() {}

    /** The caller owns the result. */
    public static StringValue localize(StringValue label) {
        return label;
    }
}
