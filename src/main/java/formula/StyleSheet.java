/*
 * Gives lazy, index-addressable access to a workbook's styles part: fonts, fills, borders, number
 * formats, named cell styles, cell xfs, style xfs, differential formats and table styles. Each
 * list is built on first request by wrapping every child of the matching XML element in a style
 * object, so a list position equals the id that an xf stores. Creating or copying an entry appends
 * both a wrapper and an XML child and then rewrites the parent's count attribute from the list
 * size, which keeps the two in step. indexOf(CellFormat6) ties these together: it resolves or adds
 * each component, then finds or adds a matching xf. onReleased frees every cached list and resets
 * it to null.
 */
package formula;

final class StyleSheet extends StyleCollection
{
	/**
	 * Each list below stays null until its getter first runs, and its order mirrors the child
	 * order of the XML element it was read from.
	 */
	private ValueList fonts = null;	// of FontProperties
	private ValueList fills = null;	// of PatternFill
	private ValueList borders = null;	// of BorderSet2
	private ValueList numFmts = null;	// of NumberFormatStyle
	private ValueList cellStyles = null;	// of NamedCellStyle
	private ValueList cellXfs = null;	// of CellFormat5
	private ValueList cellStyleXfs = null;	// of CellFormat5
	private ValueList dxfs = null;	// of CellFormat4
	private ValueList tableStyles = null;	// of NamedTableStyle
	
	
	public StyleSheet(WorkbookPart context)
	{
		super(context);
	}
	
	
	@Override public final void onReleased()
	{
		// Items in each list are released before the list itself. Every field is reset to null, so
		// a later getter call would build the list again from the XML.
		CurrencyData.releaseList(cellXfs);
		if (cellXfs != null) { cellXfs.release(); cellXfs = null; }
		CurrencyData.releaseList(cellStyleXfs);
		if (cellStyleXfs != null) { cellStyleXfs.release(); cellStyleXfs = null; }
		CurrencyData.releaseList(fonts);
		if (fonts != null) { fonts.release(); fonts = null; }
		CurrencyData.releaseList(fills);
		if (fills != null) { fills.release(); fills = null; }
		CurrencyData.releaseList(borders);
		if (borders != null) { borders.release(); borders = null; }
		CurrencyData.releaseList(numFmts);
		if (numFmts != null) { numFmts.release(); numFmts = null; }
		CurrencyData.releaseList(cellStyles);
		if (cellStyles != null) { cellStyles.release(); cellStyles = null; }
		CurrencyData.releaseList(dxfs);
		if (dxfs != null) { dxfs.release(); dxfs = null; }
		CurrencyData.releaseList(tableStyles);
		if (tableStyles != null) { tableStyles.release(); tableStyles = null; }
	}
	
	
	/**
	 * getFills runs first so the list holds every existing fill before the new one is appended,
	 * which keeps the list index equal to the XML position. The new fill starts with pattern type
	 * none, and its id is the last list index.
	 */
	private PatternFill createFill()
	{
		ValueList fills1 = getFills();
		PatternFill pfs = new PatternFill(this);
		CurrencyData.addItem(fills1, pfs, false);
		XmlElement pNew = stylesPart.endMarker.getOrAddNamedChild("fills", false);
		pfs.element = pNew.addChildNamed("fill", false);
		pfs.element.addChildWithNamedAttribute("patternFill", "patternType", new StringValue("none"));
		// The count attribute comes from the list size after the append, so it includes the new
		// fill.
		StringValue vCount = CurrencyData.valueAt(CurrencyData.sizeAsValue(fills1), 0);
		pNew.setNamedAttribute("count", vCount);
		if (vCount != null) vCount.release();
		return pfs;
	}
	
	
	/**
	 * Wraps each child of the named element as a CellFormat5 in document order, so a child's
	 * position is its xf index. Every child is wrapped whatever its tag. A missing element yields
	 * an empty list rather than null.
	 */
	private ValueList loadList(String listName)
	{
		ValueList results = CurrencyData.newDefault();	// of CellFormat5
		XmlElement styles = stylesPart.endMarker.findChildNamed(listName, 0);
		if (styles != null)
		{
			ValueList nodes = styles.children;
			int nodeCount = CurrencyData.sizeOf(nodes);
			for (int i = 0; i < nodeCount; i++)
			{
				XmlElement e = (XmlElement) CurrencyData.elementAt(nodes, i);
				CellFormat5 p = new CellFormat5(this);
				CurrencyData.addItem(results, p, false);
				p.element = e;
			}
		}
		return results;
	}
	
	
	/**
	 * Loaded on the first call and cached until onReleased.
	 */
	public final ValueList getCellXfs()
	{
		if (cellXfs == null) cellXfs = loadList("cellXfs");
		return cellXfs;
	}
	
	public final ValueList getCellStyleXfs()
	{
		if (cellStyleXfs == null) cellStyleXfs = loadList("cellStyleXfs");
		return cellStyleXfs;
	}
	
	/**
	 * The xf is returned as wrapped, with no ensureBuilt call, unlike getFont or getFill.
	 */
	public final CellFormat5 getCellXf(int index)
	{
		return (CellFormat5) CurrencyData.getItem((ArgList) getCellXfs(), index);
	}
	
	/**
	 * Appends an xf whose number format, font, fill, border and style xf ids are all 0, so it
	 * starts out pointing at the first entry of each list. Its index is the new list size minus
	 * one, and the cellXfs count is rewritten to match.
	 */
	public final CellFormat5 newCellXf()
	{
		ValueList cellXfs1 = getCellXfs();
		CellFormat5 cfs = new CellFormat5(this);
		CurrencyData.addItem(cellXfs1, cfs, false);
		XmlElement pNew = stylesPart.endMarker.getOrAddNamedChild("cellXfs", false);
		cfs.element = pNew.addChildNamed("xf", false);
		cfs.setNumFmtId(0);
		cfs.setFontId(0);
		cfs.setFillId(0);
		cfs.setBorderId(0);
		cfs.setXfId(0);
		StringValue vCount = CurrencyData.valueAt(CurrencyData.sizeAsValue(cellXfs1), 0);
		pNew.setNamedAttribute("count", vCount);
		if (vCount != null) vCount.release();
		return cfs;
	}
	
	/**
	 * Always creates a new xf, even for a null source, in which case the zeroed ids from newCellXf
	 * remain. Ids and apply settings are copied unconditionally. Each optional protection or
	 * alignment attribute is copied only when the source reports its flag set, so an attribute
	 * absent from the source stays absent in the copy.
	 */
	public final CellFormat5 copyCellXf(CellFormat5 src)
	{
		CellFormat5 cfsNew = newCellXf();
		if (src != null)
		{
			cfsNew.setNumFmtId(src.getNumFmtId());
			cfsNew.setFontId(src.getFontId());
			cfsNew.setFillId(src.getFillId());
			cfsNew.setBorderId(src.getBorderId());
			cfsNew.setXfId(src.getXfId());
			cfsNew.setApplyNumberFormat(src.getApplyNumberFormat());
			cfsNew.setApplyFont(src.getApplyFont());
			cfsNew.setApplyBorder(src.getApplyBorder());
			cfsNew.setApplyFill(src.getApplyFill());
			cfsNew.setApplyProtection(src.getApplyProtection());
			if (src.isFlagSet(32)) cfsNew.setHidden(src.getHidden());
			if (src.isFlagSet(64)) cfsNew.setLocked(src.getLocked());
			cfsNew.setApplyAlignment(src.getApplyAlignment());
			if (src.isFlagSet(1024)) cfsNew.setJustifyLastLine(src.getJustifyLastLine());
			if (src.isFlagSet(4096)) cfsNew.setShrinkToFit(src.getShrinkToFit());
			if (src.isFlagSet(65536)) cfsNew.setWrapText(src.getWrapText());
			if (src.isFlagSet(16384)) cfsNew.setHorizontalAlignment(src.getHorizontalAlignment());
			if (src.isFlagSet(32768)) cfsNew.setVerticalAlignment(src.getVerticalAlignment());
			if (src.isFlagSet(512)) cfsNew.setIndent(src.getIndent());
			if (src.isFlagSet(2048)) cfsNew.setReadingOrder(src.getReadingOrder());
			if (src.isFlagSet(8192)) cfsNew.setTextRotation(src.getTextRotation());
			if (src.isFlagSet(128)) cfsNew.setPivotButton(src.getPivotButton());
			if (src.isFlagSet(256)) cfsNew.setQuotePrefix(src.getQuotePrefix());
		}
		return cfsNew;
	}
	
	/**
	 * The cellXfs index of an xf holding format: its number format, font, fill and border (each
	 * found among the stylesheet's own or added to them), alignment and protection. An xf with
	 * the same ids, alignment and protection is reused; otherwise a new one is added.
	 */
	public final int indexOf(CellFormat6 format)
	{
		// The number format id stays 0 for a missing or general format or an empty format code.
		// Otherwise the code is looked up among the custom formats, or added to them.
		int numFmtId = 0;
		FormatSpec spec = format.getNumberFormat();
		if (spec != null && spec.getType() != NumberDataType._dt_general && !CurrencyData.isLengthZero(spec.getFormatCode()))
			numFmtId = getOrAddNumFmtId(spec.getFormatCode());
		// Font, fill and border follow the same pattern. A temporary wrapper built from the
		// format's component is compared against the existing entries. When nothing matches, it is
		// copied into a new entry, whose id is then the last index. The wrapper is released either
		// way.
		int fontId = 0;
		if (format.getFont() != null)
		{
			FontProperties font = new FontProperties(format.getFont());
			fontId = indexOfFont(font);
			// For example, with four fonts and no match, copyFont appends a fifth and fontId
			// becomes 4.
			if (fontId == -1) { copyFont(font); fontId = CurrencyData.sizeOf((ArgList) getFonts()) - 1; }
			font.release();
		}
		int fillId = 0;
		if (format.getPattern() != null)
		{
			PatternFill fill = new PatternFill(format.getPattern());
			fillId = indexOfFill(fill);
			if (fillId == -1) { copyFill(fill); fillId = CurrencyData.sizeOf((ArgList) getFills()) - 1; }
			fill.release();
		}
		int borderId = 0;
		if (format.getBorder() != null)
		{
			BorderSet2 border = new BorderSet2(format.getBorder());
			borderId = indexOfBorder(border);
			if (borderId == -1) { copyBorder(border); borderId = CurrencyData.sizeOf((ArgList) getBorders()) - 1; }
			border.release();
		}
		// xf alignment codes: general 0, left 1, center 2, right 3; top 0, center 1, bottom 2
		int horizontal;
		switch (format.getHorizontalAlign())
		{
			case _cf_ha_left: horizontal = 1; break;
			case _cf_ha_center: horizontal = 2; break;
			case _cf_ha_right: horizontal = 3; break;
			default: horizontal = 0; break;
		}
		int vertical;
		switch (format.getVerticalAlign())
		{
			case _cf_va_top: vertical = 0; break;
			case _cf_va_center: vertical = 1; break;
			// Any vertical value other than top or center, including an unset one, maps to bottom
			// (2), which is also the value left unwritten on a new xf below.
			default: vertical = 2; break;
		}
		int rotation = format.getOrientation();
		boolean wrap = format.isWrapText();
		int indent = format.getIndent();
		boolean locked = format.isLocked();
		boolean hidden = format.isFormulaHidden();

		ValueList xfs = getCellXfs();
		// Returns the first xf matching on all four ids and on alignment, rotation, wrap, indent
		// and protection. Locked counts as true unless it is explicitly false, and hidden counts
		// only when explicitly true, so an xf without those attributes matches a format that is
		// locked and not hidden.
		for (int i = 0, n = CurrencyData.sizeOf(xfs); i < n; i++)
		{
			CellFormat5 xf = (CellFormat5) CurrencyData.elementAt(xfs, i);
			if (xf.getNumFmtId() == numFmtId && xf.getFontId() == fontId && xf.getFillId() == fillId
					&& xf.getBorderId() == borderId && xf.getHorizontalAlignment() == horizontal
					&& xf.getVerticalAlignment() == vertical && xf.getTextRotation() == rotation
					&& xf.getWrapText() == wrap && xf.getIndent() == indent
					&& (xf.getLocked() != TriBool._false) == locked && (xf.getHidden() == TriBool._true) == hidden)
				return i;
		}
		// With no match, a new xf is appended and only non-default values are written: ids other
		// than 0, horizontal other than 0, vertical other than 2, non-zero rotation and indent,
		// wrap on, unlocked, hidden.
		CellFormat5 xf = newCellXf();
		xf.setNumFmtId(numFmtId);
		xf.setFontId(fontId);
		xf.setFillId(fillId);
		xf.setBorderId(borderId);
		// Apply flags are set only for components whose id differs from entry 0.
		if (numFmtId != 0) xf.setApplyNumberFormat(TriBool._true);
		if (fontId != 0) xf.setApplyFont(TriBool._true);
		if (fillId != 0) xf.setApplyFill(TriBool._true);
		if (borderId != 0) xf.setApplyBorder(TriBool._true);
		if (horizontal != 0) xf.setHorizontalAlignment(horizontal);
		if (vertical != 2) xf.setVerticalAlignment(vertical);
		if (rotation != 0) xf.setTextRotation(rotation);
		if (wrap) xf.setWrapText(true);
		if (indent != 0) xf.setIndent(indent);
		// Each refresh call runs after the setters of its group, so it acts on the values just
		// written.
		xf.refreshApplyAlignment();
		if (!locked) xf.setLocked(TriBool._false);
		if (hidden) xf.setHidden(TriBool._true);
		xf.refreshApplyProtection();
		// The new xf is last in the list, so its index is the size minus one.
		return CurrencyData.sizeOf(xfs) - 1;
	}

	/**
	 * Same lazy pattern as loadList, but each child is wrapped as FontProperties. The list is
	 * created empty when the stylesheet has no fonts element, and it is never null after this
	 * call.
	 */
	public final ValueList getFonts()
	{
		if (fonts == null)
		{
			fonts = CurrencyData.newDefault();
			XmlElement styles = stylesPart.endMarker.findChildNamed("fonts", 0);
			if (styles != null)
			{
				ValueList nodes = styles.children;
				int nodeCount = CurrencyData.sizeOf(nodes);
				for (int i = 0; i < nodeCount; i++)
				{
					XmlElement e = (XmlElement) CurrencyData.elementAt(nodes, i);
					FontProperties p = new FontProperties(this);
					CurrencyData.addItem(fonts, p, false);
					p.element = e;
				}
			}
		}
		return fonts;
	}
	
	public final ValueList getFills()
	{
		if (fills == null)
		{
			fills = CurrencyData.newDefault();
			XmlElement styles = stylesPart.endMarker.findChildNamed("fills", 0);
			if (styles != null)
			{
				ValueList nodes = styles.children;
				int nodeCount = CurrencyData.sizeOf(nodes);
				for (int i = 0; i < nodeCount; i++)
				{
					XmlElement e = (XmlElement) CurrencyData.elementAt(nodes, i);
					PatternFill p = new PatternFill(this);
					CurrencyData.addItem(fills, p, false);
					p.element = e;
				}
			}
		}
		return fills;
	}
	
	/**
	 * Number formats are kept in XML order, but unlike the other lists their ids come from each
	 * entry's numFmtId attribute rather than from list position.
	 */
	private ValueList getNumFmts()
	{
		if (numFmts == null)
		{
			numFmts = CurrencyData.newDefault();
			XmlElement styles = stylesPart.endMarker.findChildNamed("numFmts", 0);
			if (styles != null)
			{
				ValueList nodes = styles.children;
				int nodeCount = CurrencyData.sizeOf(nodes);
				for (int i = 0; i < nodeCount; i++)
				{
					XmlElement e = (XmlElement) CurrencyData.elementAt(nodes, i);
					NumberFormatStyle p = new NumberFormatStyle(this);
					CurrencyData.addItem(numFmts, p, false);
					p.element = e;
				}
			}
		}
		return numFmts;
	}
	
	public final ValueList getBorders()
	{
		if (borders == null)
		{
			borders = CurrencyData.newDefault();
			XmlElement styles = stylesPart.endMarker.findChildNamed("borders", 0);
			if (styles != null)
			{
				ValueList nodes = styles.children;
				int nodeCount = CurrencyData.sizeOf(nodes);
				for (int i = 0; i < nodeCount; i++)
				{
					XmlElement e = (XmlElement) CurrencyData.elementAt(nodes, i);
					BorderSet2 p = new BorderSet2(this);
					CurrencyData.addItem(borders, p, false);
					p.element = e;
				}
			}
		}
		return borders;
	}
	
	private ValueList getCellStyles()
	{
		if (cellStyles == null)
		{
			cellStyles = CurrencyData.newDefault();
			XmlElement styles = stylesPart.endMarker.findChildNamed("cellStyles", 0);
			if (styles != null)
			{
				ValueList nodes = styles.children;
				int nodeCount = CurrencyData.sizeOf(nodes);
				for (int i = 0; i < nodeCount; i++)
				{
					XmlElement e = (XmlElement) CurrencyData.elementAt(nodes, i);
					NamedCellStyle p = new NamedCellStyle(this);
					CurrencyData.addItem(cellStyles, p, false);
					p.element = e;
				}
			}
		}
		return cellStyles;
	}
	
	/**
	 * Differential formats are wrapped as CellFormat4, not CellFormat5, and this class only reads
	 * them.
	 */
	public final ValueList getDxfs()
	{
		if (dxfs == null)
		{
			dxfs = CurrencyData.newDefault();
			XmlElement styles = stylesPart.endMarker.findChildNamed("dxfs", 0);
			if (styles != null)
			{
				ValueList nodes = styles.children;
				int nodeCount = CurrencyData.sizeOf(nodes);
				for (int i = 0; i < nodeCount; i++)
				{
					XmlElement e = (XmlElement) CurrencyData.elementAt(nodes, i);
					CellFormat4 p = new CellFormat4(this);
					CurrencyData.addItem(dxfs, p, false);
					p.element = e;
				}
			}
		}
		return dxfs;
	}
	
	private ValueList getTableStyles()
	{
		if (tableStyles == null)
		{
			tableStyles = CurrencyData.newDefault();
			XmlElement styles = stylesPart.endMarker.findChildNamed("tableStyles", 0);
			if (styles != null)
			{
				ValueList nodes = styles.children;
				int nodeCount = CurrencyData.sizeOf(nodes);
				for (int i = 0; i < nodeCount; i++)
				{
					XmlElement e = (XmlElement) CurrencyData.elementAt(nodes, i);
					NamedTableStyle p = new NamedTableStyle(this);
					CurrencyData.addItem(tableStyles, p, false);
					p.element = e;
				}
			}
		}
		return tableStyles;
	}
	
	/**
	 * The index is the font's list position, which is the fontId an xf stores. A found font gets
	 * ensureBuilt before it is returned, and null passes through unchanged.
	 */
	public final FontProperties getFont(int index)
	{
		FontProperties fs = (FontProperties) CurrencyData.getItem((ArgList) getFonts(), index);
		if (fs != null) fs.ensureBuilt();
		return fs;
	}
	
	/**
	 * Number format ids are attributes, not positions, so this scans the custom list for the first
	 * entry whose id equals numFmtId. An id with no custom entry returns null.
	 */
	public final NumberFormatStyle getNumFmt(int numFmtId)
	{
		NumberFormatStyle results = null;
		ValueList numFmts1 = getNumFmts();
		int count = CurrencyData.sizeOf(numFmts1);
		for (int i = 0; i < count; i++)
		{
			NumberFormatStyle pNew = (NumberFormatStyle) CurrencyData.elementAt(numFmts1, i);
			if (numFmtId == pNew.getNumFmtId()) { results = pNew; break; }
		}
		if (results != null) results.ensureBuilt();
		return results;
	}
	
	public final PatternFill getFill(int index)
	{
		PatternFill pfs = (PatternFill) CurrencyData.getItem((ArgList) getFills(), index);
		if (pfs != null) pfs.ensureBuilt();
		return pfs;
	}
	
	/**
	 * Returns the first style whose name equals the argument under CurrencyData.equals, or null
	 * when none matches. The result gets neither ensureBuilt nor load.
	 */
	public final NamedCellStyle getCellStyle(String name)
	{
		NamedCellStyle pNew = null;
		int count = CurrencyData.sizeOf((ArgList) getCellStyles());
		for (int i = 0; i < count; i++)
		{
			pNew = (NamedCellStyle) CurrencyData.elementAt(getCellStyles(), i);
			if (CurrencyData.equals(pNew.getName(), name)) return pNew;
		}
		return null;
	}
	
	public final CellFormat4 getDxf(int index)
	{
		return (CellFormat4) CurrencyData.getItem((ArgList) getDxfs(), index);
	}
	
	/**
	 * pNew is reset to null after every mismatch, so a full scan without a match returns null.
	 * Only a found style gets load() called.
	 */
	public final NamedTableStyle getTableStyle(StringValue name)
	{
		NamedTableStyle pNew = null;
		int count = CurrencyData.sizeOf((ArgList) getTableStyles());
		for (int i = 0; i < count; i++)
		{
			pNew = (NamedTableStyle) CurrencyData.elementAt(getTableStyles(), i);
			if (CurrencyData.equals(name, pNew.getName())) break;
			pNew = null;
		}
		if (pNew != null) pNew.load();
		return pNew;
	}
	
	/**
	 * Returns the first index whose font is sameAs the given properties, or -1. indexOf relies on
	 * -1 to decide whether to copy the font in.
	 */
	public final int indexOfFont(FontProperties pProps)
	{
		ValueList fonts1 = getFonts();
		int count = CurrencyData.sizeOf(fonts1);
		for (int i = 0; i < count; i++)
		{
			FontProperties fs = (FontProperties) CurrencyData.elementAt(fonts1, i);
			if (fs.sameAs(pProps)) return i;
		}
		return -1;
	}
	
	/**
	 * Same scan as indexOfFont, but compared with matches. It returns -1 when no fill matches.
	 */
	public final int indexOfFill(PatternFill pProps)
	{
		ValueList fills1 = getFills();
		int count = CurrencyData.sizeOf(fills1);
		for (int i = 0; i < count; i++)
		{
			PatternFill pfs = (PatternFill) CurrencyData.elementAt(fills1, i);
			if (pfs.matches(pProps)) return i;
		}
		return -1;
	}
	
	public final int indexOfBorder(BorderSet2 pProps)
	{
		ValueList borders1 = getBorders();
		int count = CurrencyData.sizeOf(borders1);
		for (int i = 0; i < count; i++)
		{
			BorderSet2 pNew = (BorderSet2) CurrencyData.elementAt(borders1, i);
			if (pNew.matches(pProps)) return i;
		}
		return -1;
	}
	
	/**
	 * Appends a font entry and element, rewrites the fonts count, and returns the new wrapper,
	 * whose id is the last list index. With addDefaults the element gets size, theme color, name,
	 * family and scheme children. copyFont passes false because it sets only what the source
	 * carries.
	 */
	private FontProperties createFont(boolean addDefaults)
	{
		ValueList fonts1 = getFonts();
		FontProperties pFont = new FontProperties(this);
		CurrencyData.addItem(fonts1, pFont, false);
		XmlElement pNew = stylesPart.endMarker.getOrAddNamedChild("fonts", false);
		pFont.element = pNew.addChildNamed("font", false);
		if (addDefaults)
		{
			pFont.element.addChildWithNamedAttribute("sz", "val", new StringValue("11"));
			pFont.element.addChildWithNamedAttribute("color", "theme", CurrencyData.getCachedDigit(2));
			pFont.element.addChildWithNamedAttribute("name", "val", new StringValue("Calibri"));
			pFont.element.addChildWithNamedAttribute("family", "val", new StringValue("2"));
			pFont.element.addChildWithNamedAttribute("scheme", "val", new StringValue("minor"));
		}
		StringValue vCount = CurrencyData.valueAt(CurrencyData.sizeAsValue(fonts1), 0);
		pNew.setNamedAttribute("count", vCount);
		if (vCount != null) vCount.release();
		return pFont;
	}
	
	/**
	 * Returns the id of the first custom format whose code equals formatCode. Otherwise it adds a
	 * new entry with an id one above the highest scanned id.
	 */
	public final int getOrAddNumFmtId(StringValue formatCode)
	{
		int nNumberFormat = 0;
		ValueList numFmts1 = getNumFmts();
		int count = CurrencyData.sizeOf(numFmts1);
		// a new custom format gets an id above all existing ones, at least 164
		int uniqueId = 163;
		for (int i = 0; i < count; i++)
		{
			NumberFormatStyle pNew = (NumberFormatStyle) CurrencyData.elementAt(numFmts1, i);
			if (CurrencyData.equals(formatCode, pNew.getFormatCode()))
			{
				nNumberFormat = pNew.getNumFmtId();
				break;
			}
			// uniqueId matters only when no match is found, and then every entry has been scanned.
			// For example, existing ids 164 and 170 give a new id of 171, and no existing formats
			// give 164.
			uniqueId = MathUtil.maxInt(uniqueId, pNew.getNumFmtId());
		}
		if (nNumberFormat == 0)
		{
			uniqueId++;
			NumberFormatStyle rData = new NumberFormatStyle(this);
			CurrencyData.addItem(numFmts1, rData, false);
			// Unlike the other lists, the numFmts element is fetched with getOrInsertNamedChild at
			// position 0 rather than with getOrAddNamedChild.
			XmlElement pNew = stylesPart.endMarker.getOrInsertNamedChild("numFmts", false, 0);
			rData.element = pNew.addChildNamed("numFmt", false);
			rData.setNumFmtId(uniqueId);
			rData.setFormatCode(formatCode);
			StringValue vCount = CurrencyData.valueAt(CurrencyData.sizeAsValue(numFmts1), 0);
			pNew.setNamedAttribute("count", vCount);
			if (vCount != null) vCount.release();
			nNumberFormat = uniqueId;
		}
		return nNumberFormat;
	}
	
	/**
	 * Builds a new font without defaults and copies each property only when the source's matching
	 * flag is set, so unset properties stay absent. Color is the exception: it is copied whenever
	 * the source has one, into a color created on the new font.
	 */
	public final FontProperties copyFont(FontProperties pSrc)
	{
		FontProperties pFont = createFont(false);
		if (pSrc.hasFlag(16)) pFont.setSize(pSrc.getSize());
		ColorSpec pColor = pSrc.getColor();
		if (pColor != null)
		{
			ColorSpec pNew = pFont.getOrCreateColor();
			pNew.copyFrom(pColor);
		}
		if (pSrc.hasFlag(8))
		{
			StringValue fontName = pSrc.getName();
			pFont.setName(fontName);
		}
		if (pSrc.hasFlag(128)) pFont.setFamily(pSrc.getFamily());
		if (pSrc.hasFlag(64))
		{
			int fontScheme = pSrc.getScheme();
			pFont.setScheme(fontScheme);
		}
		if (pSrc.hasFlag(1)) pFont.setBold(pSrc.isBold());
		if (pSrc.hasFlag(2)) pFont.setItalic(pSrc.isItalic());
		if (pSrc.hasFlag(4)) pFont.setUnderline(pSrc.getUnderline());
		if (pSrc.hasFlag(16384)) pFont.setVertAlign(pSrc.getVertAlign());
		if (pSrc.hasFlag(256)) pFont.setCharset(pSrc.getCharset());
		if (pSrc.hasFlag(512)) pFont.setCondense(pSrc.isCondense());
		if (pSrc.hasFlag(1024)) pFont.setExtend(pSrc.isExtend());
		if (pSrc.hasFlag(2048)) pFont.setOutline(pSrc.isOutline());
		if (pSrc.hasFlag(4096)) pFont.setShadow(pSrc.isShadow());
		if (pSrc.hasFlag(8192)) pFont.setStrike(pSrc.isStrike());
		return pFont;
	}
	
	/**
	 * The new fill starts as pattern type none from createFill. Foreground, background and pattern
	 * type are each copied only when their flag is set, so a source with none of those flags
	 * yields a plain none fill.
	 */
	public final PatternFill copyFill(PatternFill pSrc)
	{
		PatternFill pfs = createFill();
		if (pSrc.hasFlag(4))
		{
			ColorSpec pNew = pfs.resolveFgColor();
			pNew.copyFrom(pSrc.fgColor);
		}
		if (pSrc.hasFlag(2))
		{
			ColorSpec pNew = pfs.resolveBgColor();
			pNew.copyFrom(pSrc.bgColor);
		}
		if (pSrc.hasFlag(1))
		{
			pfs.setPatternType(pSrc.getPatternType());
		}
		return pfs;
	}
	
	/**
	 * Diagonal settings and all five sides are copied unconditionally, with no flag checks. Sides
	 * are fetched with true on both the new and the source border.
	 */
	public final BorderSet2 copyBorder(BorderSet2 pSrc)
	{
		BorderSet2 pNew = createBorder();
		pNew.setDiagonalUp(pSrc.getDiagonalUp());
		pNew.setDiagonalDown(pSrc.getDiagonalDown());
		BorderSide2 pLeftNew = pNew.getLeftBorder(true);
		BorderSide2 pRightNew = pNew.getRightBorder(true);
		BorderSide2 pTopNew = pNew.getTopBorder(true);
		BorderSide2 pBottomNew = pNew.getBottomBorder(true);
		BorderSide2 pDiagonalNew = pNew.getDiagonalBorder(true);
		BorderSide2 pLeft = pSrc.getLeftBorder(true);
		BorderSide2 pRight = pSrc.getRightBorder(true);
		BorderSide2 pTop = pSrc.getTopBorder(true);
		BorderSide2 pBottom = pSrc.getBottomBorder(true);
		BorderSide2 pDiagonal = pSrc.getDiagonalBorder(true);
		pLeftNew.copyFrom(pLeft);
		pRightNew.copyFrom(pRight);
		pTopNew.copyFrom(pTop);
		pBottomNew.copyFrom(pBottom);
		pDiagonalNew.copyFrom(pDiagonal);
		return pNew;
	}
	
	/**
	 * The five empty side children are written in left, right, top, bottom, diagonal order. The
	 * borders count is then updated from the list size.
	 */
	private BorderSet2 createBorder()
	{
		ValueList borders1 = getBorders();
		BorderSet2 bs = new BorderSet2(this);
		CurrencyData.addItem(borders1, bs, false);
		XmlElement pNew = stylesPart.endMarker.getOrAddNamedChild("borders", false);
		bs.element = pNew.addChildNamed("border", false);
		bs.element.addChildNamed("left", false);
		bs.element.addChildNamed("right", false);
		bs.element.addChildNamed("top", false);
		bs.element.addChildNamed("bottom", false);
		bs.element.addChildNamed("diagonal", false);
		StringValue vCount = CurrencyData.valueAt(CurrencyData.sizeAsValue(borders1), 0);
		pNew.setNamedAttribute("count", vCount);
		if (vCount != null) vCount.release();
		return bs;
	}
	
	/**
	 * Returns null for an index with no item. A found border gets ensureBuilt before it is
	 * returned.
	 */
	public final BorderSet2 getBorder(int index)
	{
		BorderSet2 pProps = (BorderSet2) CurrencyData.getItem((ArgList) getBorders(), index);
		if (pProps != null) pProps.ensureBuilt();
		return pProps;
	}
}
