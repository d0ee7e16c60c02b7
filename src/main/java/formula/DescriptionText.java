/*
 * Keeps the lang and val attributes of a description element as unquoted strings. parse runs
 * readAll with the given context, and readOption stores those two names while passing every other
 * attribute to the superclass.
 */
package formula;

final class DescriptionText extends ShapeOptionReader {
	private StringValue language = null;
	private StringValue value = null;

	private DescriptionText(XmlElement element) {
		super(element);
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

	public static final DescriptionText parse(XmlElement element,
			ShapeContext context) {
		DescriptionText result = new DescriptionText(
				element);
		result.readAll(context);
		return result;
	}

	@Override
	public final boolean readOption(LiteralValue option,
			ShapeContext context) {
		// True when lang or val matched; for any other name the superclass's result is returned.
		boolean handled = true;
		if (option.isNamed("lang"))
			this.language = option.unquoted(true);
		else if (option.isNamed("val"))
			this.value = option.unquoted(true);
		else
			handled = super.readOption(option, context);
		return handled;
	}
}
