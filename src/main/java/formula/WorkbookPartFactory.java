/*
 * Builds the parts of a minimal spreadsheet package in memory, and converts between integer codes
 * and typed values for fonts, borders, fills and conditional formats. initWorkbook drives the
 * construction. It fills a WorkbookPart with a content-types registry, root relationships, a
 * stylesheet part, an empty workbook document and workbook relationships that link the styles
 * part, so the part names and relationship targets written by the private helpers must stay in
 * step. Most of the other static methods are switches from one code space to another, where
 * unlisted inputs fall to a fixed default. convertDxf turns a CellFormat4 into a
 * ShapeHolderContainer by way of readColorInfo, convertBorder, convertSeries and convertFont.
 */
package formula;

public final class WorkbookPartFactory extends DocumentLayoutHelper
{
	/**
	 * Fills each part field of workbook in a fixed order. The WorkbookSheets object gets its owner
	 * back-reference before its document is built. createWorkbookPart is called with false, so the
	 * workbook's sheets element is left with no sheet child. The workbook relationships are
	 * created last, by linkStylesPart.
	 */
	public static void initWorkbook(WorkbookPart workbook, boolean b)
	{
		workbook.zip = new EntryFinder();
		workbook.contentTypes = createContentTypesPart(workbook);
		workbook.rootRels = createRootRelsPart();
		workbook.workbook = new StyleSheet(workbook);
		workbook.workbook.stylesPart = createStylesPart();
		workbook.sheets2 = new WorkbookSheets();
		workbook.sheets2.owner = workbook;
		createWorkbookPart(workbook.sheets2, false);
		linkStylesPart(workbook);
	}

	private static ContentTypeRegistry createContentTypesPart(WorkbookPart workbookInfo)
	{
		// Builds the content-types registry: two Default rules by extension (rels and xml) and two
		// overrides, for /xl/workbook.xml and /xl/styles.xml. The styles part name must agree with
		// the relative target styles.xml that linkStylesPart writes, which names /xl/styles.xml
		// only when resolved from the xl folder.
		ContentTypeRegistry typeRegistry = new ContentTypeRegistry(workbookInfo);
		typeRegistry.workbookEntry = new ContentTypeEntry();
		// workbookEntry is the override for the main workbook part. Its part name
		// must agree with the root relationship's target.
		typeRegistry.workbookEntry.partName = CurrencyData.copyElcOrDefault(new StringValue("/xl/workbook.xml"), false, TriBool._invalid_bool);
		typeRegistry.workbookEntry.contentType = CurrencyData.copyElcOrDefault(new StringValue("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml"), false, TriBool._invalid_bool);
		typeRegistry.primaryEntry = new ContentTypeEntry();
		typeRegistry.primaryEntry.partName = CurrencyData.copyElcOrDefault(new StringValue("/xl/styles.xml"), false, TriBool._invalid_bool);
		typeRegistry.primaryEntry.contentType = CurrencyData.copyElcOrDefault(new StringValue("application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml"), false, TriBool._invalid_bool);
		typeRegistry.typesDocument = new XmlDeclaration();
		XmlUtils.initAttributes(typeRegistry.typesDocument.attributes);
		// The endMarker element serves as the document root. Naming it Types and giving it the
		// content-types namespace makes this a package content-types document.
		typeRegistry.typesDocument.endMarker.setText(new StringValue("Types"));
		typeRegistry.typesDocument.endMarker.putAttribute("xmlns", new StringValue("http://schemas.openxmlformats.org/package/2006/content-types"));
		XmlElement defaultRels = typeRegistry.typesDocument.endMarker.addChildNamed("Default", false);
		defaultRels.putAttribute("Extension", new StringValue("rels"));
		defaultRels.putAttribute("ContentType", new StringValue("application/vnd.openxmlformats-package.relationships+xml"));
		XmlElement defaultXml = typeRegistry.typesDocument.endMarker.addChildNamed("Default", false);
		defaultXml.putAttribute("Extension", new StringValue("xml"));
		defaultXml.putAttribute("ContentType", new StringValue("application/xml"));
		// The overrides are registered only after both entries have their part name and content
		// type set.
		typeRegistry.addEntry(typeRegistry.workbookEntry);
		typeRegistry.addEntry(typeRegistry.primaryEntry);
		return typeRegistry;
	}

	private static RelationshipsPart createRootRelsPart()
	{
		// The root relationships hold one officeDocument relationship with Id rId1. Its Target has
		// no leading slash because it is relative to the package root, and it must name the same
		// part as workbookEntry.
		RelationshipsPart rootRels = new RelationshipsPart();
		// Called for its effect: the next line reads rootRels.xmlDocument directly, so the
		// document must be in place first.
		rootRels.getXmlDocument();
		XmlElement relEntry = rootRels.xmlDocument.endMarker.addChildNamed("Relationship", false);
		relEntry.putAttribute("Id", new StringValue("rId1"));
		relEntry.putAttribute("Type", new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument"));
		relEntry.putAttribute("Target", new StringValue("xl/workbook.xml"));
		return rootRels;
	}

	static XmlDeclaration createStylesPart()
	{
		// Returns a minimal styleSheet document: one font, two fills (none and gray125), one empty
		// border, one cell-style xf, three cell xfs, the Normal cell style, an empty dxfs list and
		// table-style defaults. Each section's count attribute is written as a fixed value, so
		// adding or removing a child means updating that count to match.
		XmlDeclaration stylesDoc = new XmlDeclaration();
		XmlUtils.initAttributes(stylesDoc.attributes);
		stylesDoc.endMarker.setText(new StringValue("styleSheet"));
		stylesDoc.endMarker.putAttribute("xmlns", new StringValue("http://schemas.openxmlformats.org/spreadsheetml/2006/main"));
		// The variable fonts is reused for each section element in turn (fills, borders,
		// cellStyleXfs and the rest), not only the fonts section.
		XmlElement fonts = stylesDoc.endMarker.addChildWithNamedAttribute("fonts", "count", CurrencyData.getCachedDigit(2));
		XmlElement font = fonts.addChildNamed("font", false);
		font.addChildWithNamedAttribute("sz", "val", new StringValue("11"));
		font.addChildWithNamedAttribute("color", "theme", CurrencyData.getCachedDigit(2));
		font.addChildWithNamedAttribute("name", "val", new StringValue("Calibri"));
		font.addChildWithNamedAttribute("family", "val", new StringValue("2"));
		font.addChildWithNamedAttribute("scheme", "val", new StringValue("minor"));
		fonts = stylesDoc.endMarker.addChildWithNamedAttribute("fills", "count", new StringValue("2"));
		XmlElement fill = fonts.addChildNamed("fill", false);
		fill.addChildWithNamedAttribute("patternFill", "patternType", new StringValue("none"));
		fill = fonts.addChildNamed("fill", false);
		fill.addChildWithNamedAttribute("patternFill", "patternType", new StringValue("gray125"));
		fonts = stylesDoc.endMarker.addChildWithNamedAttribute("borders", "count", CurrencyData.getCachedDigit(2));
		XmlElement border = fonts.addChildNamed("border", false);
		border.addChildNamed("left", false);
		border.addChildNamed("right", false);
		border.addChildNamed("top", false);
		border.addChildNamed("bottom", false);
		border.addChildNamed("diagonal", false);
		fonts = stylesDoc.endMarker.addChildWithNamedAttribute("cellStyleXfs", "count", CurrencyData.getCachedDigit(2));
		XmlElement xf = fonts.addChildWithNamedAttribute("xf", "numFmtId", CurrencyData.getCachedDigit(1));
		xf.putAttribute("fontId", CurrencyData.getCachedDigit(1));
		xf.putAttribute("fillId", CurrencyData.getCachedDigit(1));
		xf.putAttribute("borderId", CurrencyData.getCachedDigit(1));
		// The three cell xfs differ in numFmtId and applyNumberFormat. The first has no
		// applyNumberFormat, and the next two use built-in format ids 14 and 9 with
		// applyNumberFormat set. Cells refer to cell xfs by zero-based position, so their order
		// matters.
		fonts = stylesDoc.endMarker.addChildWithNamedAttribute("cellXfs", "count", new StringValue("3"));
		xf = fonts.addChildWithNamedAttribute("xf", "numFmtId", CurrencyData.getCachedDigit(1));
		xf.putAttribute("fontId", CurrencyData.getCachedDigit(1));
		xf.putAttribute("fillId", CurrencyData.getCachedDigit(1));
		xf.putAttribute("borderId", CurrencyData.getCachedDigit(1));
		xf.putAttribute("xfId", CurrencyData.getCachedDigit(1));
		xf = fonts.addChildWithNamedAttribute("xf", "numFmtId", new StringValue("14"));
		xf.putAttribute("fontId", CurrencyData.getCachedDigit(1));
		xf.putAttribute("fillId", CurrencyData.getCachedDigit(1));
		xf.putAttribute("borderId", CurrencyData.getCachedDigit(1));
		xf.putAttribute("xfId", CurrencyData.getCachedDigit(1));
		xf.putAttribute("applyNumberFormat", CurrencyData.getCachedDigit(2));
		xf = fonts.addChildWithNamedAttribute("xf", "numFmtId", new StringValue("9"));
		xf.putAttribute("fontId", CurrencyData.getCachedDigit(1));
		xf.putAttribute("fillId", CurrencyData.getCachedDigit(1));
		xf.putAttribute("borderId", CurrencyData.getCachedDigit(1));
		xf.putAttribute("xfId", CurrencyData.getCachedDigit(1));
		xf.putAttribute("applyNumberFormat", CurrencyData.getCachedDigit(2));
		fonts = stylesDoc.endMarker.addChildWithNamedAttribute("cellStyles", "count", CurrencyData.getCachedDigit(2));
		XmlElement cellStyle = fonts.addChildNamed("cellStyle", false);
		cellStyle.putAttribute("name", new StringValue("Normal"));
		cellStyle.putAttribute("xfId", CurrencyData.getCachedDigit(1));
		cellStyle.putAttribute("builtinId", CurrencyData.getCachedDigit(1));
		fonts = stylesDoc.endMarker.addChildWithNamedAttribute("dxfs", "count", CurrencyData.getCachedDigit(1));
		fonts = stylesDoc.endMarker.addChildWithNamedAttribute("tableStyles", "count", CurrencyData.getCachedDigit(1));
		fonts.putAttribute("defaultTableStyle", new StringValue("TableStyleMedium9"));
		fonts.putAttribute("defaultPivotStyle", new StringValue("PivotStyleLight16"));
		return stylesDoc;
	}

	private static void createWorkbookPart(WorkbookSheets workbookXml, boolean b)
	{
		// Writes the workbook document. The root element gets the main namespace and the r prefix
		// needed by a sheet's r:id attribute, followed by fixed fileVersion, workbookPr, one
		// bookView, a sheets element and calcPr.
		workbookXml.doc = new XmlDeclaration();
		XmlUtils.initAttributes(workbookXml.doc.attributes);
		workbookXml.doc.endMarker.setText(new StringValue("workbook"));
		workbookXml.doc.endMarker.putAttribute("xmlns", new StringValue("http://schemas.openxmlformats.org/spreadsheetml/2006/main"));
		workbookXml.doc.endMarker.putAttribute("xmlns:r", new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
		XmlElement fileVersion = workbookXml.doc.endMarker.addChildNamed("fileVersion", false);
		fileVersion.putAttribute("appName", new StringValue("xl"));
		fileVersion.putAttribute("lastEdited", new StringValue("4"));
		fileVersion.putAttribute("lowestEdited", new StringValue("4"));
		fileVersion.putAttribute("rupBuild", new StringValue("4506"));
		workbookXml.doc.endMarker.addChildWithNamedAttribute("workbookPr", "defaultThemeVersion", new StringValue("124226"));
		XmlElement bookViews = workbookXml.doc.endMarker.addChildNamed("bookViews", false);
		XmlElement workbookView = bookViews.addChildNamed("workbookView", false);
		workbookView.putAttribute("xWindow", new StringValue("240"));
		workbookView.putAttribute("yWindow", new StringValue("240"));
		workbookView.putAttribute("windowWidth", new StringValue("25360"));
		workbookView.putAttribute("windowHeight", new StringValue("18780"));
		XmlElement sheets = workbookXml.doc.endMarker.addChildNamed("sheets", false);
		// A single Sheet1 entry pointing at relationship rId1 is added only when b is true.
		// initWorkbook passes false, so workbooks it builds start with no sheets.
		if (b)
		{
			XmlElement sheet = sheets.addChildWithNamedAttribute("sheet", "name", new StringValue("Sheet1"));
			sheet.putAttribute("sheetId", CurrencyData.getCachedDigit(2));
			sheet.putAttribute("r:id", new StringValue("rId1"));
		}
		workbookXml.doc.endMarker.addChildWithNamedAttribute("calcPr", "calcId", new StringValue("125725"));
	}

	private static void linkStylesPart(WorkbookPart workbookInfo)
	{
		// Replaces workbookRels with a fresh part holding one styles relationship whose target,
		// styles.xml, must agree with the styles override in the content types.
		workbookInfo.workbookRels = new RelationshipsPart();
		workbookInfo.workbookRels.getXmlDocument();
		StringValue stylesId = workbookInfo.workbookRels.addRelationship(new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles"), new StringValue("styles.xml"), 1);
		// The id returned by addRelationship is not kept, so it is released here after a null
		// check.
		if (stylesId != null)
			stylesId.release();
	}

	public static StringValue rangeReference(int firstRow, int firstCol, int lastRow, int lastCol)
	{
		StringValue r;
		// A range with identical corners collapses to a single cell reference. Otherwise the two
		// corner references are joined with a colon: for (0,0,4,1), the reference for row 0 column
		// 0, then ':', then the one for row 4 column 1. The corners are not reordered, so the
		// caller must pass them in the intended order.
		if (firstRow == lastRow && firstCol == lastCol)
		{
			r = ColorUtil.cellRef(firstRow, firstCol, false, false);
		}
		else
		{
			StringValue result = ColorUtil.cellRef(firstRow, firstCol, false, false);
			StringValue cellRef2 = ColorUtil.cellRef(lastRow, lastCol, false, false);
			// r is built from result and cellRef2 before the two temporaries are released, so the
			// releases must stay after the appends. The returned value belongs to the caller.
			r = CurrencyData.newBuilderFromElc(result, true);
			CurrencyData.appendChar(r, ':');
			CurrencyData.appendIfPresent(r, cellRef2);
			if (result != null)
				result.release();
			if (cellRef2 != null)
				cellRef2.release();
		}
		return r;
	}

	public static int toFontSchemeCode(int fontScheme)
	{
		// Remaps codes 1 to 13 one-to-one onto 1 to 13; for example, 12 gives 5 and 13 gives 1.
		// Any other input, including 0 and negatives, yields 0. convertBorder feeds it a border
		// side's styleIndex.
		int code = 0;
		switch (fontScheme)
		{
			case 3:
				code = 3; break;
			case 4:
				code = 4; break;
			case 12:
				code = 5; break;
			case 5:
				code = 6; break;
			case 6:
				code = 7; break;
			case 7:
				code = 2; break;
			case 10:
				code = 8; break;
			case 1:
				code = 9; break;
			case 8:
				code = 10; break;
			case 2:
				code = 11; break;
			case 9:
				code = 12; break;
			case 11:
				code = 13; break;
			case 13:
				code = 1; break;
		}
		return code;
	}

	private static UnderlineType2 underlineOf(int underlineType)
	{
		// Inverse of underlineToInt: 3 is single, 4 single accounting, 1 double and 2 double
		// accounting. Every other code, including 0, gives none.
		UnderlineType2 ut = UnderlineType2._ut_none;
		switch (underlineType)
		{
			case 3:
				ut = UnderlineType2._ut_single; break;
			case 4:
				ut = UnderlineType2._ut_single_accounting; break;
			case 1:
				ut = UnderlineType2._ut_double; break;
			case 2:
				ut = UnderlineType2._ut_double_accounting; break;
		}
		return ut;
	}

	public static int underlineToInt(UnderlineType2 ut)
	{
		// Returns 0 for none and for any unlisted constant. As a result,
		// underlineOf(underlineToInt(x)) gives x back for none, single, single accounting, double
		// and double accounting.
		int underlineType = 0;
		switch (ut)
		{
			case _ut_single:
				underlineType = 3; break;
			case _ut_single_accounting:
				underlineType = 4; break;
			case _ut_double:
				underlineType = 1; break;
			case _ut_double_accounting:
				underlineType = 2; break;
		}
		return underlineType;
	}

	public static FontVerticalType vertAlignOf(int vertAlign)
	{
		// Pairs with vertAlignToInt: 1 is subscript, 2 superscript and any other code baseline,
		// which vertAlignToInt maps back to 0.
		FontVerticalType pfvt = FontVerticalType._fvt_baseline;
		switch (vertAlign)
		{
			case 1:
				pfvt = FontVerticalType._fvt_subscript; break;
			case 2:
				pfvt = FontVerticalType._fvt_superscript; break;
		}
		return pfvt;
	}

	public static int vertAlignToInt(FontVerticalType vertAlign)
	{
		int fva = 0;
		switch (vertAlign)
		{
			case _fvt_subscript:
				fva = 1; break;
			case _fvt_superscript:
				fva = 2; break;
		}
		return fva;
	}

	public static CondFormatType cfRuleTypeOf(int cfRuleType)
	{
		// Codes 1 to 18 each select one rule type; for example, 11 is expression and 17 is top10.
		// 0 and any other unlisted code give none.
		CondFormatType cft = CondFormatType._cfrt_none;
		switch (cfRuleType)
		{
			case 1:
				cft = CondFormatType._cfrt_aboveaverage; break;
			case 2:
				cft = CondFormatType._cfrt_beginswith; break;
			case 3:
				cft = CondFormatType._cfrt_cellis; break;
			case 11:
				cft = CondFormatType._cfrt_expression; break;
			case 13:
				cft = CondFormatType._cfrt_notcontainsblanks; break;
			case 15:
				cft = CondFormatType._cfrt_notcontainstext; break;
			case 7:
				cft = CondFormatType._cfrt_containstext; break;
			case 16:
				cft = CondFormatType._cfrt_timeperiod; break;
			case 4:
				cft = CondFormatType._cfrt_colorscale; break;
			case 10:
				cft = CondFormatType._cfrt_endswith; break;
			case 5:
				cft = CondFormatType._cfrt_containsblanks; break;
			case 6:
				cft = CondFormatType._cfrt_containserrors; break;
			case 14:
				cft = CondFormatType._cfrt_notcontainserrors; break;
			case 8:
				cft = CondFormatType._cfrt_databar; break;
			case 12:
				cft = CondFormatType._cfrt_iconset; break;
			case 18:
				cft = CondFormatType._cfrt_uniquevalues; break;
			case 9:
				cft = CondFormatType._cfrt_duplicatevalues; break;
			case 17:
				cft = CondFormatType._cfrt_top10; break;
		}
		return cft;
	}

	public static IconSetType iconSetOf(int code)
	{
		// Uses the same numbering as readIconSetId, so a code read from an iconSet attribute
		// converts straight to the type. For example, "4Rating" gives 12 and then _ist_4rating. 0
		// and unknown codes give noicons.
		IconSetType ist = IconSetType._ist_noicons;
		switch (code)
		{
			case 1:
				ist = IconSetType._ist_3arrows; break;
			case 2:
				ist = IconSetType._ist_3arrowsgray; break;
			case 3:
				ist = IconSetType._ist_3flags; break;
			case 4:
				ist = IconSetType._ist_3trafficlights1; break;
			case 5:
				ist = IconSetType._ist_3trafficlights2; break;
			case 6:
				ist = IconSetType._ist_3signs; break;
			case 7:
				ist = IconSetType._ist_3symbols; break;
			case 8:
				ist = IconSetType._ist_3symbols2; break;
			case 18:
				ist = IconSetType._ist_3stars; break;
			case 19:
				ist = IconSetType._ist_3triangles; break;
			case 9:
				ist = IconSetType._ist_4arrows; break;
			case 10:
				ist = IconSetType._ist_4arrowsgray; break;
			case 11:
				ist = IconSetType._ist_4redtoblack; break;
			case 12:
				ist = IconSetType._ist_4rating; break;
			case 13:
				ist = IconSetType._ist_4trafficlights; break;
			case 14:
				ist = IconSetType._ist_5arrows; break;
			case 15:
				ist = IconSetType._ist_5arrowsgray; break;
			case 16:
				ist = IconSetType._ist_5rating; break;
			case 17:
				ist = IconSetType._ist_5quarters; break;
			case 20:
				ist = IconSetType._ist_5boxes; break;
		}
		return ist;
	}

	public static int readIconSetId(XmlElement cfRule)
	{
		// A missing iconSet attribute, or a value matching none of the names below, leaves the
		// default 4, which iconSetOf treats as 3TrafficLights1. Only the text NoIcons yields 0.
		int code = 4;
		LiteralValue iconSetAttr = cfRule.findAttribute("iconSet");
		if (iconSetAttr != null)
		{
			if (iconSetAttr.equalsText(new StringValue("3Arrows")))
				code = 1;
			else if (iconSetAttr.equalsText(new StringValue("3ArrowsGray")))
				code = 2;
			else if (iconSetAttr.equalsText(new StringValue("3Flags")))
				code = 3;
			else if (iconSetAttr.equalsText(new StringValue("3TrafficLights1")))
				code = 4;
			else if (iconSetAttr.equalsText(new StringValue("3TrafficLights2")))
				code = 5;
			else if (iconSetAttr.equalsText(new StringValue("3Signs")))
				code = 6;
			else if (iconSetAttr.equalsText(new StringValue("3Symbols")))
				code = 7;
			else if (iconSetAttr.equalsText(new StringValue("3Symbols2")))
				code = 8;
			else if (iconSetAttr.equalsText(new StringValue("4Arrows")))
				code = 9;
			else if (iconSetAttr.equalsText(new StringValue("4ArrowsGray")))
				code = 10;
			else if (iconSetAttr.equalsText(new StringValue("4RedToBlack")))
				code = 11;
			else if (iconSetAttr.equalsText(new StringValue("4Rating")))
				code = 12;
			else if (iconSetAttr.equalsText(new StringValue("4TrafficLights")))
				code = 13;
			else if (iconSetAttr.equalsText(new StringValue("5Arrows")))
				code = 14;
			else if (iconSetAttr.equalsText(new StringValue("5ArrowsGray")))
				code = 15;
			else if (iconSetAttr.equalsText(new StringValue("5Rating")))
				code = 16;
			else if (iconSetAttr.equalsText(new StringValue("5Quarters")))
				code = 17;
			else if (iconSetAttr.equalsText(new StringValue("3Stars")))
				code = 18;
			else if (iconSetAttr.equalsText(new StringValue("3Triangles")))
				code = 19;
			else if (iconSetAttr.equalsText(new StringValue("5Boxes")))
				code = 20;
			else if (iconSetAttr.equalsText(new StringValue("NoIcons")))
				code = 0;
		}
		return code;
	}

	public static int cfValueTypeOf(int cfValueObj)
	{
		// Codes 1 to 8 pick the matching CfValueType constant; anything else gives
		// CfValueType.defaultType.
		int code = CfValueType.defaultType;
		switch (cfValueObj)
		{
			case 1:
				code = CfValueType.type1; break;
			case 2:
				code = CfValueType.type2; break;
			case 3:
				code = CfValueType.type3; break;
			case 4:
				code = CfValueType.type4; break;
			case 5:
				code = CfValueType.type5; break;
			case 6:
				code = CfValueType.type6; break;
			case 7:
				code = CfValueType.type7; break;
			case 8:
				code = CfValueType.type8; break;
		}
		return code;
	}

	public static int cfStdDevOf(int cfStdDevObj)
	{
		// Only 1 and 2 are mapped; every other code gives CfStdDevType.defaultDev.
		int code = CfStdDevType.defaultDev;
		switch (cfStdDevObj)
		{
			case 1:
				code = CfStdDevType.dev1; break;
			case 2:
				code = CfStdDevType.dev2; break;
		}
		return code;
	}

	public static CondFormatOperator cfRuleOperatorOf(int cfRuleOp)
	{
		// The default branch catches every unlisted code, including 0 and 1, and returns
		// beginswith. Each path assigns op, so the initial none is never returned.
		CondFormatOperator op = CondFormatOperator._cfrot_none;
		switch (cfRuleOp)
		{
			case 2:
				op = CondFormatOperator._cfrot_between; break;
			case 11:
				op = CondFormatOperator._cfrot_notcontains; break;
			case 3:
				op = CondFormatOperator._cfrot_containstext; break;
			case 4:
				op = CondFormatOperator._cfrot_endswith; break;
			case 5:
				op = CondFormatOperator._cfrot_equal; break;
			case 6:
				op = CondFormatOperator._cfrot_greaterthan; break;
			case 7:
				op = CondFormatOperator._cfrot_greaterthanorequal; break;
			case 8:
				op = CondFormatOperator._cfrot_lessthan; break;
			case 9:
				op = CondFormatOperator._cfrot_lessthanorequal; break;
			case 10:
				op = CondFormatOperator._cfrot_notbetween; break;
			case 12:
				op = CondFormatOperator._cfrot_notequal; break;
			default:
				op = CondFormatOperator._cfrot_beginswith; break;
		}
		return op;
	}

	public static CondFormatTimePeriod timePeriodOf(int timePeriodType)
	{
		// Codes 2 to 10 are mapped. 1, 0 and any other value reach the default and give last7days,
		// so none is never returned.
		CondFormatTimePeriod cfrtpt = CondFormatTimePeriod._cfrtpt_none;
		switch (timePeriodType)
		{
			case 4:
				cfrtpt = CondFormatTimePeriod._cfrtpt_nextmonth; break;
			case 5:
				cfrtpt = CondFormatTimePeriod._cfrtpt_nextweek; break;
			case 6:
				cfrtpt = CondFormatTimePeriod._cfrtpt_thismonth; break;
			case 2:
				cfrtpt = CondFormatTimePeriod._cfrtpt_lastmonth; break;
			case 3:
				cfrtpt = CondFormatTimePeriod._cfrtpt_lastweek; break;
			case 7:
				cfrtpt = CondFormatTimePeriod._cfrtpt_thisweek; break;
			case 8:
				cfrtpt = CondFormatTimePeriod._cfrtpt_today; break;
			case 9:
				cfrtpt = CondFormatTimePeriod._cfrtpt_tomorrow; break;
			case 10:
				cfrtpt = CondFormatTimePeriod._cfrtpt_yesterday; break;
			default:
				cfrtpt = CondFormatTimePeriod._cfrtpt_last7days; break;
		}
		return cfrtpt;
	}

	public static FontStyle readColorInfo(FontStyle result, ColorSpec colorSpec)
	{
		// Returns a new FontStyle built from colorSpec, or null when colorSpec is null; in that
		// case result is neither released nor returned. Callers pass the value being replaced as
		// result and store the return value in its place.
		FontStyle color = null;
		if (colorSpec != null)
		{
			// The old value is released before the new one is made. A caller must not use result
			// after passing a non-null colorSpec.
			if (result != null) result.release();
			int type = 0;
			boolean isAuto = false;
			int rgb = -256, indexed = 0, theme = 0;
			double tint = 0.0;
			// Flags are tested in priority order: 8 for an RGB value, 16 for a theme (tint is read
			// only when 32 is also set), 4 for an indexed color and 2 for auto. For example, flags
			// 16 and 32 give type 2 with theme and tint, and rgb stays at -256. With none of these
			// flags, the result is type 0, not auto, with the same defaults.
			if (colorSpec.hasFlag(8))
			{
				type = 1; rgb = colorSpec.getRgb();
			}
			else if (colorSpec.hasFlag(16))
			{
				type = 2; theme = colorSpec.getTheme();
				if (colorSpec.hasFlag(32)) tint = colorSpec.getTint();
			}
			else if (colorSpec.hasFlag(4))
			{
				type = 3; indexed = colorSpec.getIndexed();
			}
			else if (colorSpec.hasFlag(2))
			{
				type = 0; isAuto = colorSpec.isAuto();
			}
			color = new FontStyle(type, isAuto, indexed, rgb, theme, tint);
		}
		return color;
	}

	/**
	 * A data bar's axis position code (automatic 0, middle 1, none 2) as an AxisPosition code.
	 */
	public static int convertBorder(int axisPosition)
	{
		switch (axisPosition)
		{
			case 1: return AxisPosition.CENTERED;
			case 2: return AxisPosition.SPLIT;
			default: return AxisPosition.AUTOMATIC;
		}
	}

	/**
	 * A null side gives null. Otherwise the side's styleIndex goes through toFontSchemeCode and
	 * its color through readColorInfo.
	 */
	private static SlideLinkHolder convertBorder(BorderSide2 borderSide)
	{
		SlideLinkHolder f = null;
		if (borderSide != null)
		{
			f = new SlideLinkHolder();
			f.setIndex(toFontSchemeCode(borderSide.styleIndex));
			f.setLink(readColorInfo(f.getLink(), borderSide.colorInfo));
		}
		return f;
	}

	public static GeometryDataBlock convertSeries(GradientFill2 gFill)
	{
		// A null gradient gives null. Otherwise the gradient's bottom, degree, left, right and top
		// values go into the GeometryDataBlock's position, scale and rotation setters.
		GeometryDataBlock s = null;
		if (gFill != null)
		{
			s = new GeometryDataBlock();
			s.setPosX(gFill.getBottom());
			s.setPosY(gFill.getDegree());
			s.setScaleX(gFill.getLeft());
			s.setScaleY(gFill.getRight());
			s.setRotation(gFill.getTop());
			// Only gradient types 0 and 1 set a point count; any other type leaves it untouched.
			switch (gFill.getType())
			{
				case 0:
					s.setPointCount(0); break;
				case 1:
					s.setPointCount(1); break;
			}
			ArgList gStops = gFill.getStops();
			int gStopCnt = CurrencyData.sizeOf(gStops);
			// With no stops, neither points nor extra is set. Otherwise entry i of locs and item i
			// of clrs come from the same stop, so the two stay aligned. A stop whose fill is null
			// yields null from readColorInfo, which is still passed to appendValue.
			if (gStopCnt > 0)
			{
				double[] locs = new double[gStopCnt];
				ValueList clrs = CurrencyData.newDefault();
				// The loop bound is re-read from gStops and must equal gStopCnt, the size locs was
				// allocated with.
				for (int i = 0, count = CurrencyData.sizeOf(gStops); i < count; ++i)
				{
					GradientStop2 gStop = (GradientStop2)CurrencyData.itemAt(gStops, i);
					locs[i] = gStop.getPosition();
					FontStyle clr_data = readColorInfo(null, gStop.getFill());
					CurrencyData.appendValue(clrs, clr_data, false);
				}
				s.setPoints(locs);
				s.setExtra(clrs);
			}
		}
		return s;
	}

	public static TextStyleFlags convertFont(FontProperties font)
	{
		TextStyleFlags f = null;
		if (font != null)
		{
			f = new TextStyleFlags();
			// ensureBuilt runs before any flag is tested.
			font.ensureBuilt();
			// count is a bit mask of the properties present, not a tally, and its bits differ from
			// the source flags. Flag 8192 sets 4, flag 4 sets 8, flag 32 sets 0x10, flag 2048 sets
			// 0x20 and flag 4096 sets 0x40. For example, a font with bold and a color gives 1 |
			// 0x10 = 17.
			int count = 0;
			if (font.hasFlag(1))
			{
				f.setVisible(font.isBold());
				count |= 1;
			}
			if (font.hasFlag(2))
			{
				f.setEnabled(font.isItalic());
				count |= 2;
			}
			if (font.hasFlag(8192))
			{
				f.setLocked(font.isStrike());
				count |= 4;
			}
			if (font.hasFlag(4))
			{
				f.setUnits(underlineOf(font.getUnderline()));
				count |= 8;
			}
			if (font.hasFlag(2048))
			{
				f.setHidden(font.isOutline());
				count |= 0x20;
			}
			if (font.hasFlag(4096))
			{
				f.setSelected(font.isShadow());
				count |= 0x40;
			}
			if (font.hasFlag(32))
			{
				f.setFill(readColorInfo(f.getFill(), font.getColor()));
				count |= 0x10;
			}
			f.setCount(count);
		}
		return f;
	}

	public static ShapeHolderContainer convertDxf(CellFormat4 dxf)
	{
		// dxf must be non-null, because its getters are called without a check. The border, fill
		// and number-format groups are set only when present. The font group is always set, even
		// when convertFont returns null.
		ShapeHolderContainer s = new ShapeHolderContainer();
		BorderSet2 border = dxf.getBorder();
		if (border != null)
		{
			// The sides go into the six slots in a fixed order: top, bottom, left, right,
			// horizontal, vertical. Code reading first to sixth depends on this order.
			ShapeDataGroup d = new ShapeDataGroup();
			d.setFirst(convertBorder(border.getTopBorder(true)));
			d.setSecond(convertBorder(border.getBottomBorder(true)));
			d.setThird(convertBorder(border.getLeftBorder(true)));
			d.setFourth(convertBorder(border.getRightBorder(true)));
			d.setFifth(convertBorder(border.getHorizontalBorder(true)));
			d.setSixth(convertBorder(border.getVerticalBorder(true)));
			s.setTextProps(d);
		}
		PatternFill fill = dxf.getFill();
		if (fill != null)
		{
			ShapeInfoContainer c = new ShapeInfoContainer();
			// The pattern's background color goes to the fill slot and its foreground color to the
			// line slot; a missing color leaves its slot as constructed. The gradient goes through
			// convertSeries, which gives null when there is none.
			ColorSpec bgColor = fill.getBgColor();
			if (bgColor != null)
			{
				c.setFill(readColorInfo(c.getFill(), bgColor));
			}
			ColorSpec fgColor = fill.getFgColor();
			if (fgColor != null)
			{
				c.setLine(readColorInfo(c.getLine(), fgColor));
			}
			c.setGeometry(convertSeries(fill.getGradientFill()));
			s.setShapeProps(c);
		}
		s.setStyleProps(convertFont(dxf.getFont()));
		NumberFormatStyle numFmt = dxf.getNumFmt();
		if (numFmt != null)
		{
			ShapeNameHolder nameHolder = new ShapeNameHolder();
			// ensureBuilt runs before the format code is read, as with the font in convertFont.
			numFmt.ensureBuilt();
			nameHolder.setName(numFmt.getFormatCode());
			// the format id is read but not stored
			numFmt.getNumFmtId();
			s.setNameProps(nameHolder);
		}
		return s;
	}
}
