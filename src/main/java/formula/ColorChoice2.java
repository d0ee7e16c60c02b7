/*
 * Holds the color children of an element, one field per color element name. readComplex builds the
 * matching object through that type's create factory and stores it, and any unmatched child goes
 * to BaseColorElement. onReleased releases every non-null slot and nulls it, so a repeated call
 * skips them.
 */
package formula;

class ColorChoice2 extends BaseColorElement
{
   /**
    * Each slot is set by the child whose name matches it; nothing limits an element to one color,
    * so several slots can be filled if several color children appear.
    */
   public ChildElement hslColor = null;                          // color
   public StyleRun prstColor = null;                          // color
   public FieldMarker schemeColor = null;                       // color
   public ContainerWrapper scrgbColor = null;                   // color
   public ValueElement srgbColor = null;                       // color
   public LastColorStyle sysColor = null;                         // color
	public ColorChoice2(XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
		hslColor = null;
		prstColor = null;
		schemeColor = null;
		scrgbColor = null;
		srgbColor = null;
		sysColor = null;
	}
	@Override
	public void onReleased() 
	{
		if(hslColor != null) {hslColor.release(); hslColor = null;}
		if(prstColor != null) {prstColor.release(); prstColor = null;}
		if(schemeColor != null) {schemeColor.release(); schemeColor = null;}
		if(scrgbColor != null) {scrgbColor.release(); scrgbColor = null;}
		if(srgbColor != null) {srgbColor.release(); srgbColor = null;}
		if(sysColor != null) {sysColor.release(); sysColor = null;}
	}
	@Override
	public boolean readComplex(XmlElement element, ShapeContext importContext)
	{
		if( ((CharSpan)element).equalsString("a:hslClr"))
			hslColor = ChildElement.create(element, importContext);
		else if( ((CharSpan)element).equalsString("a:prstClr"))
			prstColor = StyleRun.create(element, importContext);
		else if( ((CharSpan)element).equalsString("a:schemeClr"))
		{
			// A repeated a:schemeClr child releases the object parsed earlier before the new one
			// is stored.
			if(schemeColor != null) {schemeColor.release(); schemeColor = null;}
			schemeColor = FieldMarker.create(element, importContext);
		}
		else if( ((CharSpan)element).equalsString("a:scrgbClr"))
			scrgbColor = ContainerWrapper.create(element, importContext);
		else if( ((CharSpan)element).equalsString("a:srgbClr"))
			srgbColor = ValueElement.create(element, importContext);
		else if( ((CharSpan)element).equalsString("a:sysClr"))
			sysColor = LastColorStyle.create(element, importContext);
		else
			return super.readComplex(element, importContext);
		// Reached only after one of the six color names matched; true marks the child as consumed
		// here.
		return true;
	}
}
