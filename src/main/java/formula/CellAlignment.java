/*
 * Carries a cell's text alignment settings: horizontal and vertical alignment, indent, wrap flag
 * and text rotation. They are set at construction or copied from another instance, and after that
 * they are only read.
 */
package formula;

public class CellAlignment extends BaseFormat {
    protected HorizontalAlignment horizontal = HorizontalAlignment._cf_ha_general;
    protected VerticalAlignment vertical = VerticalAlignment._cf_va_bottom;
    protected int indent = 0;
    protected boolean wrapText = false;
    private int textRotation = 0;

    /**
     * Defaults are general horizontal, bottom vertical, no indent, no wrap and rotation 0, the
     * same values the field initializers give.
     */
    public CellAlignment() {
        this.horizontal = HorizontalAlignment._cf_ha_general;
        this.vertical = VerticalAlignment._cf_va_bottom;
        this.indent = 0;
        this.wrapText = false;
        this.textRotation = 0;
    }

    /**
     * Stores the values as given, with no range checks and no null checks on the alignment enums.
     */
    public CellAlignment(HorizontalAlignment hAlign, VerticalAlignment vAlign, int indent, boolean wrapText, int textRotation) {
        this.horizontal = hAlign;
        this.vertical = vAlign;
        this.indent = indent;
        this.wrapText = wrapText;
        this.textRotation = textRotation;
    }

    public CellAlignment(CellAlignment source) {
        super(source);
        this.horizontal = source.horizontal;
        this.vertical = source.vertical;
        this.indent = source.indent;
        this.wrapText = source.wrapText;
        this.textRotation = source.textRotation;
    }

    @Override
    public void onReleased() {
    }

    public final int getTextRotation() {
        return this.textRotation;
    }

    public final HorizontalAlignment getHorizontal() {
        return this.horizontal;
    }

    public final VerticalAlignment getVertical() {
        return this.vertical;
    }

    public final int getIndent() {
        return this.indent;
    }

    public final boolean isWrapText() {
        return this.wrapText;
    }

    /**
     * Compares horizontal, vertical, indent and wrap only, so two alignments that differ just in
     * textRotation still match; enum fields compare by identity.
     */
    public final boolean matches(CellAlignment other) {
        return this.horizontal == other.horizontal
                && this.vertical == other.vertical
                && this.indent == other.indent
                && this.wrapText == other.wrapText;
    }
}
