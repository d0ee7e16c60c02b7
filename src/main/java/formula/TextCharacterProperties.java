package formula;

/**
 * Character properties parsed from an XML element. parse builds the object and calls readAll with
 * a shape context. readOption and readComplex are the overridden hooks for option values and child
 * elements: each handles its own names and hands anything else to the base class, returning
 * whether the item was handled. Release frees every held object, including the color fields that
 * come from the base class.
 */
final class TextCharacterProperties extends ColorChoice2
{
	public StringValue bold;
	public StringValue italic;
	private SoftEdgeEffect extensionList;
	public RecordWrapper font;
	public IndexedRecord fontRef;

	/**
	 * Private, so instances come only from parse, which runs readAll right after construction.
	 */
	private TextCharacterProperties(XmlElement element)
	{
		super(element);
		bold = null;
		italic = null;
		extensionList = null;
		font = null;
		fontRef = null;
		// These color fields belong to ColorChoice2. They are reset after the base constructor
		// runs, and readComplex sets them.
		hslColor = null;
		prstColor = null;
		schemeColor = null;
		scrgbColor = null;
		srgbColor = null;
		sysColor = null;
	}

	@Override
	public final void onReleased()
	{
		if (bold != null)
		{
			bold.release();
			bold = null;
		}


		if (italic != null)
		{
			italic.release();
			italic = null;
		}


		if (extensionList != null)
		{
			extensionList.release();
			extensionList = null;
		}


		if (font != null)
		{
			font.release();
			font = null;
		}


		if (fontRef != null)
		{
			fontRef.release();
			fontRef = null;
		}


		if (hslColor != null)
		{
			hslColor.release();
			hslColor = null;
		}


		if (prstColor != null)
		{
			prstColor.release();
			prstColor = null;
		}


		if (schemeColor != null)
		{
			schemeColor.release();
			schemeColor = null;
		}


		if (scrgbColor != null)
		{
			scrgbColor.release();
			scrgbColor = null;
		}


		if (srgbColor != null)
		{
			srgbColor.release();
			srgbColor = null;
		}


		if (sysColor != null)
		{
			sysColor.release();
			sysColor = null;
		}

	}

	public static TextCharacterProperties parse(XmlElement element, ShapeContext shapeContext)
	{
		TextCharacterProperties rpr = new TextCharacterProperties(element);
		rpr.readAll(shapeContext);
		return rpr;
	}

	@Override
	public final boolean readOption(LiteralValue node, ShapeContext sc)
	{
		boolean handled = true;

		if (node.isNamed("b"))
		{
			// Only values named b and i are kept here; unquoted(true) gives the text that is
			// stored.
			bold = node.unquoted(true);
		}
		else if (node.isNamed("i"))
		{
			italic = node.unquoted(true);
		}
		else
		{
			// For any other name, the base result decides whether the option counts as handled.
			handled = super.readOption(node, sc);
		}

		return handled;
	}

	@Override
	public final boolean readComplex(XmlElement element, ShapeContext sc)
	{
		boolean handled = true;

		// Names are matched including the a: prefix. An element named without it falls through to
		// the base class.
		if (element.equalsString("a:extLst"))
		{
			extensionList = SoftEdgeEffect.parse(element, sc);
		}
		else if (element.equalsString("a:font"))
		{
			font = RecordWrapper.create(element, sc);
		}
		else if (element.equalsString("a:fontRef"))
		{
			fontRef = IndexedRecord.create(element, sc);
		}
		else if (element.equalsString("a:hslClr"))
		{
			// Each color element fills its own field, so several kinds can be set at once.
			hslColor = ChildElement.create(element, sc);
		}
		else if (element.equalsString("a:prstClr"))
		{
			prstColor = StyleRun.create(element, sc);
		}
		else if (element.equalsString("a:schemeClr"))
		{
			schemeColor = FieldMarker.create(element, sc);
		}
		else if (element.equalsString("a:scrgbClr"))
		{
			scrgbColor = ContainerWrapper.create(element, sc);
		}
		else if (element.equalsString("a:srgbClr"))
		{
			srgbColor = ValueElement.create(element, sc);
		}
		else if (element.equalsString("a:sysClr"))
		{
			sysColor = LastColorStyle.create(element, sc);
		}
		else
		{
			handled = super.readComplex(element, sc);
		}

		return handled;
	}

}
