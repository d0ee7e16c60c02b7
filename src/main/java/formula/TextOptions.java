/*
 * Holds the layout settings of a shape's text body: vertical anchor, text direction, anchor lock,
 * autofit mode, four margins, wrapping and an upright flag. The parse methods turn short string
 * tokens into enum values, and the other accessors set or return fields directly. copy duplicates
 * every field into a new instance under the same target. The binary read and write hooks report
 * success without consuming or producing any data.
 */
package formula;

public final class TextOptions extends ShapeBase3 {
	private formula.TextVerticalAnchor verticalAnchor = formula.TextVerticalAnchor._tvat_top;

	private formula.TextDirection2 textDirection = formula.TextDirection2._tdt_horizontal;

	private boolean anchorLocked = false;

	private formula.AutofitType autoFit = formula.AutofitType._tat_none;

	private double marginLeft = 0.0;

	private double marginRight = 0.0;

	private double marginTop = 0.0;

	private double marginBottom = 0.0;

	private boolean wrapText = false;

	/** Text that stays upright whatever the shape's rotation. */
	private boolean upright = false;

	/**
	 * The constructor replaces the zero field initializers with working defaults: left and right
	 * margins of 0.1, top and bottom margins of 0.05, top anchor, horizontal text, no autofit and
	 * wrapping on; upright stays false.
	 */
	public TextOptions(formula.DocumentLayoutHelper parent) {
		super(parent);
		this.verticalAnchor = formula.TextVerticalAnchor._tvat_top;
		this.textDirection = formula.TextDirection2._tdt_horizontal;
		this.anchorLocked = false;
		this.autoFit = formula.AutofitType._tat_none;
		this.marginLeft = 0.1;
		this.marginRight = 0.1;
		this.marginTop = 0.05;
		this.marginBottom = 0.05;
		this.wrapText = true;
	}

	@Override
	public final void onReleased() {
	}

	public final void setVerticalAnchor(formula.TextVerticalAnchor value) {
		this.verticalAnchor = value;
	}

	/**
	 * Only the tokens b, ctr and t are recognized; any other value leaves the current anchor
	 * unchanged instead of resetting it to top.
	 */
	public final void parseVerticalAnchor(formula.StringValue value) {
		if (formula.CurrencyData.equalsString(value, "b")) {
			setVerticalAnchor(formula.TextVerticalAnchor._tvat_bottom);
		} else if (formula.CurrencyData.equalsString(value, "ctr")) {
			setVerticalAnchor(formula.TextVerticalAnchor._tvat_middle);
		} else if (formula.CurrencyData.equalsString(value, "t")) {
			setVerticalAnchor(formula.TextVerticalAnchor._tvat_top);
		}

	}

	public final formula.TextDirection2 getTextDirection() {
		return this.textDirection;
	}

	/**
	 * Seven tokens map to directions; for example, vert gives 90 degrees clockwise and vert270
	 * gives 90 degrees counterclockwise. An unrecognized token keeps the previous direction rather
	 * than resetting it to horizontal.
	 */
	public final void parseTextDirection(formula.StringValue value) {
		if (formula.CurrencyData.equalsString(value, "horz")) {
			this.textDirection = formula.TextDirection2._tdt_horizontal;
		} else if (formula.CurrencyData.equalsString(value, "vert")) {
			this.textDirection = formula.TextDirection2._tdt_90_clockwise;
		} else if (formula.CurrencyData.equalsString(value, "vert270")) {
			this.textDirection = formula.TextDirection2._tdt_90_counterclockwise;
		} else if (formula.CurrencyData.equalsString(value, "wordArtVert")) {
			this.textDirection = formula.TextDirection2._tdt_stacked;
		} else if (formula.CurrencyData.equalsString(value, "wordArtVertRtl")) {
			this.textDirection = formula.TextDirection2._tdt_stacked_rtl;
		} else if (formula.CurrencyData.equalsString(value, "eaVert")) {
			this.textDirection = formula.TextDirection2._tdt_east_asian_vertical;
		} else if (formula.CurrencyData.equalsString(value, "mongolianVert")) {
			this.textDirection = formula.TextDirection2._tdt_mongolian_vertical;
		}

	}

	public final boolean isAnchorLocked() {
		return this.anchorLocked;
	}

	public final void setAnchorLocked(boolean value) {
		this.anchorLocked = value;
	}

	public final formula.AutofitType getAutoFit() {
		return this.autoFit;
	}

	public final void setAutoFit(formula.AutofitType value) {
		this.autoFit = value;
	}

	public final double getMarginLeft() {
		return this.marginLeft;
	}

	public final void setMarginLeft(double value) {
		this.marginLeft = value;
	}

	public final double getMarginRight() {
		return this.marginRight;
	}

	public final void setMarginRight(double value) {
		this.marginRight = value;
	}

	public final double getMarginTop() {
		return this.marginTop;
	}

	public final void setMarginTop(double value) {
		this.marginTop = value;
	}

	public final double getMarginBottom() {
		return this.marginBottom;
	}

	public final void setMarginBottom(double value) {
		this.marginBottom = value;
	}

	public final boolean isUpright() {
		return this.upright;
	}

	public final boolean isWrapText() {
		return this.wrapText;
	}

	public final void setWrapText(boolean value) {
		this.wrapText = value;
	}

	/**
	 * The copy shares this object's target and then receives every field through copyTo, so later
	 * setter calls on either object do not change the other.
	 */
	@Override
	public final formula.ShapeBase3 copy() {
		formula.TextOptions newValue = new formula.TextOptions(this.target);
		copyTo(newValue);
		return newValue;
	}

	/**
	 * Every field is assigned here, including upright, which the constructor does not set; a field
	 * added to the class must also be added here, or copies will lose its value.
	 */
	public final void copyTo(formula.TextOptions destination) {
		destination.verticalAnchor = this.verticalAnchor;
		destination.textDirection = this.textDirection;
		destination.anchorLocked = this.anchorLocked;
		destination.autoFit = this.autoFit;
		destination.marginLeft = this.marginLeft;
		destination.marginRight = this.marginRight;
		destination.marginTop = this.marginTop;
		destination.marginBottom = this.marginBottom;
		destination.wrapText = this.wrapText;
		destination.upright = this.upright;
	}

	@Override
	public final int getKind() {
		return 0;
	}

	/**
	 * Reading consumes nothing from the input and always succeeds, so after a binary load these
	 * options keep their constructor defaults or previously parsed values.
	 */
	@Override
	public final boolean read(formula.DataReader input, formula.SlideContext context) {
		return true;
	}

	@Override
	public final boolean write(formula.BinaryOutput output, formula.SlideContext context) {
		return true;
	}

}
