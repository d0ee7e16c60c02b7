/*
 * Collects table styles parsed from an XML element. readOption keeps the unquoted value of the
 * "def" attribute as the default style name, and readComplex adds a TableStyle for each a:tblStyle
 * child. Other options and children go to the base class. Instances come from create, which builds
 * the holder from the owning declaration and then calls initialize with the context. onReleased
 * releases the owner, the default name and the style list.
 */
package formula;

final class TableStyleHolder2 extends BaseColorElement {

	private XmlDeclaration owner;
	private StringValue defaultStyle;
	private ValueList styles;

	private TableStyleHolder2(final XmlDeclaration owner) {
		super(owner.endMarker);
		this.owner = owner;
		defaultStyle = null;
		styles = CurrencyData.newDefault();
	}

	@Override
	public final void onReleased() {
		if (owner != null) {
			owner.release();
			owner = null;
		}
		if (defaultStyle != null) {
			defaultStyle.release();
			defaultStyle = null;
		}
		CurrencyData.clearList(styles);
		if (styles != null) {
			styles.release();
			styles = null;
		}
	}

	@Override
	public final boolean readOption(final LiteralValue propertyName, final ShapeContext context) {
		boolean handled;
		if (propertyName.isNamed("def")) {
			defaultStyle = propertyName.unquoted(true);
			handled = true;
		} else
			handled = super.readOption(propertyName, context);
		return handled;
	}

	@Override
	public final boolean readComplex(final XmlElement element, final ShapeContext context) {
		boolean handled;
		if (((CharSpan)element).equalsString("a:tblStyle")) {
			final TableStyle style = TableStyle.create(element, context);
			CurrencyData.addEntry(styles, style, false);
			handled = true;
		} else
			handled = super.readComplex(element, context);
		return handled;
	}

	/**
	 * Case-insensitive linear search by name. It returns the first match, so with duplicate names
	 * the earlier style wins, and it returns null when nothing matches.
	 */
	public final TableStyle findStyle(final StringValue styleName) {
		final int styleCount = CurrencyData.sizeOf(styles);
		int i = 0;
		TableStyle style;
		while (i < styleCount) {
			style = (TableStyle) CurrencyData.itemAt(styles, i);
			if (CurrencyData.equalsIgnoreCase3(style.name, styleName)) {
				return style;
			}
			i++;
		}
		return null;
	}

	public static TableStyleHolder2 create(final XmlDeclaration owner, final ShapeContext context) {
		final TableStyleHolder2 holder = new TableStyleHolder2(owner);
		holder.initialize(context);
		return holder;
	}
}
