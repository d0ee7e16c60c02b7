/*
 * Holds the border of a cell format: two diagonal flags plus up to seven border sides (left,
 * right, top, bottom, diagonal, horizontal, vertical). build() fills the fields from the XML
 * element, reading the flags from attributes and each side from a child element named after it.
 * The second constructor fills only the four outer sides from an imported border description.
 * Accessors and setters call ensureBuilt() before touching the fields, the flag setters write
 * their value back to the element, and matches() compares two sets side by side.
 */
package formula;

/**
 * Border model of a cell format: diagonal flags and the seven border sides,
 * read from the XML element or built from an imported border description.
 */
final class BorderSet2 extends ParagraphBase
	{
	
	/**
	 * A flag holds _invalid_bool when its attribute is absent; the setters remove the attribute
	 * when given that value.
	 */
	private TriBool diagonalUp = TriBool._invalid_bool ;
	private TriBool diagonalDown = TriBool._invalid_bool ;
	/**
	 * A side left null means no child element of that name was read, or the import gave no
	 * description for it.
	 */
	private BorderSide2 leftBorder = null ;
	private BorderSide2 rightBorder = null ;
	private BorderSide2 topBorder = null ;
	private BorderSide2 bottomBorder = null ;
	private BorderSide2 diagonalBorder = null ;
	private BorderSide2 horizontalBorder = null ;
	private BorderSide2 verticalBorder = null ;
	
	/**
	 * Passes the stylesheet to the base class; sides are read by build()
	 */
	public BorderSet2(StyleSheet ss)
		{super(ss) ; resetBorders() ;}
	
	/**
	 * Import constructor: the description supplies only top, bottom, left and right, so the
	 * diagonal flags stay _invalid_bool and the diagonal, horizontal and vertical sides stay null.
	 */
	public BorderSet2(BorderSet3 b) {
		resetBorders ();
		Color2 c = null;
		// A null description leaves that side null instead of creating an empty one.
		if (null != (c = b.getTop()))
			topBorder = new BorderSide2 (c) ;
		if (null != (c = b.getBottom()))
			bottomBorder = new BorderSide2 (c) ;
		if (null != (c = b.getLeft()))
			leftBorder = new BorderSide2 (c) ;
		if (null != (c = b.getRight()))
			rightBorder = new BorderSide2 (c) ;
	}
	
	/**
	 * Only assigns defaults and releases nothing, so it suits constructors, where no side is held
	 * yet.
	 */
	private void resetBorders(){
		diagonalUp			= TriBool._invalid_bool;
		diagonalDown		= TriBool._invalid_bool;
		leftBorder			= null;
		rightBorder			= null;
		topBorder			= null;
		bottomBorder		= null;
		diagonalBorder		= null;
		horizontalBorder	= null;
		verticalBorder		= null;
	}
		
	/**
	 * Releases each side that exists and clears its field; the diagonal flags are plain values and
	 * stay as they are.
	 */
	@Override
	public final void onReleased() {
		// Release the side object if not null and reset the object
		if(null!=leftBorder) 
			{leftBorder.release();leftBorder=null;}
		if(null!=rightBorder) 
			{rightBorder.release();rightBorder=null;}
		if(null!=topBorder) 
			{topBorder.release();topBorder=null;}
		if(null!=bottomBorder) 
			{bottomBorder.release();bottomBorder=null;}
		if(null!=diagonalBorder) 
			{diagonalBorder.release();diagonalBorder=null;}
		if(null!=horizontalBorder) 
			{horizontalBorder.release();horizontalBorder=null;}
		if(null!=verticalBorder) 
			{verticalBorder.release();verticalBorder=null;}
	} 

	/**
	 * Reads the diagonal flags and the side elements
	 */
	@Override
	public final void build() {
		// Read flags (only 2 available)
		diagonalUp = XmlUtils.readTriBool(this.element, "diagonalUp");
		// readTriBool gives a TriBool, so a missing attribute can be kept apart from an explicit
		// false.
		diagonalDown = XmlUtils.readTriBool(this.element, "diagonalDown");
		
		// Read the border elements
		ValueList attachments = this.element.children;
		
		// ...that have a given name
		for(int i = 0, n = CurrencyData.count(attachments) ; i<n; i++)
			{
			// Each child is cast to XmlElement and matched by name. A name outside the seven sides
			// is skipped, and a second child with the same name replaces the side read earlier.
			XmlElement child = (XmlElement) CurrencyData.elementAt(attachments, i);
			// The side keeps a reference to its child element and reads its style and colour from
			// it, so later edits to the side can be written back to that element.
			if(child.equalsString("left")) {
				leftBorder = new BorderSide2() ;
				leftBorder.element = child ;
				leftBorder.readStyle();
				continue ;}
			if(child.equalsString("right")) {
				rightBorder = new BorderSide2() ;
				rightBorder.element = child ;
				rightBorder.readStyle();
				continue ;}
			if(child.equalsString("top")) {
				topBorder = new BorderSide2() ;
				topBorder.element = child ;
				topBorder.readStyle();
				continue ;}
			if(child.equalsString("bottom")) {
				bottomBorder = new BorderSide2() ;
				bottomBorder.element = child ;
				bottomBorder.readStyle();
				continue ;}
			if(child.equalsString("diagonal")) {
				diagonalBorder = new BorderSide2() ;
				diagonalBorder.element = child ;
				diagonalBorder.readStyle();
				continue ;}
			if(child.equalsString("vertical")) {
				verticalBorder = new BorderSide2() ;
				verticalBorder.element = child ;
				verticalBorder.readStyle();
				continue ;}
			if(child.equalsString("horizontal")) {
				horizontalBorder = new BorderSide2() ;
				horizontalBorder.element = child ;
				horizontalBorder.readStyle();
				continue ;}
			}
		}

	/**
	 * Maps an index to a side: 1 left, 2 bottom, 3 right, 4 diagonal, 5 vertical, 6 horizontal,
	 * and any other value, 0 or 7 for example, to top. Each side is fetched with force set to
	 * true, so the stored side comes back even if its element is empty, and null comes back if it
	 * is absent.
	 */
	public final BorderSide2 getBorderByIndex(int side, boolean force) {
		switch(side) {
			case 1: return getLeftBorder(true) ;
			case 2: return getBottomBorder(true) ;
			case 3: return getRightBorder(true) ;
			case 4: return getDiagonalBorder(true) ;
			case 5: return getVerticalBorder(true) ;
			case 6: return getHorizontalBorder(true) ;
		}
		return getTopBorder(true) ;
		}

	// Members accessors and modifiers

	/**
	 * <b>get</b> left border
	 * @param	force	return the stored side without checking its element
	 */
	public final BorderSide2 getLeftBorder(boolean force){
		ensureBuilt();
		// With force false a side counts only when its element has at least one attribute or
		// child. For example, an empty <left/> gives null, while <left style="thin"/> gives the
		// side.
		return (force ||
			((null!=leftBorder)&&
				(
				(CurrencyData.count(leftBorder.element.attributes)!=0)||
				(CurrencyData.count(leftBorder.element.children)!=0)
				)
			)
		)
		?leftBorder:null;
	}
	
	/**
	 * <b>get</b> right border
	 * @param	force	return the stored side without checking its element
	 */
	public final BorderSide2 getRightBorder(boolean force){
		ensureBuilt();
		return (force ||
			((null!=rightBorder)&&
				(
				(CurrencyData.count(rightBorder.element.attributes)!=0)||
				(CurrencyData.count(rightBorder.element.children)!=0)
				)
			)
		)?rightBorder:null;
	}
	
	/**
	 * <b>get</b> top border
	 * @param	force	return the stored side without checking its element
	 */
	public final BorderSide2 getTopBorder(boolean force){
		ensureBuilt();
		return (force ||
			((null!=topBorder)&&
				(
				(CurrencyData.count(topBorder.element.attributes)!=0)||
				(CurrencyData.count(topBorder.element.children)!=0)
				)
			)
		)?topBorder:null;
	}
	
	/**
	 * <b>get</b> bottom border
	 * @param	force	return the stored side without checking its element
	 */
	public final BorderSide2 getBottomBorder(boolean force){
		ensureBuilt();
		return (force ||
			((null!=bottomBorder)&&
				(
				(CurrencyData.count(bottomBorder.element.attributes)!=0)||
				(CurrencyData.count(bottomBorder.element.children)!=0)
				)
			)
		)?bottomBorder:null;
	}

	/**
	 * <b>get</b> diagonal border
	 * @param	force	return the stored side without checking its element
	 */
	public final BorderSide2 getDiagonalBorder(boolean force){
		ensureBuilt();
		return (force ||
			((null!=diagonalBorder)&&
				(
				(CurrencyData.count(diagonalBorder.element.attributes)!=0)||
				(CurrencyData.count(diagonalBorder.element.children)!=0)
				)
			)
		)?diagonalBorder:null;
	}
	
	/**
	 * <b>get</b> horizontal border
	 * @param	force	return the stored side without checking its element
	 */
	public final BorderSide2 getHorizontalBorder(boolean force){
		ensureBuilt();
		return (force ||
			((null!=horizontalBorder)&&
				(
				(CurrencyData.count(horizontalBorder.element.attributes)!=0)||
				(CurrencyData.count(horizontalBorder.element.children)!=0)
				)
			)
		)?horizontalBorder:null;
	}

	/**
	 * <b>get</b> vertical border
	 * @param	force	return the stored side without checking its element
	 */
	public final BorderSide2 getVerticalBorder(boolean force){
		ensureBuilt();
		return (force ||
			((null!=verticalBorder)&&
				(
				(CurrencyData.count(verticalBorder.element.attributes)!=0)||
				(CurrencyData.count(verticalBorder.element.children)!=0)
				)
			)
		)?verticalBorder:null;
	}

	/**
	 * <b>get</b> {@code diagonalUp}
	 */
	public final TriBool getDiagonalUp(){
		ensureBuilt();
		return diagonalUp;
	}
	
	/**
	 * <b>set</b> {@code diagonalUp}
	 */
	public final void setDiagonalUp(TriBool flag){
		ensureBuilt();
		diagonalUp = flag;
		// For example, _invalid_bool removes diagonalUp from the element, _true writes true, and
		// any other value writes false. The field is updated first, so the getter agrees with the
		// element.
		if( TriBool._invalid_bool == flag) {
			this.element.setNamedAttribute("diagonalUp", (StringValue)null);
		}
		else {
			boolean b = (flag==TriBool._true);
			XmlUtils.writeBool(this.element, "diagonalUp", b);
		}
	}
	
	/**
	 * <b>get</b> {@code diagonalDown}
	 */
	public final TriBool getDiagonalDown(){
		ensureBuilt();
		return diagonalDown;
	}
	
	/**
	 * <b>set</b> {@code diagonalDown}
	 */
	public final void setDiagonalDown(TriBool dd){
		ensureBuilt();
		diagonalDown = dd;
		// Same rule as setDiagonalUp, applied to the diagonalDown attribute.
		if( TriBool._invalid_bool == dd) {
			this.element.setNamedAttribute("diagonalDown", (StringValue)null);
		}
		else {
			boolean b = (dd==TriBool._true);
			XmlUtils.writeBool(this.element, "diagonalDown", b);
		}
	}
	
	/**
	 * Compares the seven sides in turn and stops at the first one that differs. The diagonal flags
	 * are not compared.
	 */
	public final boolean matches(BorderSet2 b) {
		ensureBuilt();
		BorderSide2 bLeftBorder = null;
		BorderSide2 bRightBorder = null;
		BorderSide2 bTopBorder = null;
		BorderSide2 bBottomBorder = null;
		BorderSide2 bDiagonalBorder = null;
		BorderSide2 bHorizontalBorder = null;
		BorderSide2 bVerticalBorder = null;
		// A null argument leaves every side of the other set null, so the two sets match only if
		// each side held here has style 0.
		if(null!=b) {
			bLeftBorder			= b.getLeftBorder		(true);
			bRightBorder		= b.getRightBorder		(true);
			bTopBorder			= b.getTopBorder		(true);
			bBottomBorder		= b.getBottomBorder		(true);
			bDiagonalBorder		= b.getDiagonalBorder	(true);
			bHorizontalBorder	= b.getHorizontalBorder	(true);
			bVerticalBorder		= b.getVerticalBorder	(true);
		}
		boolean result=true;
		// When this side exists it decides the match. When only the other side exists, it is
		// compared against null, which BorderSide2.matches treats as style 0. For example, a
		// missing left here against a thin left there (style 13) fails, while against a style-0
		// left it passes.
		if(null!=leftBorder) {
			if(!(leftBorder.matches(bLeftBorder))) result=false;
		}
		else {
			if((null!=bLeftBorder)&&
			!(bLeftBorder.matches(leftBorder))) result=false;
		}
		// Each later side is checked only while result is still true, so a mismatch found early
		// skips the remaining comparisons.
		if(result) {
			if(null!=rightBorder) {
				if(!(rightBorder.matches(bRightBorder))) result=false;
			}
			else {
				if((null!=bRightBorder)&&
				!(bRightBorder.matches(rightBorder))) result=false;
			}
		}
		if(result) {
			if(null!=topBorder) {
				if(!(topBorder.matches(bTopBorder))) result=false;
			}
			else {
				if((null!=bTopBorder)&&
					!(bTopBorder.matches(topBorder))) result=false;
			}
		}
		if(result) {
			if(null!=bottomBorder) {
				if(!(bottomBorder.matches(bBottomBorder))) result=false;
			}
			else {
				if((null!=bBottomBorder)&&
					!(bBottomBorder.matches(bottomBorder))) result=false;
			}
		}
		if(result) {
			if(null!=diagonalBorder) {
				if(!(diagonalBorder.matches(bDiagonalBorder))) result=false;
			}
			else {
				if((null!=bDiagonalBorder)&&
					!(bDiagonalBorder.matches(diagonalBorder))) result=false;
			}
		}
		if(result) {
			if(null!=horizontalBorder) {
				if(!(horizontalBorder.matches(bHorizontalBorder))) result=false;
			}
			else {
				if((null!=bHorizontalBorder)&&
					!(bHorizontalBorder.matches(horizontalBorder))) result=false;
			}
		}
		if(result) {
			if(null!=verticalBorder) {
				if(!(verticalBorder.matches(bVerticalBorder))) result=false;
			}
			else {
				if((null!=bVerticalBorder)&&
					!(bVerticalBorder.matches(verticalBorder))) result=false;
			}
		}
		return result;
		}
	}
