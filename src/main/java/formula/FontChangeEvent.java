/*
 * Carries a font change whose attributes are all nullable boxed values; toString lists only the
 * non-null ones.
 */
package formula;

public class FontChangeEvent extends ObjectHolder {
    public final String faceName;
    public final Integer size;
    public final Boolean italic;
    public final Boolean bold;
    public final Boolean underline;
    public final Boolean strikeThrough;

    /**
     * The parameters put bold before italic, unlike the field declarations; since both are
     * Boolean, swapping them compiles and silently swaps the two styles.
     */
    public FontChangeEvent(EventKind eventKind, String faceName, Integer size, Boolean bold, Boolean italic, Boolean underline, Boolean strikeThrough) {
        super(eventKind);
        this.faceName = faceName;
        this.size = size;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.strikeThrough = strikeThrough;
    }

    @Override
    public String toString() {
        // Example: face Serif, size 12 and bold true with the rest null append
        // ::faceName=Serif::size=12::bold=true to the base description.
        StringBuilder str = describe();
        if (faceName != null)
            str.append("::faceName=").append(faceName);
        if (size != null)
            str.append("::size=").append(size);
        if (bold != null)
            str.append("::bold=").append(bold);
        if (italic != null)
            str.append("::italic=").append(italic);
        if (underline != null)
            str.append("::underline=").append(underline);
        if (strikeThrough != null)
            str.append("::strikeThrough=").append(strikeThrough);
        return str.toString();
    }
}
