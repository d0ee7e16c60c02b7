/*
 * Keeps the type and val attributes of a parameter element as unquoted strings. parse runs readAll
 * with the given context, and readOption stores those two names while forwarding any other
 * attribute to the superclass.
 */
package formula;

final class ParameterEntry extends ShapeOptionReader {
	private StringValue type = null;
	private StringValue value = null;

	private ParameterEntry(XmlElement element) {
		super(element);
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

	public static final ParameterEntry parse(XmlElement element,
			ShapeContext context) {
		ParameterEntry entry = new ParameterEntry(
				element);
		entry.readAll(context);
		return entry;
	}

	@Override
	public final boolean readOption(LiteralValue attribute,
			ShapeContext context) {
		// True when type or val matched; any other name is answered by the superclass.
		boolean handled = true;
		if (attribute.isNamed("type"))
			this.type = attribute.unquoted(true);
		else if (attribute.isNamed("val"))
			this.value = attribute.unquoted(true);
		else
			handled = super.readOption(attribute, context);
		return handled;
	}
}
