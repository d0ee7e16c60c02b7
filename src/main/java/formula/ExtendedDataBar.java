/*
 * Reads an extended data bar element lazily, replacing the base load with one that parses
 * x14-prefixed children. Every getter calls load first, and load fills the lengths, border,
 * negative-bar flags, direction, axis position and gradient, then the cfvo list inherited from the
 * base and four optional colors. Direction and axis position are stored as small integer codes.
 * onReleased gives back the four colors held here.
 */
package formula;

final class ExtendedDataBar extends DataBarBase {

    //region class ExtendedDataBar
    public ExtendedDataBar(XmlElement xmlElement) {
        super(xmlElement);
        // These starting values are replaced by load before any getter returns them; border, for
        // example, becomes false when its attribute is missing.
        this.border = true;
        this.negativeBorderSameAsPositive = false;
        this.negativeBarSameAsPositive = false;
        this.direction = 0;
        this.axisPosition = 0;
        this.gradient = true;
        this.borderColor = null;
        this.negativeFillColor = null;
        this.negativeBorderColor = null;
        this.axisColor = null;
    }

    /**
     * Only the four colors owned by this class are released here.
     */
    @Override
    public final void onReleased() {
        if (this.borderColor != null) {
            this.borderColor.release();
            this.borderColor = null;
        }
        if (this.negativeFillColor != null) {
            this.negativeFillColor.release();
            this.negativeFillColor = null;
        }
        if (this.negativeBorderColor != null) {
            this.negativeBorderColor.release();
            this.negativeBorderColor = null;
        }
        if (this.axisColor != null) {
            this.axisColor.release();
            this.axisColor = null;
        }
    }

    //endregion
    public final boolean isBorder() {
        // Like every getter here, this calls load first, so the first call on any getter parses
        // the whole element.
        load();
        return this.border;
    }

    public final boolean isNegativeBorderSameAsPositive() {
        load();
        return this.negativeBorderSameAsPositive;
    }

    public final boolean isNegativeBarSameAsPositive() {
        load();
        return this.negativeBarSameAsPositive;
    }

    public final int getDirection() {
        load();
        return this.direction;
    }

    public final int getAxisPosition() {
        load();
        return this.axisPosition;
    }

    public final boolean isGradient() {
        load();
        return this.gradient;
    }

    public final ColorSpec getBorderColor() {
        load();
        return this.borderColor;
    }

    public final ColorSpec getNegativeFillColor() {
        load();
        return this.negativeFillColor;
    }

    public final ColorSpec getNegativeBorderColor() {
        load();
        return this.negativeBorderColor;
    }

    public final ColorSpec getAxisColor() {
        load();
        return this.axisColor;
    }

    @Override
    public final void load() {
        boolean useGradient = true;
        if (!this.loaded) {
            this.loaded = true;
            // The lengths are read here as in the base load, with the same defaults of 90 and 10.
            this.maxLength = XmlUtils.readInt(getNode(), "maxLength", 90);
            this.minLength = XmlUtils.readInt(getNode(), "minLength", 10);
            this.border = XmlUtils.readBoolean(getNode(), "border", false);
            this.negativeBarSameAsPositive = XmlUtils.readBoolean(getNode(), "negativeBarColorSameAsPositive", false);
            // This must stay after negativeBarSameAsPositive is read: with no border attribute and
            // negativeBarColorSameAsPositive true, the result is true.
            TriBool readTriBool = XmlUtils.readTriBool(getNode(), "negativeBarBorderColorSameAsPositive");
            // Without its own attribute the border follows the bar color setting
            this.negativeBorderSameAsPositive = readTriBool == TriBool._invalid_bool ? this.negativeBarSameAsPositive : readTriBool == TriBool._true;
            readDirection();
            readAxisPosition();
            // The gradient stays on when the attribute is missing or true; any other read value,
            // such as false, turns it off.
            TriBool gradientSetting = XmlUtils.readTriBool(getNode(), "gradient");
            if (gradientSetting != TriBool._invalid_bool && gradientSetting != TriBool._true) {
                useGradient = false;
            }
            this.gradient = useGradient;
            ValueList children = getNode().children;
            int count = CurrencyData.sizeOf(children);
            // Cfvo entries go into the inherited list in document order as formula threshold
            // values; a repeated color child replaces the earlier one, and unknown children are
            // skipped.
            for (int i = 0; i < count; i++) {
                XmlElement child = CurrencyData.getAt(children, i);
                if (((CharSpan) child).equalsString("x14:cfvo")) {
                    FormulaThresholdValue formulaThresholdValue = new FormulaThresholdValue(child);
                    CurrencyData.addItem(this.cfvos, formulaThresholdValue, false);
                } else if (((CharSpan) child).equalsString("x14:borderColor")) {
                    this.borderColor = new ColorSpec(child);
                } else if (((CharSpan) child).equalsString("x14:negativeFillColor")) {
                    this.negativeFillColor = new ColorSpec(child);
                } else if (((CharSpan) child).equalsString("x14:negativeBorderColor")) {
                    this.negativeBorderColor = new ColorSpec(child);
                } else if (((CharSpan) child).equalsString("x14:axisColor")) {
                    this.axisColor = new ColorSpec(child);
                }
            }
        }
    }

    private void readDirection() {
        // A missing attribute leaves the direction at 0, and an unrecognised value also keeps the
        // current value.
        LiteralValue findAttribute = getNode().findAttribute("direction");
        if (findAttribute == null) {
            return;
        }
        if (findAttribute.equalsText(new StringValue("context"))) {
            this.direction = 0;
        } else if (findAttribute.equalsText(new StringValue("leftToRight"))) {
            this.direction = 1;
        } else if (findAttribute.equalsText(new StringValue("rightToLeft"))) {
            this.direction = 2;
        }
    }

    private void readAxisPosition() {
        // Same pattern as readDirection: missing or unknown values keep the current code.
        LiteralValue findAttribute = getNode().findAttribute("axisPosition");
        if (findAttribute == null) {
            return;
        }
        if (findAttribute.equalsText(new StringValue("automatic"))) {
            this.axisPosition = 0;
        } else if (findAttribute.equalsText(new StringValue("middle"))) {
            this.axisPosition = 1;
        } else if (findAttribute.equalsText(new StringValue("none"))) {
            this.axisPosition = 2;
        }
    }

    //region fields
    private boolean border;
    private boolean negativeBorderSameAsPositive;
    private boolean negativeBarSameAsPositive;
    /**
     * Code from readDirection: 0 context, 1 leftToRight, 2 rightToLeft.
     */
    private int direction;
    /**
     * Code from readAxisPosition: 0 automatic, 1 middle, 2 none.
     */
    private int axisPosition;
    /**
     * True unless the element gives a gradient value other than true.
     */
    private boolean gradient;
    private ColorSpec borderColor;
    private ColorSpec negativeFillColor;
    private ColorSpec negativeBorderColor;
    private ColorSpec axisColor;
    //endregion
}
