/*
 * Parses an element whose amt and hue attributes are kept as unquoted StringValues in amount and
 * hue; other attributes and all children go to BaseColorElement, and onReleased releases and
 * clears both values.
 */
package formula;

final class HueSaturation extends BaseColorElement {
	private StringValue amount = (StringValue) null;
	private StringValue hue = (StringValue) null;

	private HueSaturation(XmlElement xmlElement) {
		super(xmlElement);
		this.amount = (StringValue) null;
		this.hue = (StringValue) null;
	}

	@Override
	public final void onReleased() {
		if (this.amount != null) {
			this.amount.release();
			this.amount = (StringValue) null;
		}

		if (this.hue != null) {
			this.hue.release();
			this.hue = (StringValue) null;
		}
	}

	public static HueSaturation parse(XmlElement xmlElement, ShapeContext context) {
		HueSaturation util = new HueSaturation(xmlElement);
		util.parseChildren(context);
		return util;
	}

	@Override
	public final boolean readOption(LiteralValue literalValue, ShapeContext context) {
		boolean result = true;
		// A repeated amt or hue attribute overwrites the field, so only the last value stays.
		if (literalValue.isNamed("amt")) {
			this.amount = literalValue.unquoted(true);
		} else if (literalValue.isNamed("hue")) {
			this.hue = literalValue.unquoted(true);
		} else {
			result = super.readOption(literalValue, context);
		}

		return result;
	}
}
