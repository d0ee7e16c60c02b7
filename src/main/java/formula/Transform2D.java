/*
 * Parses an element whose six attributes algn, flip, sx, sy, tx and ty are kept as unquoted
 * StringValues; other attributes and all children are handled by BaseColorElement. Each stored
 * value stays owned here until onReleased releases it and clears the field.
 */
package formula;

final class Transform2D extends BaseColorElement {
	/**
	 * Each field stays null unless its attribute was read: align from algn, flip from flip, scaleX
	 * and scaleY from sx and sy, translateX and translateY from tx and ty.
	 */
	private StringValue align = (StringValue) null;
	private StringValue flip = (StringValue) null;
	private StringValue scaleX = (StringValue) null;
	private StringValue scaleY = (StringValue) null;
	private StringValue translateX = (StringValue) null;
	private StringValue translateY = (StringValue) null;

	private Transform2D(XmlElement xmlElement) {
		super(xmlElement);
		this.align = (StringValue) null;
		this.flip = (StringValue) null;
		this.scaleX = (StringValue) null;
		this.scaleY = (StringValue) null;
		this.translateX = (StringValue) null;
		this.translateY = (StringValue) null;
	}

	/**
	 * The null checks skip attributes that were absent, and clearing each field means a second
	 * call releases nothing.
	 */
	@Override
	public final void onReleased() {
		if (this.align != null) {
			this.align.release();
			this.align = (StringValue) null;
		}

		if (this.flip != null) {
			this.flip.release();
			this.flip = (StringValue) null;
		}

		if (this.scaleX != null) {
			this.scaleX.release();
			this.scaleX = (StringValue) null;
		}

		if (this.scaleY != null) {
			this.scaleY.release();
			this.scaleY = (StringValue) null;
		}

		if (this.translateX != null) {
			this.translateX.release();
			this.translateX = (StringValue) null;
		}

		if (this.translateY != null) {
			this.translateY.release();
			this.translateY = (StringValue) null;
		}
	}

	public static Transform2D parse(XmlElement xmlElement, ShapeContext context) {
		Transform2D util = new Transform2D(xmlElement);
		util.parseChildren(context);
		return util;
	}

	@Override
	public final boolean readOption(LiteralValue literalValue, ShapeContext context) {
		// Returns true for the six names; for example, an sy attribute fills scaleY, while an
		// unknown attribute gets the superclass's result.
		boolean result = true;
		if (literalValue.isNamed("algn")) {
			this.align = literalValue.unquoted(true);
		} else if (literalValue.isNamed("flip")) {
			this.flip = literalValue.unquoted(true);
		} else if (literalValue.isNamed("sx")) {
			this.scaleX = literalValue.unquoted(true);
		} else if (literalValue.isNamed("sy")) {
			this.scaleY = literalValue.unquoted(true);
		} else if (literalValue.isNamed("tx")) {
			this.translateX = literalValue.unquoted(true);
		} else if (literalValue.isNamed("ty")) {
			this.translateY = literalValue.unquoted(true);
		} else {
			result = super.readOption(literalValue, context);
		}

		return result;
	}
}
