package formula;

/**
 * One side of a cell border: its style index and colour, read from the side's
 * XML element or built from an imported border description.
 */
final class BorderSide2 extends DocumentLayoutHelper {

	/**
	 * Side element: left,right,top,bottom,diagonal,horizontal or vertical
	 */
	public XmlElement element = null ;
	public int styleIndex = 0 ;
	public ColorSpec colorInfo = null ;

	/**
	 * Builds the side from an imported description: maps its style code to a
	 * style index and copies its colour.
	 * @param color	imported side description
	 */
	public BorderSide2 (Color2 color)
		{super() ; reset() ;
		
		// Imported codes map onto the same indices readStyle uses: code 2 gives 7 ("medium") and
		// code 5 gives 12 ("thick"). Code 1 and any code above 13 fall to the default 13 ("thin").
		switch(color.getColorType()) {
			case 0: styleIndex = 0 ; break ;
			case 2: styleIndex = 7 ; break ;
			case 3: styleIndex = 3 ; break ;
			case 4: styleIndex = 4 ; break ;
			case 5: styleIndex = 12 ; break ;
			case 6: styleIndex = 5 ; break ;
			case 7: styleIndex = 6 ; break ;
			case 8: styleIndex = 10 ; break ;
			case 9: styleIndex = 1 ; break ;
			case 10: styleIndex = 8 ; break ;
			case 11: styleIndex = 2 ; break ;
			case 12: styleIndex = 9 ; break ;
			case 13: styleIndex = 11 ; break ;
			default: styleIndex = 13 ; break ;
		}
		
		// The colour has no element; it is either automatic or the imported ARGB value.
		colorInfo = new ColorSpec (null) ;
		if(color.isAuto()) {
			colorInfo.setAuto(true) ;
		}
		else {
			colorInfo.setRgb(color.getArgb());
		}
	}
	
	/** The side's style as the imported description's code (BorderStyle), as the constructor above maps them. */
	public final int getStyleCode()
		{return STYLE_CODES[styleIndex];}

	private static final int[] STYLE_CODES = {0, 9, 11, 3, 4, 6, 7, 2, 10, 12, 8, 13, 5, 1};

	/**
	 * No parameter constructor: prepare for later initialization
	 */
	public BorderSide2 ()
		{super() ; reset() ;}
	
	private void reset()
		{element=null;styleIndex=0;colorInfo=null;return;}

	@Override
	public final void onReleased() {
		if(null!=colorInfo) {
			colorInfo.release();
			colorInfo = null;
			}
		}
	
	public final void readStyle()
		{
		// Requires element to be set. A missing or empty style gives 0. Names are compared
		// ignoring case, and an unrecognised name leaves styleIndex as it was.
		StringValue style = element.getAttributeString("style") ;
		if(CurrencyData.isLengthZero(style)) 
			{styleIndex = 0 ;}
		else if(CurrencyData.equalsIgnoreCaseString(style,"dashDot"))
			{styleIndex = 1 ;}
		else if(CurrencyData.equalsIgnoreCaseString(style,"dashDotDot"))
			{styleIndex = 2 ;}
		else if(CurrencyData.equalsIgnoreCaseString(style,"dashed"))
			{styleIndex = 3 ;}
		else if(CurrencyData.equalsIgnoreCaseString(style,"dotted"))
			{styleIndex = 4 ;}
		else if(CurrencyData.equalsIgnoreCaseString(style,"double"))
			{styleIndex = 5 ;}
		else if(CurrencyData.equalsIgnoreCaseString(style,"hair"))
			{styleIndex = 6 ;}
		else if(CurrencyData.equalsIgnoreCaseString(style,"medium"))
			{styleIndex = 7 ;}
		else if(CurrencyData.equalsIgnoreCaseString(style,"mediumDashDot"))
			{styleIndex = 8 ;}
		else if(CurrencyData.equalsIgnoreCaseString(style,"mediumDashDotDot"))
			{styleIndex = 9 ;}
		else if(CurrencyData.equalsIgnoreCaseString(style,"mediumDashed"))
			{styleIndex = 10 ;}
		else if(CurrencyData.equalsIgnoreCaseString(style,"none"))
			{styleIndex = 0 ;}
		else if(CurrencyData.equalsIgnoreCaseString(style,"slantDashDot"))
			{styleIndex = 11 ;}
		else if(CurrencyData.equalsIgnoreCaseString(style,"thick"))
			{styleIndex = 12 ;}
		else if(CurrencyData.equalsIgnoreCaseString(style,"thin"))
			{styleIndex = 13 ;}
		// Released only after all comparisons are done.
		if(null!=style) style.release();
		XmlElement colorElement = element.findChildNamed("color", 0);
		// Without a color child the colour is automatic.
		if(null!=colorElement) {
			colorInfo = new ColorSpec(colorElement) ;
			}
		else {
			colorInfo = new ColorSpec(null) ;
			colorInfo.setAuto(true);
			}

	}

	/**
	 * Stores the style index and writes the matching style attribute.
	 * @param index	  The style attribute index
	 */
	private void setStyleIndex (int index)
		{
		// Indices map to the same names readStyle reads, so a value read and written back keeps
		// its name. "none" reads as 0 and is not written back.
		styleIndex = index ;
		StringValue style = null ;
		switch(index)
			{
			// 0 and unknown values remove the attribute
			case 1:   style = new StringValue("dashDot") ; break ;
			case 2:   style = new StringValue("dashDotDot") ; break ;
			case 3:   style = new StringValue("dashed") ; break ;
			case 4:   style = new StringValue("dotted") ; break ;
			case 5:   style = new StringValue("double") ; break ;
			case 6:   style = new StringValue("hair") ; break ;
			case 7:   style = new StringValue("medium") ; break ;
			case 8:   style = new StringValue("mediumDashDot") ; break ;
			case 9:   style = new StringValue("mediumDashDotDot") ; break ;
			case 10:  style = new StringValue("mediumDashed") ; break ;
			case 11:  style = new StringValue("slantDashDot") ; break ;
			case 12:  style = new StringValue("thick") ; break ;
			case 13:  style = new StringValue("thin") ; break ;
			}
		
		element.setNamedAttribute("style", style);
		}

	/**
	 * Check if both sides have the same style and, unless the style is 0,
	 * the same colour.
	 * @param b	other side, null counts as style 0 without colour
	 */
	public final boolean matches(BorderSide2 b) {
		ColorSpec c = null;
		int otherStyleIndex = 0;
		if(null!=b) {
			otherStyleIndex = b.styleIndex ;
			c = b.colorInfo;
		}
		// Styles must be equal. Colours are compared only when the style is not 0, and two missing
		// colours count as equal. Two sides of style 0 with different colours match.
		return (otherStyleIndex==this.styleIndex) &&
			(this.styleIndex==0 ||
			((null==colorInfo)&&(null==c)) ||
			((null!=colorInfo)?
			colorInfo.isSameAs(c):(null==c)||c.isSameAs(colorInfo)));
	} 

	/**
	 * Copies style and colour from another side into this side's element.
	 * @param b	source side, ignored when null
	 */
	public final void copyFrom(BorderSide2 b) {
		// A null source changes nothing, and a source without colour leaves this side's colour
		// untouched.
		if(null!=b) {
			setStyleIndex(b.styleIndex);
			if(null!=b.colorInfo) {
				// Requires element. The color child is reused or created, and the old colour
				// object is released before it is replaced.
				XmlElement colorElement = element.getOrAddNamedChild("color", false);
				if(null!=colorInfo) {
					colorInfo.release();
					colorInfo = null;
				}
				colorInfo = new ColorSpec(colorElement);
				colorInfo.copyFrom(b.colorInfo);
			}
		}
	}
	}
