package formula;

/**
 * Keeps the "type" and "val" attributes as unquoted strings. Each stays null when absent.
 */
final class ParameterEntry extends ShapeOptionReader {
	private StringValue type = null;
	private StringValue value = null;

	private ParameterEntry(XmlElement paramXmlElement) {
		super(paramXmlElement);
		this.type = null;
		this.value = null;
	}

	@Override
	public final void onReleased() {
		if (this.type != null) {
			this.type.release();
			this.type = null;
		}
		if (this.value != null) {
			this.value.release();
			this.value = null;
		}
	}

	public static final ParameterEntry parse(XmlElement paramXmlElement,
			ShapeContext paramShapeContext) {
		ParameterEntry localParameterEntry = new ParameterEntry(
				paramXmlElement);
		localParameterEntry.readAll(paramShapeContext);
		return localParameterEntry;
	}

	/**
	 * Any other attribute name goes to the superclass, whose answer is returned. A repeated
	 * attribute replaces the earlier value.
	 */
	@Override
	public final boolean readOption(LiteralValue paramLiteralValue,
			ShapeContext paramShapeContext) {
		boolean handled = true;
		if (paramLiteralValue.isNamed("type"))
			this.type = paramLiteralValue.unquoted(true);
		else if (paramLiteralValue.isNamed("val"))
			this.value = paramLiteralValue.unquoted(true);
		else
			handled = super.readOption(paramLiteralValue, paramShapeContext);
		return handled;
	}
}
