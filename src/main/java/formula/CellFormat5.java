/*
 * Mirrors one cell format element, its attributes plus its protection and alignment children, into
 * typed fields and writes changes back. build reads the attributes into the fields; getters and
 * most setters call ensureBuilt first, and each setter updates both the field and the element. The
 * flags bit set records what was present when read or has been written: 1 borderId, 2 fillId, 4
 * fontId, 8 numFmtId, 16 xfId, 32 hidden, 64 locked, 128 pivotButton, 256 quotePrefix, 512 indent,
 * 1024 justifyLastLine, 2048 readingOrder, 4096 shrinkToFit, 8192 textRotation, 16384 horizontal,
 * 32768 vertical, 65536 wrapText.
 */
package formula;

final class CellFormat5 extends ParagraphBase
{
	/**
	 * Stays 0 until build or setBorderId gives a value; bit 1 of flags tells whether one was ever
	 * read or set.
	 */
	private int borderId;

	/**
	 * Three-state: _invalid_bool stands for an absent attribute, which the setters keep apart from
	 * an explicit false.
	 */
	private TriBool applyBorder;

	private int fillId;

	private TriBool applyFill;

	private int fontId;

	private TriBool applyFont;

	private int numFmtId;

	private TriBool applyNumberFormat;

	private int xfId;

	private TriBool applyProtection;

	private TriBool hidden;

	private TriBool locked;

	private boolean pivotButton;

	private boolean quotePrefix;

	private TriBool applyAlignment;

	private int indent;

	private boolean justifyLastLine;

	private int readingOrder;

	private boolean shrinkToFit;

	private int textRotation;

	private int horizontalAlignment;

	private int verticalAlignment;

	private boolean wrapText;

	// bit set marking which attributes have been read or written
	private int flags = 0;
	
	public CellFormat5(StyleSheet stylesheet)
	{
		super(stylesheet);
		borderId = 0;
		applyBorder = TriBool._invalid_bool;
		fillId = 0;
		applyFill = TriBool._invalid_bool;
		fontId = 0;
		applyFont = TriBool._invalid_bool;
		numFmtId = 0;
		applyNumberFormat = TriBool._invalid_bool;
		xfId = 0;
		applyProtection = TriBool._invalid_bool;
		hidden = TriBool._invalid_bool;
		locked = TriBool._invalid_bool;
		pivotButton = false;
		quotePrefix = false;
		applyAlignment = TriBool._invalid_bool;
		indent = 0;
		justifyLastLine = false;
		readingOrder = 0;
		shrinkToFit = false;
		textRotation = 0;
		horizontalAlignment = 0;
		// 2 is the code build gives to bottom or an empty vertical value, so the default matches
		// what an unset value reads as.
		verticalAlignment = 2;
		wrapText = false;
		
		
	}	
	@Override
	public final void onReleased() {
		
	}
	
	/**
	 * Sets or clears the given bits; only setHidden and setLocked ever clear theirs, when their
	 * value becomes _invalid_bool, while every other caller only sets.
	 */
	private void setFlag(int flag, boolean isSet)
	{
		if (isSet) {
			this.flags |= flag;
		} else {
			this.flags &= ~flag;
		}
	}
	
	/**
	 * True when any bit of the mask is set, so a mask of 3 (1 | 2) answers whether either borderId
	 * or fillId is known.
	 */
	public final boolean isFlagSet(int flag)
	{
		return (flags & flag) != 0 ? true : false;
	}

	@Override
	public final void build()
	{
		// Apply attributes keep the three states that XmlUtils.getTriBool returns, so a later
		// build overwrites whatever the fields held.
		TriBool isSet = XmlUtils.getTriBool(this.element, "applyBorder");
		applyBorder = isSet;
		StringValue str = this.element.getAttributeString("borderId");
		// An id's bit is set only when its attribute exists; an absent id keeps its current value,
		// 0 after construction, and build never clears a bit.
		if(str != null){
			borderId = str.toInt();
			setFlag(1, true);
		}
		// Each string is released once its value is taken, before str is reused for the next
		// attribute.
		if(str != null){
			str.release();
		}
		isSet = XmlUtils.getTriBool(this.element, "applyFill");
		applyFill = isSet;
		str = this.element.getAttributeString("fillId");
		if(str != null){
			fillId = str.toInt();
			setFlag(2, true);
		}
		if(str != null){
			str.release();
		}
		applyFont = XmlUtils.getTriBool(this.element, "applyFont");
		str = this.element.getAttributeString("fontId");
		if(str != null){
			fontId = str.toInt();
			setFlag(4, true);
		}
		if(str != null){
			str.release();
		}
		applyNumberFormat = XmlUtils.getTriBool(this.element, "applyNumberFormat");
		str = this.element.getAttributeString("numFmtId");
		if(str != null){
			numFmtId = str.toInt();
			setFlag(8, true);
		}
		if(str != null){
			str.release();
		}
		str = this.element.getAttributeString("xfId");
		if(str != null){
			xfId = str.toInt();
			setFlag(16, true);
		}
		if(str != null){
			str.release();
		}
		applyProtection = XmlUtils.getTriBool(this.element, "applyProtection");
		
		// The protection child is optional; without it hidden and locked keep their current values
		// and bits 32 and 64 stay as they were.
		XmlElement elem = this.element.findChildNamed("protection", 0);
		if (elem != null) 
		{
			str = elem.getAttributeString("hidden");
			if(str != null){
				// A present hidden value always becomes _true or _false, never _invalid_bool.
				hidden = XmlUtils.parseBool(str) ? TriBool._true : TriBool._false;
				setFlag(32, true);
			}
			
			if(str != null){
				str.release();
			}
			str = elem.getAttributeString("locked");
			if(str != null){
				locked = XmlUtils.parseBool(str) ? TriBool._true : TriBool._false;
				setFlag(64, true);
			}
			
			if(str != null){
				str.release();
			}
		}
		
		// pivotButton is true only for an explicit true, but bit 128 records that either value was
		// present.
		isSet = XmlUtils.getTriBool(this.element, "pivotButton");
		pivotButton = isSet == TriBool._true;
		if(isSet != TriBool._invalid_bool){
			setFlag(128, true);
		}
		isSet = XmlUtils.getTriBool(this.element, "quotePrefix");
		quotePrefix = isSet == TriBool._true;
		if(isSet != TriBool._invalid_bool){
			setFlag(256, true);
		}
		applyAlignment = XmlUtils.getTriBool(this.element, "applyAlignment");

		elem = this.element.findChildNamed("alignment", 0);
		if(elem != null){
			str = elem.getAttributeString("horizontal");
			// Bit 16384 marks presence even when the text matches none of the names below, in
			// which case horizontalAlignment keeps its previous value.
			if((str != null) ) setFlag(16384, true);
			// Codes: empty or general 0, left 1, center 2, right 3, fill 4, justify 5,
			// centerContinuous 6, distributed 7; setHorizontalAlignment writes back with the same
			// table, so horizontal="right" reads as 3 and writes back as right.
			if(CurrencyData.isEmpty(str)){
				horizontalAlignment = 0;
			}else if(CurrencyData.isEqual(str, "general")){
				horizontalAlignment = 0;
			}else if(CurrencyData.isEqual(str, "left")){
				horizontalAlignment = 1;
			}else if(CurrencyData.isEqual(str, "center")){
				horizontalAlignment = 2;
			}else if(CurrencyData.isEqual(str, "right")){
				horizontalAlignment = 3;
			}else if(CurrencyData.isEqual(str, "fill")){
				horizontalAlignment = 4;
			}else if(CurrencyData.isEqual(str, "justify")){
				horizontalAlignment = 5;
			}else if(CurrencyData.isEqual(str, "centerContinuous")){
				horizontalAlignment = 6;
			}else if(CurrencyData.isEqual(str, "distributed")){
				horizontalAlignment = 7;
			}
			if(str != null){
				str.release();
			}
			str = elem.getAttributeString("vertical");
			if((str != null) ) setFlag(32768, true);
			// Codes: top 0, center 1, empty or bottom 2, justify 3, distributed 4; justify is 3
			// and distributed 4 even though they are tested in the opposite order.
			if(CurrencyData.isEqual(str, "top")){
				verticalAlignment = 0;
			}else if(CurrencyData.isEqual(str, "center")){
				verticalAlignment = 1;
			}else if(CurrencyData.isEmpty(str)){
				verticalAlignment = 2;
			}else if(CurrencyData.isEqual(str, "bottom")){
				verticalAlignment = 2;
			}else if(CurrencyData.isEqual(str, "distributed")){
				verticalAlignment = 4;
			}else if(CurrencyData.isEqual(str, "justify")){
				verticalAlignment = 3;
			}
			if(str != null){
				str.release();
			}
			str = elem.getAttributeString("indent");
			if(str != null){
				indent = str.toInt();
				setFlag(512, true);
			}
			if(str != null){
				str.release();
			}
			str = elem.getAttributeString("justifyLastLine");
			if(str != null){
				justifyLastLine = XmlUtils.parseBool(str);
				setFlag(1024, true);
			}
			 if(str != null){
				 str.release();
			 }
			str = elem.getAttributeString("readingOrder");
			if(str != null){
				readingOrder = str.toInt();
				setFlag(2048, true);
			}
			 if(str != null){
				 str.release();
			 }
			str = elem.getAttributeString("shrinkToFit");
			if(str != null){
				shrinkToFit = XmlUtils.parseBool(str);
				setFlag(4096, true);
			}
			 if(str != null){
				 str.release();
			 }
			// getInt supplies a default of 0 first; the string read that follows overwrites it and
			// sets bit 8192 only when the attribute exists.
			textRotation = XmlUtils.getInt(elem, "textRotation", 0);
			str = elem.getAttributeString("textRotation");
			 if(str != null){
				 textRotation = str.toInt();
				 setFlag(8192, true);
			}
			 if(str != null){
				 str.release();
			 }
			str = elem.getAttributeString("wrapText");
			if(str != null){
				wrapText = XmlUtils.parseBool(str);
				setFlag(65536, true);
			}
			if(str != null){
				str.release();
			}
		}
		
	}

	/**
	 * Writes an id attribute and its paired apply attribute together: a positive value writes the
	 * id and sets the apply attribute true, zero or less writes the id as 0 and removes the apply
	 * attribute. For example setFillId(3) gives fillId 3 with applyFill true, setFillId(0) gives
	 * fillId 0 with no applyFill.
	 */
	private void writeIntAttribute(String attrName, String modeName, int value)
	{
		ensureBuilt();
		if (value <= 0) {
			XmlUtils.setInt(this.element, modeName, 0);
			this.element.removeAttributeNamed(attrName);
		} else {
			XmlUtils.setInt(this.element, modeName, value);
			XmlUtils.setBool(this.element, attrName, true);
		}
	}

	public final TriBool getApplyBorder()
	{
		ensureBuilt();
		return applyBorder;
	}

	/**
	 * Writes the element at once, without ensureBuilt: _invalid_bool passes null for the
	 * attribute, any other value writes true or false; the other apply setters follow the same
	 * pattern.
	 */
	public final void setApplyBorder(TriBool value)
	{
		if (TriBool._invalid_bool == value) {
			this.element.setNamedAttribute("applyBorder", (StringValue)null);
		} else {
			boolean isSet = value == TriBool._true;
			XmlUtils.setBool(this.element, "applyBorder", isSet);
		}
		applyBorder = value;
	}

	public final TriBool getApplyFill()
	{
		ensureBuilt();
		return applyFill;
	}

	public final void setApplyFill(TriBool value)
	{
		if (TriBool._invalid_bool == value) {
			this.element.setNamedAttribute("applyFill", (StringValue)null);
		} else {
			boolean isSet = value == TriBool._true;
			XmlUtils.setBool(this.element, "applyFill", isSet);
		}
		applyFill = value;
	}

	public final TriBool getApplyFont()
	{
		ensureBuilt();
		return applyFont;
	}

	public final void setApplyFont(TriBool value)
	{
		if (TriBool._invalid_bool == value) {
			this.element.setNamedAttribute("applyFont", (StringValue)null);
		} else {
			boolean isSet = value == TriBool._true;
			XmlUtils.setBool(this.element, "applyFont", isSet);
		}
		applyFont = value;
	}

	public final TriBool getApplyNumberFormat()
	{
		ensureBuilt();
		return applyNumberFormat;
	}

	public final void setApplyNumberFormat(TriBool value)
	{
		if (TriBool._invalid_bool == value) {
			this.element.setNamedAttribute("applyNumberFormat", (StringValue)null);
		} else {
			boolean isSet = value == TriBool._true;
			XmlUtils.setBool(this.element, "applyNumberFormat", isSet);
		}
		applyNumberFormat = value;
	}

	

	public final TriBool getApplyAlignment()
	{
		ensureBuilt();
		return applyAlignment;
	}

	public final void setApplyAlignment(TriBool value)
	{
		if (TriBool._invalid_bool == value) {
			this.element.setNamedAttribute("applyAlignment", (StringValue)null);
		} else {
			boolean isSet = value == TriBool._true;
			XmlUtils.setBool(this.element, "applyAlignment", isSet);
		}
		applyAlignment = value;
	}

	
	public final TriBool getApplyProtection()
	{
		ensureBuilt();
		return applyProtection;
	}

	public final void setApplyProtection(TriBool value)
	{
		if (TriBool._invalid_bool == value) {
			this.element.setNamedAttribute("applyProtection", (StringValue)null);
		} else {
			boolean isSet = value == TriBool._true;
			XmlUtils.setBool(this.element, "applyProtection", isSet);
		}
		applyProtection = value;
	}

	public final int getBorderId()
	{
		ensureBuilt();
		return borderId;
	}

	/**
	 * Keeps the field in step with what writeIntAttribute wrote: a positive id makes applyBorder
	 * _true, zero or less _invalid_bool; bit 1 is set either way.
	 */
	public final void setBorderId(int value)
	{
		writeIntAttribute("applyBorder", "borderId", value);
		borderId = value;
		applyBorder = value > 0 ? TriBool._true : TriBool._invalid_bool;
		this.setFlag(1, true);
	}

	public final int getFillId()
	{
		ensureBuilt();
		return fillId;
	}

	public final void setFillId(int value)
	{
		writeIntAttribute("applyFill", "fillId", value);
		fillId = value;
		applyFill = value > 0 ? TriBool._true : TriBool._invalid_bool;
		this.setFlag(2, true);
	}

	public final int getFontId()
	{
		ensureBuilt();
		return fontId;
	}

	public final void setFontId(int value)
	{
		writeIntAttribute("applyFont", "fontId", value);
		fontId = value;
		applyFont = value > 0 ? TriBool._true : TriBool._invalid_bool;
		this.setFlag(4, true);
	}

	public final int getNumFmtId()
	{
		ensureBuilt();
		return numFmtId;
	}

	/**
	 * Same pattern as setBorderId, pairing numFmtId with applyNumberFormat under bit 8.
	 */
	public final void setNumFmtId(int value)
	{
		writeIntAttribute("applyNumberFormat", "numFmtId", value);
		numFmtId = value;
		applyNumberFormat = value > 0 ? TriBool._true : TriBool._invalid_bool;
		this.setFlag(8, true);
	}

	public final int getXfId()
	{
		ensureBuilt();
		return xfId;
	}

	/**
	 * Unlike the other ids, xfId is written for any value, zero and negatives included, and has no
	 * apply attribute.
	 */
	public final void setXfId(int value)
	{
		ensureBuilt();
		XmlUtils.setInt(this.element, "xfId", value);
		this.setFlag(16, true);
		xfId = value;
	}

	
	public final TriBool getHidden()
	{
		ensureBuilt();
		return hidden;
	}

	/**
	 * The protection child is fetched or added first. _invalid_bool passes null for hidden and
	 * clears bit 32; _false removes the attribute; only _true writes it, and that alone also sets
	 * applyProtection to _true.
	 */
	public final void setHidden(TriBool value)
	{
		ensureBuilt();
		hidden = value;
		XmlElement protection = this.element.getOrAddNamedChild("protection", false);
		if (TriBool._invalid_bool == value) {
			protection.setNamedAttribute("hidden", (StringValue)null);
			this.setFlag(32, false);
		} else {
			if (value == TriBool._false) {
				protection.removeAttributeNamed("hidden");
			} else {
				XmlUtils.setBool(protection, "hidden", true);
				setApplyProtection(TriBool._true);
			}
			this.setFlag(32, true);
		}
	}

	public final TriBool getLocked()
	{
		ensureBuilt();
		return locked;
	}

	/**
	 * Mirrors setHidden with the written value reversed: _true removes locked and only _false
	 * writes it. Neither case changes applyProtection, so refreshApplyProtection is needed to
	 * update it.
	 */
	public final void setLocked(TriBool value)
	{
		ensureBuilt();
		locked = value;
		XmlElement protection = this.element.getOrAddNamedChild("protection", false);
		if (TriBool._invalid_bool == value) {
			protection.setNamedAttribute("locked", (StringValue)null);
			this.setFlag(64, false);
		} else {
			if (value == TriBool._true) {
				protection.removeAttributeNamed("locked");
			} else {
				XmlUtils.setBool(protection, "locked", false);
			}
			this.setFlag(64, true);
		}
	}

	public final boolean getPivotButton()
	{
		ensureBuilt();
		return pivotButton;
	}

	/**
	 * The attribute is written for false as well as true, and bit 128 is set either way;
	 * setQuotePrefix does the same with bit 256.
	 */
	public final void setPivotButton(boolean value)
	{
		ensureBuilt();
		pivotButton = value;
		XmlUtils.setBool(this.element, "pivotButton", pivotButton);
		this.setFlag(128, true);
	}

	public final void setQuotePrefix(boolean value)
	{
		ensureBuilt();
		quotePrefix = value;
		XmlUtils.setBool(this.element, "quotePrefix", quotePrefix);
		this.setFlag(256, true);
	}

	public final boolean getQuotePrefix()
	{
		ensureBuilt();
		return quotePrefix;
	}

	public final int getIndent()
	{
		ensureBuilt();
		return indent;
	}

	/**
	 * Only a positive indent is written; zero or less removes the attribute, though the field
	 * keeps the given value, so setIndent(-2) leaves indent at -2 with no attribute.
	 */
	public final void setIndent(int value)
	{
		ensureBuilt();
		indent = value;
		XmlElement element = this.element.getOrAddNamedChild("alignment", false);
		if (value > 0) {
			XmlUtils.setInt(element, "indent", value);
		} else {
			element.removeAttributeNamed("indent");
		}
		this.setFlag(512, true);
	}

	public final boolean getJustifyLastLine()
	{
		ensureBuilt();
		return justifyLastLine;
	}

	public final void setJustifyLastLine(boolean value)
	{
		ensureBuilt();
		justifyLastLine = value;
		XmlElement element = this.element.getOrAddNamedChild("alignment", false);
		XmlUtils.setBool(element, "justifyLastLine", justifyLastLine);
		this.setFlag(1024, true);
	}

	public final int getReadingOrder()
	{
		ensureBuilt();
		return readingOrder;
	}

	/**
	 * Written for any value, zero included, under bit 2048; setTextRotation works the same way
	 * with bit 8192.
	 */
	public final void setReadingOrder(int value)
	{
		ensureBuilt();
		readingOrder = value;
		XmlElement element = this.element.getOrAddNamedChild("alignment", false);
		XmlUtils.setInt(element, "readingOrder", readingOrder);
		this.setFlag(2048, true);
	}

	public final boolean getShrinkToFit()
	{
		ensureBuilt();
		return shrinkToFit;
	}

	public final void setShrinkToFit(boolean value)
	{
		ensureBuilt();
		shrinkToFit = value;
		XmlElement element = this.element.getOrAddNamedChild("alignment", false);
		XmlUtils.setBool(element, "shrinkToFit", shrinkToFit);
		this.setFlag(4096, true);
	}

	public final int getTextRotation()
	{
		ensureBuilt();
		return textRotation;
	}

	public final void setTextRotation(int value)
	{
		ensureBuilt();
		textRotation = value;
		XmlElement element = this.element.getOrAddNamedChild("alignment", false);
		XmlUtils.setInt(element, "textRotation", textRotation);
		this.setFlag(8192, true);
	}

	public final int getHorizontalAlignment()
	{
		ensureBuilt();
		return horizontalAlignment;
	}

	/**
	 * Code 0 (general) and any code outside 1 to 7 leave horizontal null, the same null the apply
	 * setters pass for _invalid_bool; the field still stores the given code.
	 */
	public final void setHorizontalAlignment(int value)
	{
		ensureBuilt();
		horizontalAlignment = value;
		XmlElement element = this.element.getOrAddNamedChild("alignment", false);
		StringValue horizontal = null;
		switch (value) {
		
		case 1:
			horizontal = new StringValue("left");
			break;

		case 2:
			horizontal = new StringValue("center");
			break;

		case 3:
			horizontal = new StringValue("right");
			break;

		case 4:
			horizontal = new StringValue("fill");
			break;

		case 5:
			horizontal = new StringValue("justify");
			break;

		case 6:
			horizontal = new StringValue("centerContinuous");
			break;

		case 7:
			horizontal = new StringValue("distributed");
			break;
		}
		element.setNamedAttribute("horizontal", horizontal);
		this.setFlag(16384, true);
	}

	public final int getVerticalAlignment()
	{
		ensureBuilt();
		return verticalAlignment;
	}

	/**
	 * Codes 2 (bottom) and any unlisted code leave vertical null, so the bottom default is never
	 * written as text.
	 */
	public final void setVerticalAlignment(int value)
	{
		ensureBuilt();
		verticalAlignment = value;
		XmlElement element = this.element.getOrAddNamedChild("alignment", false);
		StringValue vertical = null;
		switch (value) {
		case 0:
			vertical = new StringValue("top");
			break;

		case 1:
			vertical = new StringValue("center");
			break;

		case 3:
			vertical = new StringValue("justify");
			break;

		case 4:
			vertical = new StringValue("distributed");
			break;
		}
		element.setNamedAttribute("vertical", vertical);
		this.setFlag(32768, true);
	}

	public final boolean getWrapText()
	{
		ensureBuilt();
		return wrapText;
	}

	/**
	 * Only true is written; false removes the attribute, and bit 65536 is set in both cases.
	 */
	public final void setWrapText(boolean value)
	{
		ensureBuilt();
		wrapText = value;
		XmlElement element = this.element.getOrAddNamedChild("alignment", false);
		if (wrapText) {
			XmlUtils.setBool(element, "wrapText", true);
		} else {
			element.removeAttributeNamed("wrapText");
		}
		this.setFlag(65536, true);
	}

	
	/**
	 * The alignment setters never touch applyAlignment, so this brings it back in step: an empty
	 * alignment child per ColorUtil.isEmptyChild gives _invalid_bool, anything else _true.
	 */
	public final void refreshApplyAlignment()
	{
		if (ColorUtil.isEmptyChild(this.element, "alignment")) {
			setApplyAlignment(TriBool._invalid_bool);
		} else {
			setApplyAlignment(TriBool._true);
		}
	}

	/**
	 * Needed after setLocked, and after setHidden with a value other than _true, since those leave
	 * applyProtection unchanged.
	 */
	public final void refreshApplyProtection()
	{
		if (ColorUtil.isEmptyChild(this.element, "protection")) {
			setApplyProtection(TriBool._invalid_bool);
		} else {
			setApplyProtection(TriBool._true);
		}
	}

	
}
