/*
 * Caches the conditional-format outcome for one cell, identified by sheet index, row and column
 * and read from a CfEvaluator. Nothing is computed up front: every property getter first calls
 * resolve, which on its first run asks the evaluator for each property once and sets a bit in
 * flags for each property that applies. reset rebinds the object to another cell, restores the
 * defaults and releases held borders, so the next getter queries again. onReleased releases the
 * four borders.
 */
package formula;

public final class ResolvedFormat extends DocumentLayoutHelper {
    private CfEvaluator source = null;
    private int column = 0;
    private int row = 0;
    private int sheetIndex = 0;
    private boolean resolved = false;
    /**
     * Bit mask of CondFormatProperty bits for the properties the evaluator reported for this cell;
     * it stays 0 until resolve runs.
     */
    private int flags = 0;
    private int fillColor = 0;
    private GradientFill fill = null;
    private TriBool fillType = TriBool._invalid_bool;
    private int fontColor = 0;
    private Color2 topBorder = null;
    private Color2 bottomBorder = null;
    private Color2 leftBorder = null;
    private Color2 rightBorder = null;
    private boolean bold = false;
    private boolean italic = false;
    private UnderlineType2 underlineType = UnderlineType2._ut_none;
    private boolean strikethrough = false;
    private IconSetType iconSetType = IconSetType._ist_3trafficlights1;
    private int iconSetIndex = 0;
    private ShapeSpec dataBar = null;
    private double dataBarValue = 0;
    private boolean showValue = false;
    private boolean reverseIcons = false;
    private StringValue numberFormat = null;

    public ResolvedFormat(CfEvaluator source, int sheetIndex, int row, int column) {
        this.source = source;
        this.row = row;
        this.column = column;
        this.sheetIndex = sheetIndex;
        this.resolved = false;
        this.flags = 0;
        // Fill and font colours start at -256 and keep that value unless the evaluator supplies
        // one, so check flags rather than the colour to learn whether a colour applies.
        this.fillColor = -256;
        this.fill = null;
        this.fillType = TriBool._invalid_bool;
        this.fontColor = -256;
        this.bold = false;
        this.italic = false;
        this.underlineType = UnderlineType2._ut_none;
        this.strikethrough = false;
        this.iconSetType = IconSetType._ist_3trafficlights1;
        this.iconSetIndex = 0;
        this.dataBar = null;
        this.dataBarValue = 0;
        // showValue starts true and stays true when neither an icon set nor a data bar applies.
        this.showValue = true;
        this.reverseIcons = false;
        this.numberFormat = null;
        this.topBorder = null;
        this.bottomBorder = null;
        this.leftBorder = null;
        this.rightBorder = null;
    }

    @Override
    public final void onReleased() {
        if ((this.topBorder != null)) {
            this.topBorder.release();
            this.topBorder = null;
        }
        if ((this.bottomBorder != null)) {
            this.bottomBorder.release();
            this.bottomBorder = null;
        }
        if ((this.leftBorder != null)) {
            this.leftBorder.release();
            this.leftBorder = null;
        }
        if ((this.rightBorder != null)) {
            this.rightBorder.release();
            this.rightBorder = null;
        }
    }

    /**
     * Keeps the same evaluator, unlike constructing a new instance. The borders obtained for the
     * previous cell are released here, since resolve will fetch new ones.
     */
    public final void reset(int sheetIndex, int row, int col) {
        this.row = row;
        this.column = col;
        this.sheetIndex = sheetIndex;
        this.resolved = false;
        this.flags = 0;
        this.fillColor = -256;
        this.fill = null;
        this.fillType = TriBool._invalid_bool;
        this.fontColor = -256;
        this.bold = false;
        this.italic = false;
        this.underlineType = UnderlineType2._ut_none;
        this.strikethrough = false;
        this.iconSetType = IconSetType._ist_3trafficlights1;
        this.iconSetIndex = 0;
        this.dataBar = null;
        this.dataBarValue = 0;
        this.showValue = true;
        this.reverseIcons = false;
        this.numberFormat = null;

        if ((this.topBorder != null)) {
            this.topBorder.release();
            this.topBorder = null;
        }
        if ((this.bottomBorder != null)) {
            this.bottomBorder.release();
            this.bottomBorder = null;
        }
        if ((this.leftBorder != null)) {
            this.leftBorder.release();
            this.leftBorder = null;
        }
        if ((this.rightBorder != null)) {
            this.rightBorder.release();
            this.rightBorder = null;
        }
    }

    // Queries the evaluator once for every conditional-format property of the cell.
    private void resolve() {
        if ((!this.resolved)) {
            // colorHolder and flagHolder are shared between several queries; each result is copied
            // out right after its query returns true, before the holder is reused.
            IntHolder2 colorHolder = new IntHolder2(0);
            TriBoolHolder triBoolHolder = new TriBoolHolder(TriBool._invalid_bool);
            FlagHolder flagHolder = new FlagHolder(false);
            UnderlineTypeHolder underlineHolder = new UnderlineTypeHolder(UnderlineType2._ut_none);
            IconSetHolder iconSetHolder = new IconSetHolder(IconSetType._ist_3trafficlights1);
            IntHolder2 intHolder = new IntHolder2(0);
            Accumulator accumulator = new Accumulator(0);
            IntHolder2 priorityHolder1 = new IntHolder2(-1);
            IntHolder2 priorityHolder2 = new IntHolder2(-1);
            // Set before any query, so if a query leads back into a getter of this object, resolve
            // returns at once instead of querying again.
            this.resolved = true;

            // backgroundColor writes into colorHolder and returns whether a colour applies; only
            // then is fillColor replaced and its bit set.
            if ((this.source.backgroundColor(this.row, this.column, colorHolder))) {
                this.fillColor = colorHolder.value;
                this.flags |= CondFormatProperty._cffpt_background_color.bitValue;
            }

            // The gradient is stored whatever the outcome; only a fill type of _true marks it in
            // flags.
            this.fill = this.source.backgroundGradient(this.row, this.column, triBoolHolder);
            this.fillType = triBoolHolder.value;
            if (this.fillType == TriBool._true) {
                this.flags |= CondFormatProperty._cffpt_background_gradient.bitValue;
            }

            if ((this.source.fontColor(this.row, this.column, colorHolder))) {
                this.fontColor = colorHolder.value;
                this.flags |= CondFormatProperty._cffpt_text_color.bitValue;
            }

            // The four border colours returned by the evaluator are kept directly and owned here;
            // onReleased and reset release them.
            this.topBorder = this.source.topBorder(this.row, this.column);
            if ((this.topBorder != null)) {
                this.flags |= CondFormatProperty._cffpt_top_border.bitValue;
            }

            this.bottomBorder = this.source.bottomBorder(this.row, this.column);
            if ((this.bottomBorder != null)) {
                this.flags |= CondFormatProperty._cffpt_bottom_border.bitValue;
            }

            this.leftBorder = this.source.leftBorder(this.row, this.column);
            if ((this.leftBorder != null)) {
                this.flags |= CondFormatProperty._cffpt_left_border.bitValue;
            }

            this.rightBorder = this.source.rightBorder(this.row, this.column);
            if ((this.rightBorder != null)) {
                this.flags |= CondFormatProperty._cffpt_right_border.bitValue;
            }

            if ((this.source.bold(this.row, this.column, flagHolder))) {
                this.bold = flagHolder.enabled;
                this.flags |= CondFormatProperty._cffpt_bold.bitValue;
            }

            if ((this.source.italic(this.row, this.column, flagHolder))) {
                this.italic = flagHolder.enabled;
                this.flags |= CondFormatProperty._cffpt_italic.bitValue;
            }

            if ((this.source.underline(this.row, this.column, underlineHolder))) {
                this.underlineType = underlineHolder.underlineType;
                this.flags |= CondFormatProperty._cffpt_underline.bitValue;
            }

            if ((this.source.strikethrough(this.row, this.column, flagHolder))) {
                this.strikethrough = flagHolder.enabled;
                this.flags |= CondFormatProperty._cffpt_strikethrough.bitValue;
            }

            // reverseIcons is the inverse of the flag applyIconSet writes. That flag is read again
            // below for showValue, which works because no later query writes flagHolder.
            if ((this.source.applyIconSet(this.row, this.column, iconSetHolder, intHolder, flagHolder, priorityHolder1))) {
                this.iconSetType = iconSetHolder.iconSet;
                this.iconSetIndex = intHolder.value;
                this.flags |= CondFormatProperty._cffpt_iconset.bitValue;
                this.reverseIcons = !flagHolder.enabled;
            }

            // dataBarValue is taken from the accumulator only when a data bar spec comes back;
            // priorityHolder2 then holds that rule's priority for the comparison below.
            ShapeSpec dataBarSpec = this.source.dataBarFill(this.row, this.column, accumulator, priorityHolder2);
            this.dataBar = dataBarSpec;
            if ((this.dataBar != null)) {
                this.dataBarValue = accumulator.total;
                this.flags |= CondFormatProperty._cffpt_databar.bitValue;
            }

            // With both an icon set and a data bar, the rule with the lower priority value decides.
            if ((this.flags & CondFormatProperty._cffpt_iconset.bitValue) != 0 && (this.flags & CondFormatProperty._cffpt_databar.bitValue) != 0) {
                // Equal priorities fall to the data bar. Example: icon set priority 1 and data bar
                // priority 2 take showValue from the icon set flag, while 2 and 2 take it from the
                // spec's isFlagB. With only one of the two present, that one alone decides.
                if (priorityHolder1.value < priorityHolder2.value) {
                    this.showValue = flagHolder.enabled;
                } else {
                    this.showValue = dataBarSpec != null ? dataBarSpec.isFlagB() : true;
                }
            } else if ((this.flags & CondFormatProperty._cffpt_iconset.bitValue) != 0) {
                this.showValue = flagHolder.enabled;
            } else if ((this.flags & CondFormatProperty._cffpt_databar.bitValue) != 0 && dataBarSpec != null) {
                this.showValue = dataBarSpec.isFlagB();
            }

            this.numberFormat = this.source.numberFormat(this.row, this.column);
            if ((this.numberFormat != null)) {
                this.flags |= CondFormatProperty._cffpt_number_format_code.bitValue;
            }
        }
    }

    /**
     * Compares the stored sheet index with the evaluator's pass value without calling resolve.
     */
    public final boolean isSameSheet() {
        return this.sheetIndex == this.source.pass;
    }

    /**
     * Every getter from here on calls resolve first, so the first of them to run performs all
     * evaluator queries and later calls return cached values.
     */
    public final int getFlags() {
        resolve();
        return this.flags;
    }

    public final int getFillColor() {
        resolve();
        return this.fillColor;
    }

    public final GradientFill getFill() {
        resolve();
        return this.fill;
    }

    public final int getFontColor() {
        resolve();
        return this.fontColor;
    }

    public final Color2 getTopBorder() {
        resolve();
        return this.topBorder;
    }

    public final Color2 getBottomBorder() {
        resolve();
        return this.bottomBorder;
    }

    public final Color2 getLeftBorder() {
        resolve();
        return this.leftBorder;
    }

    public final Color2 getRightBorder() {
        resolve();
        return this.rightBorder;
    }

    public final boolean isBold() {
        resolve();
        return this.bold;
    }

    public final boolean isItalic() {
        resolve();
        return this.italic;
    }

    public final UnderlineType2 getUnderlineType() {
        resolve();
        return this.underlineType;
    }

    public final boolean isStrikethrough() {
        resolve();
        return this.strikethrough;
    }

    public final IconSetType getIconSetType() {
        resolve();
        return this.iconSetType;
    }

    public final int getIconSetIndex() {
        resolve();
        return this.iconSetIndex;
    }

    public final ShapeSpec getDataBar() {
        resolve();
        return this.dataBar;
    }

    public final double getDataBarValue() {
        resolve();
        return this.dataBarValue;
    }

    public final boolean isShowValue() {
        resolve();
        return this.showValue;
    }

    public final boolean isReverseIcons() {
        resolve();
        return this.reverseIcons;
    }

    /**
     * True when any of the four border bits is set, meaning at least one border colour came back
     * non-null.
     */
    public final boolean hasBorder() {
        resolve();
        return (this.flags & (CondFormatProperty._cffpt_top_border.bitValue | CondFormatProperty._cffpt_bottom_border.bitValue | CondFormatProperty._cffpt_left_border.bitValue | CondFormatProperty._cffpt_right_border.bitValue)) != 0;
    }

    public final StringValue getNumberFormat() {
        resolve();
        return this.numberFormat;
    }
}
