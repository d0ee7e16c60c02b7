/*
 * Parses an element, keeping an a:fillRect child as a ColumnFlow and passing every other child to
 * BaseColorElement; onReleased releases that ColumnFlow and clears the field.
 */
package formula;

final class BackgroundFillRect extends BaseColorElement {
	private ColumnFlow fillRect = (ColumnFlow) null;

	private BackgroundFillRect(XmlElement xmlElement) {
		super(xmlElement);
		this.fillRect = (ColumnFlow) null;
	}

	@Override
	public final void onReleased() {
		if (this.fillRect != null) {
			this.fillRect.release();
			this.fillRect = (ColumnFlow) null;
		}
	}

	public static BackgroundFillRect parse(XmlElement xmlElement, ShapeContext context) {
		BackgroundFillRect util = new BackgroundFillRect(xmlElement);
		util.parseChildren(context);
		return util;
	}

	@Override
	public final boolean readComplex(XmlElement xmlElement, ShapeContext context) {
		boolean result = true;
		// Returns true for a:fillRect here; for any other name the superclass decides the result.
		if (xmlElement.equalsString("a:fillRect")) {
			this.fillRect = ColumnFlow.create(xmlElement, context);
		} else {
			result = super.readComplex(xmlElement, context);
		}

		return result;
	}
}
