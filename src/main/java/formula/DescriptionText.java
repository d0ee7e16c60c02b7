package formula;

/**
 * Keeps the "lang" and "val" attributes as unquoted strings. Both stay null when absent.
 */
final class DescriptionText extends ShapeOptionReader {
	private StringValue language = null;
	private StringValue value = null;

	private DescriptionText(XmlElement paramXmlElement) {
		super(paramXmlElement);
		this.language = null;
		this.value = null;
	}

	@Override
	public final void onReleased() {
		if (this.language != null) {
			this.language.release();
			this.language = null;
		}
		if (this.value != null) {
			this.value.release();
			this.value = null;
		}
	}

	public static final DescriptionText parse(XmlElement paramXmlElement,
			ShapeContext paramShapeContext) {
		DescriptionText localDescriptionText = new DescriptionText(
				paramXmlElement);
		localDescriptionText.readAll(paramShapeContext);
		return localDescriptionText;
	}

	/**
	 * Stores the two known attribute names and hands any other name to the superclass, returning
	 * its answer. A repeated attribute replaces the earlier value.
	 */
	@Override
	public final boolean readOption(LiteralValue paramLiteralValue,
			ShapeContext paramShapeContext) {
		boolean handled = true;
		if (paramLiteralValue.isNamed("lang"))
			this.language = paramLiteralValue.unquoted(true);
		else if (paramLiteralValue.isNamed("val"))
			this.value = paramLiteralValue.unquoted(true);
		else
			handled = super.readOption(paramLiteralValue, paramShapeContext);
		return handled;
	}
}
