/*
 * Represents a layout definition rooted at the element stored in an XML declaration's endMarker.
 * parse builds it and calls readAll with a null context. The readOption override keeps defStyle,
 * minVer and uniqueId, and readComplex hands each recognised child element to its parser: category
 * list, color data, description, extension list, layout node, sample data, style data and title.
 * Names neither override recognises go to the ShapeOptionReader superclass. onReleased releases
 * the owning declaration and every stored attribute and section, clearing each field.
 */
package formula;

final class LayoutDefinition2 extends ShapeOptionReader {
	/**
	 * The declaration that supplied the root element; this object releases it in onReleased.
	 */
	private XmlDeclaration owner = null;
	private StringValue defStyle = null;
	private StringValue minVersion = null;
	private StringValue uniqueId = null;
	private CategoryList2 categories = null;
	private DataModelContainer colorData = null;
	private DescriptionText description = null;
	private ExtensionList3 extensions = null;
	private LayoutNode2 layoutNode = null;
	private DataModel sampleData = null;
	private DataModelRefs styleData = null;
	private LanguageValue title = null;

	/**
	 * Private; parse is the only way to build one, and it does so only for a non-null declaration.
	 */
	private LayoutDefinition2(XmlDeclaration declaration,
			XmlElement element) {
		super(element);
		this.owner = declaration;
		this.defStyle = null;
		this.minVersion = null;
		this.uniqueId = null;
		this.categories = null;
		this.colorData = null;
		this.description = null;
		this.extensions = null;
		this.layoutNode = null;
		this.sampleData = null;
		this.styleData = null;
		this.title = null;
	}

	@Override
	public final void onReleased() {
		if (this.owner != null) {
			this.owner.release();
			this.owner = null;
		}
		if (this.defStyle != null) {
			this.defStyle.release();
			this.defStyle = null;
		}
		if (this.minVersion != null) {
			this.minVersion.release();
			this.minVersion = null;
		}
		if (this.uniqueId != null) {
			this.uniqueId.release();
			this.uniqueId = null;
		}
		if (this.categories != null) {
			this.categories.release();
			this.categories = null;
		}
		if (this.colorData != null) {
			this.colorData.release();
			this.colorData = null;
		}
		if (this.description != null) {
			this.description.release();
			this.description = null;
		}
		if (this.extensions != null) {
			this.extensions.release();
			this.extensions = null;
		}
		if (this.layoutNode != null) {
			this.layoutNode.release();
			this.layoutNode = null;
		}
		if (this.sampleData != null) {
			this.sampleData.release();
			this.sampleData = null;
		}
		if (this.styleData != null) {
			this.styleData.release();
			this.styleData = null;
		}
		if (this.title != null) {
			this.title.release();
			this.title = null;
		}
	}

	public static final LayoutDefinition2 parse(
			XmlDeclaration declaration, ShapeContext context) {
		LayoutDefinition2 definition = null;
		// A null declaration gives a null result rather than an empty definition.
		if (declaration != null) {
			definition = new LayoutDefinition2(declaration,
					declaration.endMarker);
			// readAll is given null rather than the context passed to parse.
			definition.readAll(null);
		}
		return definition;
	}

	@Override
	public final boolean readOption(LiteralValue attribute,
			ShapeContext context) {
		boolean handled = true;
		// Namespace declarations leave handled true, so they are reported as handled and never
		// reach the superclass.
		if ((attribute.isNamed("xmlns:dgm"))
				|| (attribute.isNamed("xmlns:a")))
			; // namespace declarations are accepted and ignored
		else if (attribute.isNamed("defStyle"))
			this.defStyle = attribute.unquoted(true);
		else if (attribute.isNamed("minVer"))
			this.minVersion = attribute.unquoted(true);
		else if (attribute.isNamed("uniqueId"))
			this.uniqueId = attribute.unquoted(true);
		else
			handled = super.readOption(attribute, context);
		return handled;
	}

	@Override
	public final boolean readComplex(XmlElement element,
			ShapeContext context) {
		// Each recognised child element replaces its field with a freshly parsed section; an
		// unmatched element is delegated, and the superclass's answer becomes the return value.
		boolean handled = true;
		if (element.equalsString("dgm:catLst"))
			this.categories = CategoryList2.parse(element,
					context);
		else if (element.equalsString("dgm:clrData"))
			this.colorData = DataModelContainer.parse(element,
					context);
		else if (element.equalsString("dgm:desc"))
			this.description = DescriptionText.parse(element,
					context);
		else if (element.equalsString("dgm:extLst"))
			this.extensions = ExtensionList3.parse(element);
		else if (element.equalsString("dgm:layoutNode"))
			this.layoutNode = LayoutNode2.parse(element,
					context);
		else if (element.equalsString("dgm:sampData"))
			this.sampleData = DataModel.parse(element, context);
		else if (element.equalsString("dgm:styleData"))
			this.styleData = DataModelRefs.create(element,
					context);
		else if (element.equalsString("dgm:title"))
			this.title = LanguageValue.create(element, context);
		else
			handled = super.readComplex(element, context);
		return handled;
	}
}
