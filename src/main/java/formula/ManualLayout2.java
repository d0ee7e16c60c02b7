/*
 * Holds a manual layout element's children, which are read through the inherited parse; that parse
 * hands each child to the overridden readComplex. Tags h, w, x, xMode, y, yMode and extLst are
 * parsed into fields, hMode, wMode and layoutTarget are recognised and skipped, and other tags
 * fall back to the base handler, whose result is returned.
 */
package formula;

final class ManualLayout2 extends ValueElement2
{
	private ExtensionList2 extList;
	public Shape4 h;
	public Placeholder placeholder;
	public Gridlines gridlines;
	public SpacerElement width;
	public BaseElement baseElement;
	public MarkerElement x;
	public ExtensionElement xMode;
	public ShapeElement2 y;
	public ColorElement yMode;
	
	private ManualLayout2(XmlElement xml)
	{
		super(xml);
		extList = null;
		h = null;
		placeholder = null;
		gridlines = null;
		width = null;
		baseElement = null;
		x = null;
		xMode = null;
		y = null;
		yMode = null;
	}
	
	@Override
	public void onReleased()
	{
		// Releases and nulls every field that readComplex can fill, so a second release finds
		// nothing to free.
		if (extList != null)
		{
			extList.release();
			extList = null;
		}
		if (h != null)
		{
			h.release();
			h = null;
		}
		if (width != null)
		{
			width.release();
			width = null;
		}
		if (x != null)
		{
			x.release();
			x = null;
		}
		if (xMode != null)
		{
			xMode.release();
			xMode = null;
		}
		if (y != null)
		{
			y.release();
			y = null;
		}
		if (yMode != null)
		{
			yMode.release();
			yMode = null;
		}
	}
	
	public static ManualLayout2 parse(XmlElement xml, ShapeContext c)
	{
		ManualLayout2 result = new ManualLayout2(xml);
		result.parse(c);
		return result;
	}
	
	@Override
	public boolean readComplex(XmlElement x, ShapeContext c)
	{
		// Starts true, so every tag matched here, the skipped ones included, reports as handled;
		// only the fallback branch can change it.
		boolean result = true;
		if (x.equalsString("c:extLst"))
		{
			extList = ExtensionList2.parse(x, c);
		}
		else if (x.equalsString("c:h"))
		{
			h = Shape4.parse(x, c);
		}
		else if (x.equalsString("c:hMode") || x.equalsString("c:layoutTarget"))
		{
			// accepted but not stored
		}
		else if (x.equalsString("c:w"))
		{
			width = SpacerElement.parse(x, c);
		}
		else if (x.equalsString("c:wMode"))
		{
			// accepted but not stored
		}
		else if (x.equalsString("c:x"))
		{
			// The this qualifier is needed because the parameter x shadows the field x.
			this.x = MarkerElement.parse(x, c);
		}
		else if (x.equalsString("c:xMode"))
		{
			this.xMode = ExtensionElement.parse(x, c);
		}
		else if (x.equalsString("c:y"))
		{
			y = ShapeElement2.parse(x, c);
		}
		else if (x.equalsString("c:yMode"))
		{
			yMode = ColorElement.parse(x, c);
		}
		else
		{
			result = super.readComplex(x, c);
		}
		return result;
	}
}
