/*
 * Keeps one spreadsheet worksheet's XML part in step with edits to its cells, rows, columns, views
 * and the structures that point into them. Most element fields and object lists are caches that
 * stay null until first used, so loadSheetPart must run before nearly any other call, because
 * almost every lookup starts at sheetPart.endMarker. insertRows, insertColumns, deleteRows,
 * deleteColumns and moveRange each do their own row or column bookkeeping and then reach
 * shiftEverything. shiftEverything passes one box and one pair of deltas to a chain of shift
 * methods: cell formulas on every sheet, defined names, comments, drawings, conditional formats,
 * merges, panes, tables, pivot tables, hyperlinks, watches, scenarios, validations and the calc
 * chain. A second group reads conditional format rules in priority order and turns them into rule
 * value objects for callers.
 */
package formula;

/**
 * Each shift method edits the XML and the matching cached list together, so a list entry and its
 * element are always added or removed as a pair.
 */
final class Worksheet extends DocumentLayoutHelper {
	/**
	 * Cached result of looking up the spreadsheetml main namespace on the sheet root; every
	 * qualified child lookup in this class passes it.
	 */
	private StringValue mainNamespace = null;
	public StringValue sheetName = null;
	public StringValue sheetId = null;
	public StringValue relId = null;
	public StringValue rootTag = null;
	/**
	 * isWorksheet compares a non-empty rootTag to "worksheet" instead of inspecting the root
	 * element.
	 */
	public StringValue sheetState = null;
	/**
	 * The owning sheet collection; its owner gives access to the package parts, shared strings,
	 * the calc chain and the stylesheet.
	 */
	public WorkbookSheets workbook = null;
	private XmlElement colsNode = null;
	private XmlElement sheetViewsNode = null;
	private XmlElement sheetDataNode = null;
	private XmlElement sheetFormatNode = null;
	private XmlElement mergeCellsNode = null;
	/**
	 * The element that getSheetPath and readRelationshipId read r:id from, and that setSheetName
	 * writes the name attribute on.
	 */
	public XmlElement rootNode = null;
	/**
	 * ColumnInfo entries in the same order as the children of cols; addColumn and splitColumn rely
	 * on a list index also being the child index.
	 */
	private ValueList columns = null;
	/**
	 * Row objects stored at their row index, with null in the slots between rows that exist.
	 */
	private ValueList rows = null;
	public XmlDeclaration sheetPart = null;
	public XmlDeclaration commentsPart = null;
	public StringValue commentsPath = null;
	public VmlDrawingPart vmlDrawing = null;
	public ValueList conditionalFormats = null;
	private ExtensionList extList = null;
	/**
	 * Classic and extended conditional format rules merged into one list sorted by priority; built
	 * on first use by getFormatRecords.
	 */
	private ValueList formatRecords = null;
	public RelationshipsPart sheetRels = null;
	/**
	 * Zero means not measured yet; getMaxDigitWidth and getMaxDigitHeight measure both values on
	 * demand.
	 */
	private double maxDigitWidth = 0.0;
	private double maxDigitHeight = 0.0;
	/**
	 * The constructor sets -1 to mean "not computed"; getDefaultColWidth stores the width
	 * multiplied by 20.
	 */
	private short defaultColWidth = 0;
	public ValueList tables = null;
	public ValueList pivotTables = null;
	private ValueList hyperlinks = null;
	private XmlElement hyperlinksNode = null;
	private ValueList cellWatches = null;
	private XmlElement cellWatchesNode = null;
	private SqrefElement scenarioRange = null;
	private ValueList scenarios = null;
	private ValueList dataValidations = null;
	private XmlElement dataValidationsNode = null;
	private ValueList extDataValidations = null;
	private XmlElement extDataValidationsNode = null;
	/**
	 * Holds the last extLst child visited by getExtDataValidations, which is the matching
	 * extension whenever one was found.
	 */
	private XmlElement extLstNode = null;
	private ColorSpec columnStyle = null;
	/**
	 * Set once expandSharedFormulas has run, so later calls return at once.
	 */
	private boolean sharedFormulasExpanded = false;
	private XmlElement sheetProtectionNode = null;

	public Worksheet(WorkbookSheets workbook) {
		this.workbook = workbook;
		this.mainNamespace = null;
		this.sheetName = null;
		this.sheetId = null;
		this.relId = null;
		this.rootTag = null;
		this.sheetState = null;
		this.colsNode = null;
		this.sheetViewsNode = null;
		this.sheetDataNode = null;
		this.sheetFormatNode = null;
		this.mergeCellsNode = null;
		this.rootNode = null;
		this.columns = null;
		this.rows = null;
		this.sheetPart = null;
		this.commentsPart = null;
		this.commentsPath = null;
		this.vmlDrawing = null;
		this.conditionalFormats = null;
		this.extList = null;
		this.formatRecords = null;
		this.sheetRels = null;
		this.maxDigitWidth = 0.0;
		this.maxDigitHeight = 0.0;
		// -1 rather than the field default 0, because getDefaultColWidth tests for -1 to decide
		// whether to compute.
		this.defaultColWidth = -1;
		this.tables = null;
		this.pivotTables = null;
		this.hyperlinks = null;
		this.hyperlinksNode = null;
		this.cellWatches = null;
		this.cellWatchesNode = null;
		this.scenarioRange = null;
		this.scenarios = null;
		this.dataValidations = null;
		this.dataValidationsNode = null;
		this.extDataValidations = null;
		this.extDataValidationsNode = null;
		this.extLstNode = null;
		this.columnStyle = null;
		this.sharedFormulasExpanded = false;
		this.sheetProtectionNode = null;
	}

	@Override
	public final void onReleased() {
		if (this.mainNamespace != null) {
			this.mainNamespace.release();
			this.mainNamespace = null;
		}

		if (this.sheetName != null) {
			this.sheetName.release();
			this.sheetName = null;
		}

		if (this.sheetId != null) {
			this.sheetId.release();
			this.sheetId = null;
		}

		if (this.relId != null) {
			this.relId.release();
			this.relId = null;
		}

		if (this.rootTag != null) {
			this.rootTag.release();
			this.rootTag = null;
		}

		if (this.sheetState != null) {
			this.sheetState.release();
			this.sheetState = null;
		}

		// clearList runs before the null check, so it is also called when the list was never
		// built.
		CurrencyData.clearList(this.columns);
		if (this.columns != null) {
			this.columns.release();
			this.columns = null;
		}

		CurrencyData.clearList(this.rows);
		if (this.rows != null) {
			this.rows.release();
			this.rows = null;
		}

		if (this.sheetPart != null) {
			this.sheetPart.release();
			this.sheetPart = null;
		}

		if (this.commentsPart != null) {
			this.commentsPart.release();
			this.commentsPart = null;
		}

		if (this.commentsPath != null) {
			this.commentsPath.release();
			this.commentsPath = null;
		}

		if (this.vmlDrawing != null) {
			this.vmlDrawing.release();
			this.vmlDrawing = null;
		}

		CurrencyData.clearList(this.conditionalFormats);
		if (this.conditionalFormats != null) {
			this.conditionalFormats.release();
			this.conditionalFormats = null;
		}

		if (this.extList != null) {
			this.extList.release();
			this.extList = null;
		}

		CurrencyData.clearList(this.formatRecords);
		if (this.formatRecords != null) {
			this.formatRecords.release();
			this.formatRecords = null;
		}

		if (this.sheetRels != null) {
			this.sheetRels.release();
			this.sheetRels = null;
		}

		CurrencyData.clearList(this.tables);
		if (this.tables != null) {
			this.tables.release();
			this.tables = null;
		}

		CurrencyData.clearList(this.pivotTables);
		if (this.pivotTables != null) {
			this.pivotTables.release();
			this.pivotTables = null;
		}

		CurrencyData.clearList(this.hyperlinks);
		if (this.hyperlinks != null) {
			this.hyperlinks.release();
			this.hyperlinks = null;
		}

		CurrencyData.clearList(this.cellWatches);
		if (this.cellWatches != null) {
			this.cellWatches.release();
			this.cellWatches = null;
		}

		if (this.scenarioRange != null) {
			this.scenarioRange.release();
			this.scenarioRange = null;
		}

		CurrencyData.clearList(this.scenarios);
		if (this.scenarios != null) {
			this.scenarios.release();
			this.scenarios = null;
		}

		CurrencyData.clearList(this.dataValidations);
		if (this.dataValidations != null) {
			this.dataValidations.release();
			this.dataValidations = null;
		}

		CurrencyData.clearList(this.extDataValidations);
		if (this.extDataValidations != null) {
			this.extDataValidations.release();
			this.extDataValidations = null;
		}
	}

	public final void loadSheetPart() {
		// Loads the part only once; the path from getSheetPath is owned here and released right
		// after the load.
		if (this.sheetPart == null) {
			StringValue sheetPath = this.getSheetPath();
			this.sheetPart = this.workbook.owner.loadPartByName(sheetPath);
			if (sheetPath != null) {
				sheetPath.release();
			}
		}

	}

	private StringValue readRelationshipId() {
		ValueHolder holder = new ValueHolder();
		// The value is moved out of the holder with take; getSheetPath, the only caller, releases
		// it.
		this.rootNode.getAttributeValue("r:id", holder);
		return (StringValue) holder.take();
	}

	private XmlElement getColsNode() {
		// Only looks the element up; a missing cols element is searched for again on the next
		// call.
		if (this.colsNode == null) {
			this.colsNode = this.sheetPart.endMarker.findQualifiedChild(this
					.getMainNamespace(), "cols", 0);
		}

		return this.colsNode;
	}

	private XmlElement getOrCreateColsNode() {
		// cols is inserted directly before sheetData, and sheetData is created first when it is
		// missing so that the index exists.
		if (this.colsNode == null) {
			XmlElement root = this.sheetPart.endMarker;
			// getSheetDataNode(true) may itself insert a new sheetData at the end of the root or
			// before mergeCells.
			int position = root.indexOfChild(getSheetDataNode(true));
			this.colsNode = root.getOrInsertNamedChild("cols", false,
					position);
		}

		return this.colsNode;
	}

	private XmlElement getSheetViewsNode(boolean create) {
		if (this.sheetViewsNode == null) {
			XmlElement root = this.sheetPart.endMarker;
			this.sheetViewsNode = root.findQualifiedChild(this
					.getMainNamespace(), "sheetViews", 0);
			if (this.sheetViewsNode == null && create) {
				// A new sheetViews element becomes the first child of the root.
				this.sheetViewsNode = root.insertChildNamed("sheetViews",
						false, 0);
			}
		}

		return this.sheetViewsNode;
	}

	private XmlElement getSheetDataNode(boolean create) {
		if (this.sheetDataNode == null) {
			XmlElement root = this.sheetPart.endMarker;
			this.sheetDataNode = root.findQualifiedChild(this
					.getMainNamespace(), "sheetData", 0);
			if (this.sheetDataNode == null && create) {
				// A new sheetData goes just before mergeCells when one exists, otherwise it is
				// appended (Integer.MAX_VALUE as the position).
				XmlElement mergeCells = this.getMergeCellsNode(false);
				int position;
				if (mergeCells == null) {
					position = Integer.MAX_VALUE;
				} else {
					position = root.indexOfChild(mergeCells);
				}

				this.sheetDataNode = root.insertChildNamed("sheetData", false,
						position);
			}
		}

		return this.sheetDataNode;
	}

	private XmlElement getSheetFormatNode() {
		if (this.sheetFormatNode == null) {
			this.sheetFormatNode = this.sheetPart.endMarker
					.findQualifiedChild(this.getMainNamespace(),
							"sheetFormatPr", 0);
		}

		return this.sheetFormatNode;
	}

	private XmlElement getDimensionNode() {
		// Not cached: the dimension element is searched afresh on every call.
		return this.sheetPart.endMarker.findQualifiedChild(this
				.getMainNamespace(), "dimension", 0);
	}

	private XmlElement getMergeCellsNode(boolean create) {
		if (this.mergeCellsNode == null) {
			XmlElement root = this.sheetPart.endMarker;
			this.mergeCellsNode = root.findQualifiedChild(this
					.getMainNamespace(), "mergeCells", 0);
			if (this.mergeCellsNode == null && create) {
				XmlElement sheetData = this.getSheetDataNode(false);
				int position;
				// A new mergeCells goes right after sheetData, or first in the root when there is
				// no sheetData.
				if (sheetData == null) {
					position = 0;
				} else {
					position = root.indexOfChild(sheetData) + 1;
				}

				this.mergeCellsNode = root.insertChildNamed("mergeCells", false,
						position);
			}
		}

		return this.mergeCellsNode;
	}

	private XmlElement getSheetProtectionNode(boolean create) {
		// Cached once found; the result is null when the sheet has no sheetProtection element.
		if (this.sheetProtectionNode == null) {
			this.sheetProtectionNode = this.sheetPart.endMarker
					.findQualifiedChild(this.getMainNamespace(),
							"sheetProtection", 0);
		}

		return this.sheetProtectionNode;
	}

	public final StringValue getSharedString(int index) {
		// Null when the workbook has no shared string table or the index has no entry; the entry's
		// own text object is returned without a retain.
		StringValue result = null;
		SharedStringTable sst = this.workbook.owner.getSharedStrings();
		if (sst != null) {
			SharedStringEntry entry = sst.getItem(index);
			if (entry != null) {
				result = entry.text;
			}
		}

		return result;
	}

	public final int indexOfSharedString(StringValue text) {
		// Returns the position of text in the workbook's shared string table, which is fetched
		// through ensureSharedStrings rather than getSharedStrings.
		return this.workbook.owner.ensureSharedStrings().indexOf(text);
	}

	/**
	 * Opens the sheet part reached through relId under /xl and loads its relationships. The opened
	 * part is released once they are read. If it does not open, sheetRels stays null and the
	 * next call tries again.
	 */
	public final RelationshipsPart loadSheetPackage() {
		if (this.sheetRels == null) {
			// the relationships part beside the sheet part: worksheets/_rels/sheet1.xml.rels
			StringValue relativeName = XmlUtils.relsPathOf(XmlUtils
					.toRelativeName(this.workbook.owner.loadWorkbookRels().getTargetById(
							this.relId)));
			// The relationships path found above is resolved relative to this base.
			StringValue base = new StringValue("/xl");
			XmlDeclaration part = this.workbook.owner.loadPart(base, relativeName);
			if (relativeName != null) {
				relativeName.release();
			}

			// When the part does not load, nothing is cached and the same lookup runs again on the
			// next call.
			if (part != null) {
				this.sheetRels = (RelationshipsPart) this.workbook.owner
						.parseRelationships(part);
				if (part != null) {
					part.release();
				}
			}
		}

		return this.sheetRels;
	}

	private XmlDeclaration loadCommentsPart() {
		// Retried on every call while no comments part has loaded.
		if (this.commentsPart == null) {
			this.loadSheetPackage();
			if (this.sheetRels != null) {
				TextBuffer prefix = new TextBuffer();
				// The comments target is relative to the sheet's folder, so "../" plus the target
				// is resolved against the sheet path; appendIfPresent adds nothing for a null
				// target.
				CurrencyData.appendIfPresent(prefix, new StringValue("../"));
				StringValue commentsTarget = this.sheetRels
						.getTargetByType(new StringValue(
								"http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments"));
				CurrencyData.appendIfPresent(prefix, commentsTarget);
				StringValue sheetPath = this.getSheetPath();
				this.commentsPart = this.workbook.owner
						.loadPart(sheetPath, prefix);
				// commentsPath is set only when the part loaded, so a non-null commentsPath always
				// belongs to commentsPart.
				if (this.commentsPart != null) {
					this.commentsPath = EntryFinder.resolvePath(
							sheetPath, prefix);
				}

				if (sheetPath != null) {
					sheetPath.release();
				}

				prefix.release();
			}
		}

		return this.commentsPart;
	}

	private VmlDrawingPart loadVmlDrawing() {
		// The drawing object is created before any loading, so after the first call vmlDrawing is
		// never null and no retry happens; callers check vmlDrawing.part to learn whether a
		// drawing was loaded.
		if (this.vmlDrawing == null) {
			this.vmlDrawing = new VmlDrawingPart();
			this.loadSheetPackage();
			if (this.sheetRels != null) {
				TextBuffer prefix = new TextBuffer();
				CurrencyData.appendIfPresent(prefix, new StringValue("../"));
				StringValue drawingTarget = this.sheetRels
						.getTargetByType(new StringValue(
								"http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing"));
				CurrencyData.appendIfPresent(prefix, drawingTarget);
				StringValue sheetPath = this.getSheetPath();
				XmlDeclaration part = this.workbook.owner.loadPart(sheetPath,
						prefix);
				// The drawing is filled only when a part was found; otherwise its part stays
				// unset.
				if (part != null) {
					StringValue fullPath = EntryFinder.resolvePath(
							sheetPath, prefix);
					this.vmlDrawing.load(part, fullPath);
				}

				if (sheetPath != null) {
					sheetPath.release();
				}

				prefix.release();
			}
		}

		return this.vmlDrawing;
	}

	private ValueList getColumns() {
		this.loadColumns();
		return this.columns;
	}

	private void loadColumns() {
		// Built once; a sheet without cols gets an empty list, which counts as loaded.
		if (this.columns == null) {
			this.columns = CurrencyData.newDefault();
			XmlElement colsNode = this.getColsNode();
			if (colsNode != null) {
				StringValue colsPrefix = colsNode.prefix();
				ValueList childList = colsNode.children;
				int childCount = CurrencyData.sizeOf(childList);

				// Each child of cols becomes one ColumnInfo without checking its name, keeping
				// list index and child index the same.
				for (int i = 0; i < childCount; ++i) {
					XmlElement childElement = (XmlElement) CurrencyData
							.itemAt(childList, i);
					ColumnInfo columnInfo = new ColumnInfo(this);
					columnInfo._prop_element = childElement;
					CurrencyData.addItem(this.columns, columnInfo, false);
				}

				if (colsPrefix != null) {
					colsPrefix.release();
				}
			}
		}

	}

	public final ValueList getRows() {
		this.loadRows();
		return this.rows;
	}

	private SheetRowCollection getExistingRow(int index) {
		// Null when the row index has no row, including indexes past the end of the list.
		return (SheetRowCollection) CurrencyData.getOrNull(this.getRows(), index);
	}

	private SheetRowCollection insertRow(int rowIndex) {
		ValueList rowList = this.getRows();
		int rowCount = CurrencyData.sizeOf(rowList);
		// insertAt counts the rows that come before rowIndex, which is the child position among
		// the row elements of sheetData. Example: rows 2 and 7 exist and row 5 is inserted; row 2
		// raises insertAt to 1, row 7 stops the loop, so the new element goes between them.
		int i = 0;
		int insertAt = 0;

		while (true) {
			if (i >= rowCount) {
				// When no later row exists the element is appended.
				insertAt = Integer.MAX_VALUE;
				break;
			}

			SheetRowCollection existingRow = (SheetRowCollection) CurrencyData
					.itemAt(rowList, i);
			if (existingRow != null) {
				if (existingRow.getRowIndex() > rowIndex) {
					break;
				}

				++insertAt;
			}

			++i;
		}

		// sheetData is created here when the sheet had none, so inserting a row always succeeds.
		XmlElement sheetDataNode = this.getSheetDataNode(true);
		SheetRowCollection newRow = new SheetRowCollection(this);
		newRow.rowNode = sheetDataNode.insertChildNamed("row", false,
				insertAt);
		newRow.setRowIndex(rowIndex);
		CurrencyData.setItem(rowList, rowIndex, newRow);
		// The list keeps the row alive after the local reference is released, so the returned
		// object stays usable.
		newRow.release();
		return newRow;
	}

	private ColumnInfo addColumn(int min, int max) {
		ValueList columnList = this.getColumns();
		// Finds the first entry whose min is greater than the new max, so the list stays sorted by
		// column; when none is found the entry is appended.
		int iCol = CurrencyData.sizeOf(columnList);
		int index = 0;

		while (true) {
			if (index >= iCol) {
				index = -1;
				break;
			}

			ColumnInfo col = (ColumnInfo) CurrencyData
					.itemAt(columnList, index);
			if (col.getMin() > max) {
				break;
			}

			++index;
		}

		if (index == -1) {
			index = CurrencyData.countOf(columnList);
		}

		XmlElement colsNode = this.getOrCreateColsNode();
		ColumnInfo result = new ColumnInfo(this);
		CurrencyData.insertItem(columnList, result, index, false);
		result._prop_element = colsNode.insertChildNamed("col", false, index);
		// Default width in characters is (8 × digit width + 5) / digit width. Example: a digit
		// width of 7 gives 61 / 7 ≈ 8.71.
		result.setWidth((8.0D * this.getMaxDigitWidth() + 5.0D)
				/ this.getMaxDigitWidth(), TriBool._false);
		result.setMin(min);
		result.setMax(max);
		return result;
	}

	private ColumnInfo splitColumn(int columnIndex, int split) {
		// Precondition: the entry at columnIndex has min < split <= max.
		ValueList columnList = this.getColumns();
		XmlElement colsNode = this.getOrCreateColsNode();
		ColumnInfo origCol = (ColumnInfo) CurrencyData.getOrNull(columnList,
				columnIndex);
		ColumnInfo splitCol = new ColumnInfo(this);
		CurrencyData.insertItem(columnList, splitCol, columnIndex + 1, false);
		splitCol._prop_element = colsNode.insertChildNamed("col", false,
				columnIndex + 1);
		XmlElement source = origCol._prop_element;
		XmlElement dest = splitCol._prop_element;
		// Every attribute of the original element is copied, so width, style and hidden state
		// carry over to the new piece.
		int attrCount = CurrencyData.sizeOf(source.attributes);

		for (int i = 0; i < attrCount; ++i) {
			LiteralValue attr = (LiteralValue) CurrencyData.itemAt(
					source.attributes, i);
			dest.addAttribute((LiteralValue) attr.copy());
		}

		// Example: entry 3..10 split at 6 becomes 3..5, followed directly by a new entry 6..10.
		splitCol.setMin(split);
		splitCol.setMax(origCol.getMax());
		origCol.setMax(split - 1);
		return splitCol;
	}

	private void removeColumnRange(int start, int count) {
		this.loadColumns();
		// Walks from the last entry backwards; because entries are sorted, the first one ending
		// before start ends the walk.
		int i = CurrencyData.sizeOf(this.columns);
		boolean removed = false;

		while (true) {
			--i;
			if (i < 0) {
				break;
			}

			ColumnInfo col = (ColumnInfo) CurrencyData.getOrNull(this.columns,
					i);
			int min = col.getMin();
			int max = col.getMax();
			// Removing columns start..start+count-1. Example with start 5 and count 3: 2..6
			// becomes 2..4, 2..10 becomes 2..7, 6..7 is removed, 6..12 becomes 5..9 and 9..12
			// becomes 6..9.
			if (max < start) {
				break;
			}

			// An entry that begins before the removed block keeps its min; its max is cut to start
			// - 1, or moved left by count when it reaches past the block.
			if (min < start) {
				col.setMax(max < start + count ? start - 1 : max - count);
				continue;
			}

			// Entries that lie wholly inside the removed block are dropped from both the XML and
			// the list.
			if (max < start + count) {
				this.colsNode.removeChild(col._prop_element);
				CurrencyData.removeAt(this.columns, i, true);
				removed = true;
				continue;
			}

			// Entries that reach past the block move left by count; a min that fell inside the
			// block is pulled back to start.
			int newMax = max - count;
			col.setMin(min < start + count ? start : min - count);
			col.setMax(newMax);
		}

		// When the removals emptied the list, cols is removed from the root and the cache is
		// cleared, so the next loadColumns rebuilds from scratch.
		if (removed && CurrencyData.sizeOf(this.columns) == 0) {
			this.sheetPart.endMarker.removeChild(this.colsNode);
			this.colsNode = null;
			CurrencyData.clearList(this.columns);
			if (this.columns != null) {
				this.columns.release();
				this.columns = null;
			}
		}

	}

	private void insertColumnRange(int first, int count) {
		this.loadColumns();
		// Like removeColumnRange, the walk goes backwards and ends at the first entry that
		// finishes before first.
		int i = CurrencyData.sizeOf(this.columns);
		boolean removed = false;

		while (true) {
			--i;
			if (i < 0) {
				break;
			}

			ColumnInfo col = (ColumnInfo) CurrencyData.getOrNull(this.columns,
					i);
			int min = col.getMin();
			int max = col.getMax();
			// Example with first 4 and count 2: 2..6 grows to 2..8 because it straddles the
			// insertion, and 5..5 moves to 7..7.
			if (max < first) {
				break;
			}

			// an entry that already spans every column stays as it is
			if (min <= 0 && max >= 16383) {
				continue;
			}

			boolean adjusted;
			// An entry that starts at or after first moves right; if its new min passes 16383, the
			// highest column the code allows, the entry is removed instead.
			if (min >= first) {
				min += count;
				adjusted = min <= 16383;
			} else {
				adjusted = true;
			}

			if (adjusted) {
				int newMax = max + count;
				// The max is capped at 16383, so an entry near the right edge is cut rather than
				// pushed past it.
				if (newMax > 16383) {
					newMax = 16383;
				}

				col.setMin(min);
				col.setMax(newMax);
				continue;
			}

			// Reached only when a shifted min went past 16383. Example: entry 16383..16383 with
			// count 2 gets min 16385 and is removed.
			this.colsNode.removeChild(col._prop_element);
			CurrencyData.removeAt(this.columns, i, true);
			removed = true;
		}

		if (removed && CurrencyData.sizeOf(this.columns) == 0) {
			this.sheetPart.endMarker.removeChild(this.colsNode);
			this.colsNode = null;
			CurrencyData.clearList(this.columns);
			if (this.columns != null) {
				this.columns.release();
				this.columns = null;
			}
		}

	}

	private SheetRowCollection getOrCreateRow(int rowIndex) {
		SheetRowCollection row = this.getExistingRow(rowIndex);
		// Returns the existing row or inserts an empty one at its sorted place.
		return row == null ? this.insertRow(rowIndex) : row;
	}

	private void loadRows() {
		if (this.rows == null) {
			// Built once; without sheetData the list stays empty but counts as loaded.
			this.rows = CurrencyData.newDefault();
			XmlElement sheetData = this.getSheetDataNode(false);
			if (sheetData != null) {
				StringValue sheetDataPrefix = sheetData.prefix();
				ValueList childList = sheetData.children;
				int childCount = CurrencyData.sizeOf(childList);

				for (int i = 0; i < childCount; ++i) {
					XmlElement childElement = (XmlElement) CurrencyData
							.itemAt(childList, i);
					// Only children whose qualified name matches the sheetData prefix and "row"
					// become rows; other children are skipped.
					if (childElement.matchesQName(
							sheetDataPrefix, "row")) {
						SheetRowCollection row = new SheetRowCollection(
								this);
						row.rowNode = childElement;
						// Each row is stored at the index its own element reports, which leaves
						// null gaps between rows.
						CurrencyData.setItem(this.rows, row.getRowIndex(),
								row);
						row.release();
					}
				}

				if (sheetDataPrefix != null) {
					sheetDataPrefix.release();
				}
			}
		}

	}

	public final StringValue getMainNamespace() {
		// Computed once from the sheet root; this needs sheetPart to be loaded.
		if (this.mainNamespace == null) {
			StringValue mainNS = new StringValue(
					"http://schemas.openxmlformats.org/spreadsheetml/2006/main");
			this.mainNamespace = this.sheetPart.endMarker
					.lookupNamespace(mainNS);
		}

		return this.mainNamespace;
	}

	public final boolean isWorksheet() {
		// An empty or null rootTag falls back to checking the qualified name of the part's root
		// element.
		if (CurrencyData.isLengthZero(this.rootTag)) {
			return this.sheetPart.endMarker.matchesQName(this.getMainNamespace(),
					"worksheet");
		} else {
			return CurrencyData.equalsIgnoreCaseString(this.rootTag, "worksheet");
		}
	}

	public final void setSheetName(StringValue name) {
		// Assigning the same object does nothing; otherwise the old name is released, the new one
		// retained, and the name attribute on rootNode is updated, with null passed through when
		// name is null.
		if (name != this.sheetName) {
			if (this.sheetName != null) {
				this.sheetName.release();
				this.sheetName = null;
			}

			this.sheetName = (StringValue) (name != null ? name.retain() : null);
			this.rootNode.updateAttribute("name", this.sheetName, true, true);
		}

	}

	/**
	 * The caller releases the result. A path without /xl/ at its start gets /xl/ added through
	 * prepend.
	 */
	public final StringValue getSheetPath() {
		// The relationship id comes from rootNode's r:id, not from the relId field.
		StringValue id = this.readRelationshipId();
		StringValue tempPath = this.workbook.owner.resolveTarget(id);
		if (id != null) {
			id.release();
		}

		// The resolved target is copied into a new buffer, which becomes the returned path.
		TextBuffer path = CurrencyData.newBuilderFromElc(tempPath, true);
		int pos = CurrencyData.indexOfElc(path,
				new StringValue("/xl/"));
		// Also true when "/xl/" is not found at all. Example: "worksheets/sheet1.xml" becomes
		// "/xl/worksheets/sheet1.xml".
		if (pos != 0) {
			if (path == null) {
				path = new TextBuffer();
			}

			CurrencyData.prepend(path, new StringValue("/xl/"));
		}

		return path;
	}

	public final boolean insertRows(int pos, int count) {
		// A sheet without sheetData is left alone and false is returned.
		if (this.getSheetDataNode(false) != null) {
			// Order matters: row objects move first, then each cell's r attribute is rewritten,
			// and only then are formulas and the other structures shifted.
			this.shiftRows(pos, count);
			this.shiftCellRefs(0, pos, Integer.MAX_VALUE,
					Integer.MAX_VALUE, 0, count);
			this.shiftByDirection(1, pos, count);
			return true;
		} else {
			return false;
		}
	}

	private static void setRowSpans(XmlElement rowNode, int minCol, int maxCol) {
		TextBuffer spans = CurrencyData.newBuilder();
		// Spans are written 1-based. Example: columns 0 and 3 give "1:4".
		StringValue temp1 = CurrencyData.formatInt(minCol + 1, 0);
		StringValue temp2 = CurrencyData.formatInt(maxCol + 1, 0);
		CurrencyData.appendIfPresent(spans, temp1);
		CurrencyData.appendChar(spans, ':');
		CurrencyData.appendIfPresent(spans, temp2);
		if (temp1 != null) {
			temp1.release();
		}

		if (temp2 != null) {
			temp2.release();
		}

		// The spans text is written to the row element and then the buffer is released.
		rowNode.setNamedAttribute("spans", spans);
		spans.release();
	}

	private void shiftRows(int pos, int count) {
		ValueList rowList = this.getRows();
		int rowCount = CurrencyData.countOf(rowList);
		int i;
		// Inserting walks from the end downwards so no row is overwritten before it has moved.
		// Example: rows 0..4 with pos 3 and count 2 put row 4 at 6 and row 3 at 5, and clear slots
		// 3 and 4.
		if (count > 0) {
			for (i = rowCount - 1; i >= pos; --i) {
				SheetRowCollection row = (SheetRowCollection) CurrencyData
						.itemAt(rowList, i);
				// The target slot is written even when the source is null, so an empty slot also
				// moves.
				CurrencyData.setItem(rowList, i + count, row);
				if (row != null) {
					row.setRowIndex(i + count);
					CurrencyData.setItem(rowList, i, (Object) null);
				}
			}
		} else {
			// Deleting walks upwards from pos; deleteRows passes pos + count and a negative count,
			// so row pos + count lands at pos.
			for (i = pos; i < rowCount; ++i) {
				SheetRowCollection row = (SheetRowCollection) CurrencyData
						.itemAt(rowList, i);
				CurrencyData.setItem(rowList, i + count, row);
				if (row != null) {
					row.setRowIndex(i + count);
					CurrencyData.setItem(rowList, i, (Object) null);
				}
			}
		}

	}

	private void shiftCellRefs(int startCol, int startRow, int endCol,
			int endRow, int colDelta, int rowDelta) {
		ValueList rows = this.getRows();
		// Only this sheet's cells are visited; formulas on all sheets are handled later by
		// shiftCellContents.
		int rowCount = CurrencyData.sizeOf(rows);

		for (int i = 0; i < rowCount; ++i) {
			SheetRowCollection rowCollection = (SheetRowCollection) CurrencyData
					.itemAt(rows, i);
			if (rowCollection != null) {
				ValueList cellList = rowCollection.getRows();
				int cellCount = CurrencyData.sizeOf(cellList);

				for (int j = 0; j < cellCount; ++j) {
					SheetCell cell = (SheetCell) CurrencyData
							.itemAt(cellList, j);
					if (cell == null) {
						continue;
					}
					XmlElement valueNode = cell._prop_valueElement;
					StringValue ref = valueNode.getAttributeString("r");
					if (ref != null) {
						// The end bounds given to shiftReference are Integer.MAX_VALUE, the same
						// value every caller of this method passes.
						StringValue newRef = shiftReference(ref, startCol,
								startRow, Integer.MAX_VALUE,
								Integer.MAX_VALUE, colDelta, rowDelta);
						if (newRef != null) {
							if (!CurrencyData.equalsIgnoreCase3(ref, newRef)) {
								valueNode.setNamedAttribute("r", newRef);
								// -1 is stored in the cell's _prop_repeatCount whenever its r
								// attribute changes.
								cell._prop_repeatCount = -1;
							}

							if (newRef != null) {
								newRef.release();
							}
						}

						if (ref != null) {
							ref.release();
						}
					}
				}
			}
		}
	}

	private static StringValue shiftReference(StringValue ref, int startCol,
			int startRow, int endCol, int endRow, int colDelta, int rowDelta) {
		// Null means the reference lies outside the box, and callers leave such references
		// unchanged.
		StringValue result = null;
		IntHolder2 col = new IntHolder2(0);
		IntHolder2 row = new IntHolder2(0);
		// Column and row come out zero-based.
		ColorUtil.parseCellRef(ref, col, row);
		// Example: "C5" is column 2, row 4; with startRow 3 and rowDelta 2 it becomes column 2,
		// row 6, which is formatted as "C7".
		if (col.value >= startCol && col.value <= endCol
				&& row.value >= startRow && row.value <= endRow) {
			col.value += colDelta;
			row.value += rowDelta;
			// formatCellRef takes the row before the column.
			result = ColorUtil.formatCellRef(row.value, col.value,
					false, false);
		}

		return result;
	}

	private void shiftVmlDrawing(int startCol, int startRow, int endCol,
			int endRow, int colDelta, int rowDelta) {
		// loadVmlDrawing always leaves a drawing object, so only its part needs checking.
		this.loadVmlDrawing();
		if (this.vmlDrawing.part != null) {
			this.vmlDrawing.shiftAnchors(startCol, startRow, endCol, endRow,
					colDelta, rowDelta);
		}

	}

	private void shiftComments(int startCol, int startRow, int endCol,
			int endRow, int colDelta, int rowDelta) {
		// Shifts the ref of each comment in the first commentList of the comments part.
		this.loadCommentsPart();
		if (this.commentsPart != null) {
			XmlElement commentListNode = this.commentsPart.endMarker
					.findChildNamed("commentList", 0);
			if (commentListNode != null) {
				ValueList childList = commentListNode.children;
				int childCount = CurrencyData.sizeOf(childList);

				// Walks backwards so removing a comment does not skip the next one.
				while (true) {
					--childCount;
					if (childCount < 0) {
						return;
					}

					XmlElement comment = (XmlElement) CurrencyData
							.getOrNull(childList, childCount);
					StringValue ref = comment.getAttributeString("ref");
					if (ref != null) {
						CellRangeRef range = CellRangeRef.parseRef(0, ref);
						if (range != null) {
							// adjust returns true only when the range was touched; an untouched
							// comment is not rewritten.
							if (range.adjust(startCol, startRow, endCol,
									endRow, colDelta, rowDelta)) {
								// A range that the shift made invalid, such as one whose cells
								// were deleted, takes its comment with it.
								if (range.valid) {
									StringValue newRef = range.format(true);
									comment.setNamedAttribute("ref", newRef);
									if (newRef != null) {
										newRef.release();
									}
								} else {
									commentListNode.removeChild(comment);
								}
							}

							if (range != null) {
								range.release();
							}
						}

						if (ref != null) {
							ref.release();
						}
					}
				}
			}
		}

	}

	public final boolean isRightToLeft() {
		// Only the first sheetView is read; without one, or without a rightToLeft attribute, the
		// answer is false.
		boolean result = false;
		XmlElement sheetViewsNode = this.getSheetViewsNode(false);
		if (sheetViewsNode != null) {
			XmlElement sheetViewNode = sheetViewsNode.findQualifiedChild(
					this.getMainNamespace(), "sheetView", 0);
			if (sheetViewNode != null) {
				result = XmlUtils.readBoolAttr(sheetViewNode,
						"rightToLeft", false);
			}
		}

		return result;
	}

	private ValueList getConditionalFormats() {
		// Built once from every root child named conditionalFormatting, in document order.
		if (this.conditionalFormats == null) {
			this.conditionalFormats = CurrencyData.newDefault();
			ValueList childList = this.sheetPart.endMarker.children;
			int childCount = CurrencyData.sizeOf(childList);

			for (int i = 0; i < childCount; ++i) {
				XmlElement childNode = (XmlElement) CurrencyData.itemAt(childList,
						i);
				// The name is compared with equalsString, not with the namespace-qualified match
				// used for other elements.
				if (childNode.equalsString("conditionalFormatting")) {
					SheetConditionalFormatting conditionalFormatting = new SheetConditionalFormatting(
							childNode);
					CurrencyData.addItem(this.conditionalFormats, conditionalFormatting, false);
				}
			}
		}

		return this.conditionalFormats;
	}

	public final ExtensionList getExtList() {
		// Only the first extLst child is wrapped; when none exists the search runs again on the
		// next call.
		if (this.extList == null) {
			ValueList childList = this.sheetPart.endMarker.children;
			int childCount = CurrencyData.sizeOf(childList);

			for (int i = 0; i < childCount; ++i) {
				XmlElement childNode = (XmlElement) CurrencyData.itemAt(childList,
						i);
				if (childNode.equalsString("extLst")) {
					this.extList = new ExtensionList(childNode);
					break;
				}
			}
		}

		return this.extList;
	}

	private void shiftConditionalFormats(int startCol, int startRow,
			int endCol, int endRow, int colDelta, int rowDelta) {
		// Makes sure the conditionalFormats list exists before it is walked.
		this.getConditionalFormats();
		StringValue qualifier = this.sheetName;
		// Blocks whose range vanished are collected here and taken out of the lists after the
		// walk.
		ValueList toRemove = CurrencyData.newDefault();
		int i = CurrencyData.sizeOf(this.conditionalFormats);

		while (true) {
			--i;
			if (i < 0) {
				break;
			}

			SheetConditionalFormatting formatting = (SheetConditionalFormatting) CurrencyData
					.getOrNull(this.conditionalFormats, i);
			FormulaSegments range = formatting.getRange();
			IntHolder2 left = new IntHolder2(0);
			IntHolder2 right = new IntHolder2(0);
			IntHolder2 top = new IntHolder2(0);
			IntHolder2 bottom = new IntHolder2(0);
			int oldHeight;
			int oldWidth;
			// Width and height before the shift, for example 1 and 2 for A1:B3; bounds that cannot
			// be computed count as 0 and 0.
			if (range.computeBounds(left, top, right, bottom)) {
				oldWidth = right.value - left.value;
				oldHeight = bottom.value - top.value;
			} else {
				oldHeight = 0;
				oldWidth = 0;
			}

			// The true argument and the sheet name qualifier go through replaceMatching together
			// with the box and the deltas.
			if (range.replaceMatching(startCol, startRow, endCol, endRow,
					colDelta, rowDelta, true, qualifier)) {
				// No pieces left means the whole range was removed, so the element leaves the XML
				// at once and the wrapper is queued.
				if (CurrencyData.isEmptyList(range.pieces)) {
					XmlElement oldConditionalFormatting = formatting.node;
					this.sheetPart.endMarker.removeChild(oldConditionalFormatting);
					CurrencyData.addItem(toRemove, formatting, true);
					continue;
				}

				// The new sqref is written first, and then each rule's formulas are shifted
				// against the same box.
				formatting.setSqref(range.formula);
				formatting.applyExpressionRules(startCol, startRow,
						endCol, endRow, colDelta, rowDelta, qualifier);
				formatting.applyColorScaleRules(startCol, startRow,
						endCol, endRow, colDelta, rowDelta, qualifier);
				boolean hasBounds = range.computeBounds(left, top, right, bottom);
				int newWidth = -1;
				int newHeight = -1;
				if (hasBounds) {
					newWidth = right.value - left.value;
					newHeight = bottom.value - top.value;
				}

				// 1 when the range kept its size, 2 when it changed
				formatting.applyToRules(newWidth == oldWidth && newHeight == oldHeight ? 1 : 2);
			}
		}

		// Removed blocks also leave formatRecords, but only when that list was already built; an
		// unbuilt list is rebuilt later from the current XML.
		if (CurrencyData.sizeOf(toRemove) != 0) {
			int j = CurrencyData.sizeOf(toRemove);

			while (true) {
				--j;
				if (j < 0) {
					break;
				}

				SheetConditionalFormatting conditionalFormatting = (SheetConditionalFormatting) CurrencyData
						.getOrNull(toRemove, j);
				if (this.formatRecords != null) {
					int ruleCount = CurrencyData.sizeOf(conditionalFormatting
							.getRules());

					for (int k = 0; k < ruleCount; ++k) {
						ConditionalFormatRule rule = (ConditionalFormatRule) CurrencyData
								.itemAt(conditionalFormatting.getRules(), k);
						CurrencyData.removeItem(this.formatRecords, rule, true);
					}
				}

				CurrencyData.removeItem(this.conditionalFormats, conditionalFormatting,
						true);
			}
		}

		CurrencyData.clearList(toRemove);
		if (toRemove != null) {
			toRemove.release();
		}

	}

	private void shiftExtConditionalFormats(int startCol, int startRow,
			int endCol, int endRow, int colDelta, int rowDelta) {
		// Same work as shiftConditionalFormats for the conditional formatting blocks found inside
		// extension list entries.
		ExtensionList extensions = this.getExtList();
		if (extensions != null) {
			int extCount = CurrencyData.sizeOf(extensions.getExtensions());

			for (int j = 0; j < extCount; ++j) {
				ExtensionBase extension = (ExtensionBase) CurrencyData
						.itemAt(extensions.getExtensions(), j);
				// Only ConditionalFormatsExt extensions are processed; other extension kinds are
				// skipped.
				if (extension instanceof ConditionalFormatsExt) {
					ExtConditionalFormatting conditionalFormatting = ((ConditionalFormatsExt) extension)
							.getConditionalFormats();
					StringValue qualifier = this.sheetName;
					ValueList toRemove = CurrencyData.newDefault();
					int k = CurrencyData.sizeOf(conditionalFormatting
							.getBlocks());

					while (true) {
						--k;
						if (k < 0) {
							break;
						}

						ExtConditionalFormattingBlock block = (ExtConditionalFormattingBlock) CurrencyData
								.getOrNull(conditionalFormatting.getBlocks(), k);
						FormulaSegments range = block.getRange();
						IntHolder2 left = new IntHolder2(0);
						IntHolder2 right = new IntHolder2(0);
						IntHolder2 top = new IntHolder2(0);
						IntHolder2 bottom = new IntHolder2(0);
						int oldHeight;
						int oldWidth;
						if (range.computeBounds(left, top, right, bottom)) {
							oldWidth = right.value - left.value;
							oldHeight = bottom.value - top.value;
						} else {
							oldHeight = 0;
							oldWidth = 0;
						}

						// The size is compared before and after in the same way; a block's rules
						// get 1 when the size stayed the same and 2 when it changed.
						if (range.replaceMatching(startCol, startRow,
								endCol, endRow, colDelta, rowDelta, true,
								qualifier)) {
							if (CurrencyData.isEmptyList(range.pieces)) {
								XmlElement blockElement = block.getNode();
								conditionalFormatting.getNode().removeChild(
										blockElement);
								CurrencyData.addItem(toRemove, block, true);
								continue;
							}

							// Unlike the classic case, extended blocks only get their sqref and
							// the size flag; no per-rule formula shifting is done here.
							block.setSqref(range.formula);
							boolean hasBounds = range.computeBounds(left, top, right, bottom);
							int newWidth = -1;
							int newHeight = -1;
							if (hasBounds) {
								newWidth = right.value - left.value;
								newHeight = bottom.value - top.value;
							}

							block.applyToRules(newWidth == oldWidth && newHeight == oldHeight ? 1 : 2);
						}
					}

					if (CurrencyData.sizeOf(toRemove) != 0) {
						int m = CurrencyData.sizeOf(toRemove);

						while (true) {
							--m;
							if (m < 0) {
								break;
							}

							ExtConditionalFormattingBlock removedBlock = (ExtConditionalFormattingBlock) CurrencyData
									.getOrNull(toRemove, m);
							if (this.formatRecords != null) {
								int rulesCount = CurrencyData
										.sizeOf(removedBlock.getRules());

								for (int n = 0; n < rulesCount; ++n) {
									ConditionalFormatRule rule = (ConditionalFormatRule) CurrencyData
											.itemAt(removedBlock.getRules(), n);
									CurrencyData.removeItem(
											this.formatRecords, rule,
											true);
								}
							}

							conditionalFormatting.removeBlock(removedBlock);
						}
					}

					CurrencyData.clearList(toRemove);
					if (toRemove != null) {
						toRemove.release();
					}
				}
			}

		}
	}

	private void shiftDefinedNames(int startCol, int startRow, int endCol,
			int endRow, int colDelta, int rowDelta) {
		// Every defined name in the workbook is tested, and this sheet's name is passed as the
		// qualifier; a name is rewritten only when replaceMatching reports a change.
		ValueList names = this.workbook.getDefinedNames();
		StringValue qualifier = this.sheetName;
		int iName = CurrencyData.sizeOf(names);

		for (int i = 0; i < iName; ++i) {
			DefinedName name = (DefinedName) CurrencyData.itemAt(names, i);
			FormulaSegments range = name.getRange();
			// The false argument here differs from the true passed for conditional formats.
			if (range.replaceMatching(startCol, startRow, endCol, endRow,
					colDelta, rowDelta, false, qualifier)) {
				name.setReference(range.formula);
			}
		}

	}

	private void shiftWorkbookRefs(int startCol, int startRow, int endCol,
			int endRow, int colDelta, int rowDelta) {
		// Each object in the chart part list is cast to ConditionalFormatting and receives the
		// same shift with this sheet's name as qualifier.
		ArgList refHolders = this.workbook.owner.getChartParts();
		StringValue qualifier = this.sheetName;
		int i = CurrencyData.sizeOf(refHolders);

		for (int j = 0; j < i; ++j) {
			ConditionalFormatting holder = (ConditionalFormatting) CurrencyData
					.itemAt(refHolders, j);
			holder.applyRuleShift(startCol, startRow, endCol, endRow,
					colDelta, rowDelta, false, qualifier);
		}

	}

	/**
	 * A table that shiftRange rejects loses its relationship and its list entry. Tables are only
	 * built when sheetRels loaded, so it is set whenever this loop body runs.
	 */
	private void shiftTableParts(int startCol, int startRow, int endCol,
			int endRow, int colDelta, int rowDelta) {
		// Makes sure the table list is built before it is walked.
		this.getTables();

		int i;
		for (i = CurrencyData.sizeOf(this.tables); i-- > 0;) {
			TablePart table = (TablePart) CurrencyData
					.itemAt(this.tables, i);
			if (!table.shiftRange(startCol, startRow, endCol, endRow,
					colDelta, rowDelta)) {
				this.sheetRels.removeById(table.getCaption());
				CurrencyData.removeAt(this.tables, i, true);
			}
		}

	}

	public final void removeTablesIn(int startCol, int startRow, int endCol, int endRow) {
		// Loads the tables so the walk below sees the current list.
		this.getTables();

		int i;
		for (i = CurrencyData.sizeOf(this.tables); i-- > 0;) {
			TablePart table = (TablePart) CurrencyData
					.itemAt(this.tables, i);
			// A table is dropped, together with its relationship, when the first segment of its
			// autoFilter range reports contains for the given box.
			if (table.getAutoFilter().getCompiled().getSegment(0).contains(startCol, startRow, endCol, endRow)) {
				this.sheetRels.removeById(table.getCaption());
				CurrencyData.removeAt(this.tables, i, true);
			}
		}

	}

	public final void moveRange(int oldCol, int oldRow, int newCol,
			int newRow, int width, int height) {
		// Example: oldCol 2, oldRow 3, newCol 5, newRow 3, width 2, height 4 shift the box columns
		// 2..3, rows 3..6 by colDelta 3 and rowDelta 0.
		int colDelta = newCol - oldCol;
		int rowDelta = newRow - oldRow;
		this.shiftEverything(oldCol, oldRow, oldCol + width - 1, oldRow
				+ height - 1, colDelta, rowDelta);
	}

	/**
	 * Same rule for pivot tables, which also exist only when sheetRels loaded.
	 */
	private void shiftPivotTables(int startCol, int startRow, int endCol,
			int endRow, int colDelta, int rowDelta) {
		// Loads the pivot tables so the walk below sees the current list.
		this.getPivotTables();

		int i;
		for (i = CurrencyData.sizeOf(this.pivotTables); i-- > 0;) {
			PivotAreaRange range = (PivotAreaRange) CurrencyData
					.itemAt(this.pivotTables, i);
			if (!range.containsCell(startCol, startRow, endCol, endRow,
					colDelta, rowDelta)) {
				this.sheetRels.removeById(range.tableId);
				CurrencyData.removeAt(this.pivotTables, i, true);
			}
		}

	}

	public final ArgList getHyperlinks() {
		if (this.hyperlinks == null) {
			// Built once; each hyperlink child becomes a SqrefElement over its ref attribute.
			this.hyperlinks = CurrencyData.newDefault();
			this.hyperlinksNode = this.sheetPart.endMarker
					.findChildNamed("hyperlinks", 0);
			if (this.hyperlinksNode != null) {
				ValueList childList = this.hyperlinksNode.children;
				int childCount = CurrencyData.sizeOf(childList);

				for (int i = 0; i < childCount; ++i) {
					XmlElement childNode = (XmlElement) CurrencyData.itemAt(childList,
							i);
					if (childNode.equalsString("hyperlink")) {
						SqrefElement hyperlink = new SqrefElement(
								childNode, new StringValue("ref"), true);
						CurrencyData
								.addItem(this.hyperlinks, hyperlink, false);
					}
				}
			}
		}

		return this.hyperlinks;
	}

	private void shiftHyperlinks(int startCol, int startRow, int endCol,
			int endRow, int colDelta, int rowDelta) {
		this.getHyperlinks();
		// Relationships are loaded so that a removed hyperlink's r:id can be dropped from them.
		this.loadSheetPackage();
		boolean removed = false;
		int i = CurrencyData.sizeOf(this.hyperlinks);

		while (true) {
			--i;
			if (i < 0) {
				// The hyperlinks element is removed only when this call removed something and
				// nothing is left; the empty list stays cached.
				if (removed && CurrencyData.sizeOf(this.hyperlinks) == 0) {
					this.sheetPart.endMarker
							.removeChild(this.hyperlinksNode);
					this.hyperlinksNode = null;
				}

				return;
			}

			SqrefElement hyperlink = (SqrefElement) CurrencyData
					.itemAt(this.hyperlinks, i);
			// A hyperlink whose cell the shift cannot keep is removed from the XML and the list.
			if (!hyperlink.applyShift(startCol, startRow, endCol, endRow,
					colDelta, rowDelta, true, null)) {
				XmlElement hyperlinkElement = hyperlink.getNode();
				StringValue hyperlinkRel = hyperlinkElement
						.getAttributeString("r:id");
				// Only hyperlinks with a non-empty r:id have a relationship to drop.
				if (!CurrencyData.isLengthZero(hyperlinkRel)) {
					this.sheetRels.removeById(hyperlinkRel);
				}

				if (hyperlinkRel != null) {
					hyperlinkRel.release();
				}

				this.hyperlinksNode.removeChild(hyperlinkElement);
				CurrencyData.removeAt(this.hyperlinks, i, true);
				removed = true;
			}
		}
	}

	private ArgList getCellWatches() {
		if (this.cellWatches == null) {
			// Built once; each cellWatch child becomes a SqrefElement over its r attribute.
			this.cellWatches = CurrencyData.newDefault();
			this.cellWatchesNode = this.sheetPart.endMarker
					.findChildNamed("cellWatches", 0);
			if (this.cellWatchesNode != null) {
				ValueList childList = this.cellWatchesNode.children;
				int childCount = CurrencyData.sizeOf(childList);

				for (int i = 0; i < childCount; ++i) {
					XmlElement childElement = (XmlElement) CurrencyData.itemAt(childList,
							i);
					if (childElement
							.equalsString("cellWatch")) {
						// Unlike hyperlinks, this uses the two-argument SqrefElement constructor.
						SqrefElement cellWatchRange = new SqrefElement(
								childElement, new StringValue("r"));
						CurrencyData.addItem(this.cellWatches,
								cellWatchRange, false);
					}
				}
			}
		}

		return this.cellWatches;
	}

	private ArgList getScenarios() {
		if (this.scenarios == null) {
			// Built once; the scenarios element's own sqref becomes scenarioRange, and each
			// scenario child becomes an InputCellsRule.
			this.scenarios = CurrencyData.newDefault();
			XmlElement scenariosNode = this.sheetPart.endMarker
					.findChildNamed("scenarios", 0);
			if (scenariosNode != null) {
				// scenarioRange stays null when the sheet has no scenarios element.
				this.scenarioRange = new SqrefElement(
						scenariosNode, new StringValue("sqref"), true);
				ValueList childList = scenariosNode.children;
				int childCount = CurrencyData.sizeOf(childList);

				for (int i = 0; i < childCount; ++i) {
					XmlElement scenarioElement = (XmlElement) CurrencyData.itemAt(
							childList, i);
					if (scenarioElement
							.equalsString("scenario")) {
						InputCellsRule scenario = new InputCellsRule(
								scenarioElement);
						CurrencyData.addItem(this.scenarios, scenario, false);
					}
				}
			}
		}

		return this.scenarios;
	}

	private void shiftScenarios(int startCol, int startRow, int endCol,
			int endRow, int colDelta, int rowDelta) {
		this.getScenarios();
		// Nothing is done when the sheet has no scenarios element.
		if (this.scenarioRange != null) {
			boolean wasDeleted = false;
			XmlElement nodeScenario = this.scenarioRange.getNode();
			int i = CurrencyData.sizeOf(this.scenarios);

			while (true) {
				--i;
				if (i < 0) {
					// When this call removed the last scenario, the whole scenarios element goes
					// and its sqref is not shifted.
					if (wasDeleted && CurrencyData.sizeOf(this.scenarios) == 0) {
						this.sheetPart.endMarker.removeChild(nodeScenario);
						if (this.scenarioRange != null) {
							this.scenarioRange.release();
							this.scenarioRange = null;
						}

						return;
					}

					// Otherwise the element's sqref is shifted, and if that fails its ref is
					// removed.
					if (!this.scenarioRange.applyShift(startCol, startRow,
							endCol, endRow, colDelta, rowDelta, true,
							null)) {
						this.scenarioRange.removeRef();
					}

					return;
				}

				InputCellsRule scenario = (InputCellsRule) CurrencyData.itemAt(
						this.scenarios, i);
				// A scenario whose input cells cannot follow the shift is removed from the XML and
				// the list.
				if (!scenario.applyInputs(startCol, startRow, endCol, endRow,
						colDelta, rowDelta)) {
					nodeScenario.removeChild(scenario.node);
					CurrencyData.removeAt(this.scenarios, i, true);
					wasDeleted = true;
				}
			}
		}
	}

	private ArgList getDataValidations() {
		if (this.dataValidations == null) {
			// Built once from every dataValidation child of the first dataValidations element.
			this.dataValidations = CurrencyData.newDefault();
			this.dataValidationsNode = this.sheetPart.endMarker
					.findChildNamed("dataValidations", 0);
			if (this.dataValidationsNode != null) {
				ValueList childList = this.dataValidationsNode.children;
				int childCount = CurrencyData.sizeOf(childList);

				for (int i = 0; i < childCount; ++i) {
					XmlElement childElement = (XmlElement) CurrencyData.itemAt(childList,
							i);
					if (childElement
							.equalsString("dataValidation")) {
						DataValidationRule2 dataValidation = new DataValidationRule2(
								childElement);
						CurrencyData.addItem(this.dataValidations,
								dataValidation, false);
					}
				}
			}
		}

		return this.dataValidations;
	}

	private ArgList getExtDataValidations() {
		if (this.extDataValidations == null) {
			// Built once from the x14:dataValidation children inside the first extension whose uri
			// equals the constant below.
			this.extDataValidations = CurrencyData.newDefault();
			XmlElement extensionListNode = this.sheetPart.endMarker
					.findChildNamed("extLst", 0);
			if (extensionListNode != null) {
				ValueList childList = extensionListNode.children;
				int childCount = CurrencyData.sizeOf(childList);

				for (int i = 0; i < childCount; ++i) {
					// The field is overwritten for every child examined, so after a match it
					// points at the matching extension.
					this.extLstNode = (XmlElement) CurrencyData.itemAt(childList,
							i);
					LiteralValue uriAttr = this.extLstNode
							.findAttribute("uri");
					// The loop stops at the first extension with this uri, whether or not it holds
					// an x14:dataValidations element.
					if (uriAttr != null && uriAttr.equalsText(new StringValue(
							"{CCE6A557-97BC-4b89-ADB6-D9C93CAAB3DF}"))) {
						// Children are found by their literal prefixed names, so another prefix is
						// not recognised.
						this.extDataValidationsNode = this.extLstNode
								.findChildNamed("x14:dataValidations", 0);
						if (this.extDataValidationsNode != null) {
							ValueList dvChildList = this.extDataValidationsNode.children;
							int dvChildCount = CurrencyData.sizeOf(dvChildList);

							for (int j = 0; j < dvChildCount; ++j) {
								XmlElement dvChildElement = (XmlElement) CurrencyData
										.itemAt(dvChildList, j);
								if (dvChildElement
										.equalsString("x14:dataValidation")) {
									ExtDataValidationRule extDvRule = new ExtDataValidationRule(
											dvChildElement);
									CurrencyData.addItem(
											this.extDataValidations,
											extDvRule, false);
								}
							}
						}

						break;
					}
				}
			}
		}

		return this.extDataValidations;
	}

	private void shiftDataValidations(int startCol, int startRow, int endCol,
			int endRow, int colDelta, int rowDelta) {
		StringValue qualifier = this.sheetName;
		// First pass: other worksheets' validations only get formula references to this sheet
		// shifted, with false as the flag and this sheet's name as qualifier.
		int sheetCount = CurrencyData.countOf(this.workbook.items);
		int curSheet = this.workbook.indexOf(this);

		// This sheet is skipped here and handled below, where its validations can also be removed.
		for (int j = 0; j < sheetCount; ++j) {
			if (j != curSheet) {
				Worksheet sheetEntry = this.workbook.getSheet(j);
				if (sheetEntry.isWorksheet()) {
					ArgList dataValidations = sheetEntry
							.getDataValidations();
					int iDV = CurrencyData.sizeOf(dataValidations);

					for (int k = 0; k < iDV; ++k) {
						DataValidationRule2 dataValidation = (DataValidationRule2) CurrencyData
								.itemAt(dataValidations, k);
						dataValidation.applyToFormulas(startCol, startRow, endCol,
								endRow, colDelta, rowDelta, false, qualifier);
					}

					ArgList extDataValidations = sheetEntry
							.getExtDataValidations();
					int iExtDV = CurrencyData.sizeOf(extDataValidations);

					for (int m = 0; m < iExtDV; ++m) {
						ExtDataValidationRule extDataValidation = (ExtDataValidationRule) CurrencyData
								.itemAt(extDataValidations, m);
						extDataValidation.applyToFormulas(startCol, startRow,
								endCol, endRow, colDelta, rowDelta, false,
								qualifier);
					}
				}
			}
		}

		// Second pass: this sheet's validations are either removed, when isInRange rejects them,
		// or have their formulas shifted with true as the flag.
		this.getDataValidations();
		if (this.dataValidations != null) {
			int i = CurrencyData.sizeOf(this.dataValidations);
			boolean isRemoved = false;

			while (true) {
				--i;
				if (i < 0) {
					break;
				}

				DataValidationRule2 dataValidation = (DataValidationRule2) CurrencyData
						.itemAt(this.dataValidations, i);
				// Walking backwards keeps the indexes of the validations still to be visited valid
				// after a removal.
				if (!dataValidation.isInRange(startCol, startRow, endCol, endRow, colDelta, rowDelta)) {
					this.dataValidationsNode.removeChild(dataValidation.node);
					CurrencyData.removeAt(this.dataValidations, i, true);
					isRemoved = true;
					continue;
				}

				dataValidation.applyToFormulas(startCol, startRow, endCol, endRow, colDelta, rowDelta, true, qualifier);
			}

			// After a removal the count attribute is rewritten, or the container is removed when
			// nothing is left.
			if (isRemoved) {
				int lastDataValidation = CurrencyData.sizeOf(this.dataValidations);
				if (lastDataValidation == 0) {
					this.sheetPart.endMarker.removeChild(this.dataValidationsNode);
					this.dataValidationsNode = null;
				} else {
					XmlUtils.setIntAttr(this.dataValidationsNode, "count", lastDataValidation);
				}
			}
		}

		this.getExtDataValidations();
		if (this.extDataValidations != null) {
			int i = CurrencyData.sizeOf(this.extDataValidations);
			boolean isRemoved = false;

			while (true) {
				--i;
				if (i < 0) {
					break;
				}

				ExtDataValidationRule extDataValidation = (ExtDataValidationRule) CurrencyData.itemAt(
						this.extDataValidations, i);
				if (!extDataValidation.isInRange(startCol, startRow, endCol, endRow, colDelta, rowDelta)) {
					this.extDataValidationsNode.removeChild(extDataValidation.node);
					CurrencyData.removeAt(this.extDataValidations, i, true);
					isRemoved = true;
					continue;
				}

				extDataValidation.applyToFormulas(startCol, startRow, endCol, endRow, colDelta, rowDelta, true, qualifier);
			}

			// The extended container is removed from the extension that held it, and the method
			// ends, since nothing follows.
			if (isRemoved) {
				int lastExtDataValidation = CurrencyData.sizeOf(this.extDataValidations);
				if (lastExtDataValidation == 0) {
					this.extLstNode.removeChild(this.extDataValidationsNode);
					this.extDataValidationsNode = null;
					return;
				}

				XmlUtils.setIntAttr(this.extDataValidationsNode, "count", lastExtDataValidation);
			}
		}

	}

	private void shiftCellWatches(int startCol, int startRow, int endCol,
			int endRow, int colDelta, int rowDelta) {
		this.getCellWatches();
		// Same pattern as shiftHyperlinks, without relationships to clean up.
		boolean wasDeleted = false;
		int i = CurrencyData.sizeOf(this.cellWatches);

		while (true) {
			--i;
			if (i < 0) {
				if (wasDeleted && CurrencyData.sizeOf(this.cellWatches) == 0) {
					this.sheetPart.endMarker.removeChild(this.cellWatchesNode);
					this.cellWatchesNode = null;
				}

				return;
			}

			SqrefElement cellWatch = (SqrefElement) CurrencyData.itemAt(
					this.cellWatches, i);
			if (!cellWatch.applyShift(startCol, startRow, endCol, endRow, colDelta, rowDelta, true, null)) {
				XmlElement node = cellWatch.getNode();
				this.cellWatchesNode.removeChild(node);
				CurrencyData.removeAt(this.cellWatches, i, true);
				wasDeleted = true;
			}
		}
	}

	private void removeFilterNames() {
		// Removes this sheet's filter database, criteria and extract names, matching the sheet by
		// its position in the workbook.
		ValueList names = this.workbook.getDefinedNames();
		XmlElement definedNames = this.workbook.definedNamesNode;
		int thisSheet = this.workbook.indexOf(this);
		int nameCount = CurrencyData.sizeOf(names);

		while (true) {
			--nameCount;
			if (nameCount < 0) {
				return;
			}

			DefinedName definedName = (DefinedName) CurrencyData.getOrNull(
					names, nameCount);
			// Only names scoped to this sheet's index are checked; the name match ignores case.
			if (definedName.getSheetIndex() == thisSheet) {
				StringValue name = definedName.getName();
				// Each removed name leaves both the definedNames XML and the list; walking
				// backwards keeps the remaining indexes valid.
				if (CurrencyData.equalsIgnoreCaseString(name,
						"_xlnm._FilterDatabase")
						|| CurrencyData.equalsIgnoreCaseString(name,
								"_xlnm.Criteria")
						|| CurrencyData.equalsIgnoreCaseString(name,
								"_xlnm.Extract")) {
					definedNames.removeChild(definedName.node);
					CurrencyData.removeAt(names, nameCount, true);
				}
			}
		}
	}

	// direction: 0 insert columns, 1 insert rows, 2 delete columns, 3 delete rows
	private void shiftByDirection(int direction, int pos, int count) {
		// Turns an insert or delete into a box that runs to the sheet's end plus the deltas for
		// shiftEverything.
		int rowDelta = 0;
		int colDelta;
		int startRow;
		switch (direction) {
		case 0:
			colDelta = count;
			startRow = 0;
			break;
		case 1:
			colDelta = 0;
			startRow = pos;
			pos = 0;
			rowDelta = count;
			break;
		// Deleting columns shifts everything from the first column after the deleted block.
		// Example: pos 3, count 2 gives startCol 5 and colDelta -2.
		case 2:
			pos += count;
			colDelta = -count;
			startRow = 0;
			break;
		// Deleting rows works the same way: startRow is pos + count and rowDelta is -count, while
		// startCol becomes 0.
		case 3:
			startRow = pos + count;
			colDelta = 0;
			pos = 0;
			rowDelta = -count;
			break;
		default:
			colDelta = 0;
			startRow = 0;
			pos = 0;
			break;
		}

		// Any other direction value ends up with an all-zero box and zero deltas.
		this.shiftEverything(pos, startRow, Integer.MAX_VALUE, Integer.MAX_VALUE, colDelta,
				rowDelta);
	}

	private void shiftEverything(int startCol, int startRow, int endCol,
			int endRow, int colDelta, int rowDelta) {
		// The dimension is recomputed from the rows and columns as they stand before the shifts
		// below.
		this.updateDimension();
		// Cell formulas on every worksheet are shifted before any other structure.
		this.shiftCellContents(startCol, startRow, endCol, endRow, colDelta,
				rowDelta);
		// The autoFilter, sort state and selections are cleared rather than shifted, so any
		// structural change removes them.
		this.updateAutoFilter();
		this.clearSortState();
		this.clearSelections();
		// From here on each structure shifts with the same box and deltas; the calc chain comes
		// last.
		this.shiftDefinedNames(startCol, startRow, endCol, endRow, colDelta,
				rowDelta);
		this.shiftComments(startCol, startRow, endCol, endRow, colDelta,
				rowDelta);
		this.shiftVmlDrawing(startCol, startRow, endCol, endRow, colDelta,
				rowDelta);
		this.shiftConditionalFormats(startCol, startRow, endCol, endRow,
				colDelta, rowDelta);
		this.shiftExtConditionalFormats(startCol, startRow, endCol, endRow,
				colDelta, rowDelta);
		this.shiftMergeCells(startCol, startRow, endCol, endRow, colDelta,
				rowDelta);
		this.shiftFrozenPane(startCol, startRow, endCol, endRow, colDelta,
				rowDelta);
		this.shiftWorkbookRefs(startCol, startRow, endCol, endRow, colDelta,
				rowDelta);
		this.shiftTableParts(startCol, startRow, endCol, endRow, colDelta,
				rowDelta);
		this.shiftPivotTables(startCol, startRow, endCol, endRow, colDelta,
				rowDelta);
		this.shiftHyperlinks(startCol, startRow, endCol, endRow, colDelta,
				rowDelta);
		this.shiftCellWatches(startCol, startRow, endCol, endRow, colDelta,
				rowDelta);
		this.shiftScenarios(startCol, startRow, endCol, endRow, colDelta,
				rowDelta);
		this.shiftDataValidations(startCol, startRow, endCol, endRow, colDelta,
				rowDelta);
		this.shiftCalcChain(startCol, startRow, endCol, endRow, colDelta,
				rowDelta);
	}

	private void shiftCellContents(int startCol, int startRow, int endCol,
			int endRow, int colDelta, int rowDelta) {
		// This sheet's name is passed as the qualifier, so other sheets only shift references that
		// name this sheet.
		StringValue qualifier = this.sheetName;
		int sheetCount = CurrencyData.countOf(this.workbook.items);
		int thisSheet = this.workbook.indexOf(this);

		for (int sheetIndex = 0; sheetIndex < sheetCount; ++sheetIndex) {
			// isThisSheet lets adjustRefsWhere tell this sheet's cells from other sheets' cells.
			boolean isThisSheet = sheetIndex == thisSheet;
			Worksheet workbookSheet = this.workbook.getSheet(sheetIndex);
			if (workbookSheet.isWorksheet()) {
				ValueList rows = workbookSheet.getRows();
				int i = CurrencyData.sizeOf(rows);

				for (int j = 0; j < i; ++j) {
					SheetRowCollection rowCollection = (SheetRowCollection) CurrencyData
							.itemAt(rows, j);
					if (rowCollection != null) {
						ValueList cells = rowCollection.getRows();
						int iCell = CurrencyData.sizeOf(cells);

						for (int k = 0; k < iCell; ++k) {
							SheetCell cell = (SheetCell) CurrencyData
									.itemAt(cells, k);
							if (cell == null) {
								continue;
							}
							// adjustRefs runs on every cell of every worksheet before
							// adjustRefsWhere.
							cell.adjustRefs(startCol, startRow, endCol,
									endRow, colDelta, rowDelta);
							cell.adjustRefsWhere(startCol, startRow, endCol,
									endRow, colDelta, rowDelta, isThisSheet,
									qualifier);
						}
					}
				}
			}
		}

	}

	/**
	 * Rewrites r of this sheet's calc chain entries inside the range. The sheet number compared is
	 * sheetId read as an integer. An entry without i keeps the sheet of the one before it.
	 * Entries outside the range stay as they are.
	 */
	private void shiftCalcChain(int startCol, int startRow, int endCol,
			int endRow, int colDelta, int rowDelta) {
		// Nothing happens when the workbook has no calc chain part.
		XmlDeclaration calcChainPart = this.workbook.owner.getCalcChain();
		if (calcChainPart != null) {
			int sheetIndex = this.sheetId.toInt();
			ValueList childList = calcChainPart.endMarker.children;
			int entrySheet = 0;
			int childCount = CurrencyData.sizeOf(childList);

			for (int i = 0; i < childCount; ++i) {
				XmlElement calcChainElement = (XmlElement) CurrencyData.itemAt(childList,
						i);
				if (calcChainElement.equalsString("c")) {
					StringValue sheetId = calcChainElement
							.getAttributeString("i");
					// An i attribute updates the current sheet number; entries without one keep
					// the last number seen.
					if (sheetId != null) {
						entrySheet = sheetId.toInt();
					}

					if (entrySheet == sheetIndex) {
						StringValue curRef = calcChainElement
								.getAttributeString("r");
						StringValue newRef = shiftReference(curRef, startCol, startRow, endCol, endRow, colDelta, rowDelta);
						if (newRef != null) {
							calcChainElement.setNamedAttribute("r", newRef);
							if (newRef != null) {
								newRef.release();
							}
						}

						if (curRef != null) {
							curRef.release();
						}
					}

					if (sheetId != null) {
						sheetId.release();
					}
				}
			}
		}

	}

	private void updateDimension() {
		// Computes the used area from the row list and the column entries and writes it to the
		// dimension ref.
		ValueList rowList = this.getRows();
		int rowCount = CurrencyData.sizeOf(rowList);
		int maxCol = 0;
		int minCol = Integer.MAX_VALUE;
		int maxRow = 0;
		int minRow = Integer.MAX_VALUE;

		for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
			SheetRowCollection rowCollection = (SheetRowCollection) CurrencyData.itemAt(rowList,
					rowIndex);
			if (rowCollection != null) {
				// The first non-null row sets minRow; every non-null row moves maxRow, so maxRow
				// ends at the last row present.
				if (minRow == Integer.MAX_VALUE) {
					minRow = rowIndex;
				}

				ValueList cellList = rowCollection.getRows();
				// A row's first and last cells give its smallest and largest column.
				SheetCell firstCell = (SheetCell) CurrencyData.firstItem(cellList);
				if (firstCell != null) {
					int firstCol = firstCell.getRepeatCount();
					int lastCol = ((SheetCell) CurrencyData.lastItem(cellList)).getRepeatCount();
					minCol = MathUtil.minInt(minCol, firstCol);
					maxCol = MathUtil.maxInt(maxCol, lastCol);
				}

				// maxRow is the list index, which is also the row index because rows are stored at
				// their index.
				maxRow = rowIndex;
			}
		}

		// Column entries can widen the area even where no cells exist.
		ValueList columnList = this.getColumns();
		ColumnInfo firstColInfo = (ColumnInfo) CurrencyData.firstItem(columnList);
		if (firstColInfo != null) {
			int leftMost = firstColInfo.getMin();
			int rightMost = ((ColumnInfo) CurrencyData.lastItem(columnList)).getMax();
			// a trailing entry that reaches the last column does not count
			if (rightMost >= 16383) {
				// With two or more entries, the second-to-last entry supplies the right edge and
				// the left edge becomes 0; a single such entry adds nothing beyond column 0.
				int colCount = CurrencyData.countOf(columnList);
				if (colCount > 1) {
					colCount -= 2;
					rightMost = ((ColumnInfo) CurrencyData.itemAt(columnList, colCount)).getMax();
					leftMost = 0;
				} else {
					rightMost = 0;
					leftMost = 0;
				}
			}

			minCol = MathUtil.minInt(minCol, leftMost);
			maxCol = MathUtil.maxInt(maxCol, rightMost);
		}

		// An empty sheet has no bounds, so the area falls back to column 0 and row 0 on both
		// corners.
		int firstColumn = minCol == Integer.MAX_VALUE ? 0 : minCol;
		int firstRow = minRow == Integer.MAX_VALUE ? 0 : minRow;
		XmlElement existingNode = this.getDimensionNode();
		// A missing dimension element is created as the first child of the root.
		XmlElement dimensionNode = existingNode == null
				? this.sheetPart.endMarker.insertChildNamed("dimension", false, 0)
				: existingNode;
		StringValue ref = WorkbookPartFactory.rangeReference(firstRow, firstColumn, maxRow, maxCol);
		dimensionNode.setNamedAttribute("ref", ref);
		if (ref != null) {
			ref.release();
		}
	}

	public final boolean insertColumns(int pos, int count) {
		// A sheet without sheetData is left alone and false is returned.
		if (this.getSheetDataNode(false) != null) {
			// Column entries, cell r attributes and row spans are updated first; shiftByDirection
			// then handles formulas and everything else.
			this.insertColumnRange(pos, count);
			this.shiftCellRefs(pos, 0, Integer.MAX_VALUE, Integer.MAX_VALUE,
					count, 0);
			// Spans are recomputed from each row's first and last cell after the columns moved.
			this.updateRowSpans();
			this.shiftByDirection(0, pos, count);
			return true;
		} else {
			return false;
		}
	}

	private void updateRowSpans() {
		// A row with cells gets spans from its first and last cell; a row without cells loses the
		// spans attribute.
		ValueList rowList = this.getRows();
		int rowCount = CurrencyData.sizeOf(rowList);

		for (int i = 0; i < rowCount; ++i) {
			SheetRowCollection rowCollection = (SheetRowCollection) CurrencyData
					.itemAt(rowList, i);
			if (rowCollection != null) {
				XmlElement rowNode = rowCollection.rowNode;
				ValueList cellList = rowCollection.getRows();
				SheetCell firstCell = (SheetCell) CurrencyData.firstItem(cellList);
				int firstCol;
				int lastCol;
				if (firstCell != null) {
					SheetCell lastCell = (SheetCell) CurrencyData.lastItem(cellList);
					firstCol = firstCell.getRepeatCount();
					lastCol = lastCell.getRepeatCount();
				} else {
					lastCol = 0;
					firstCol = -1;
				}

				// firstCol stays -1 only for a row whose cell list has no first item.
				if (firstCol != -1) {
					setRowSpans(rowNode, firstCol, lastCol);
				} else {
					rowNode.removeAttributeNamed("spans");
				}
			}
		}

	}

	public final boolean deleteColumns(int pos, int count) {
		// A sheet without sheetData is left alone and false is returned.
		if (this.getSheetDataNode(false) != null) {
			this.removeColumnRange(pos, count);
			// Cells in columns pos..pos+count-1 are removed before anything shifts.
			this.removeCellRange(pos, pos + count);
			// Calc chain entries for the deleted columns go first; the upper bound is inclusive
			// here, while removeCellRange uses an exclusive one.
			this.removeCalcChainEntries(pos, 0, pos + count - 1,
					Integer.MAX_VALUE);
			// Cells to the right of the deletion move left by count. Example: pos 2, count 3
			// removes columns 2..4 and moves column 5 to 2.
			this.shiftCellRefs(pos + count, 0, Integer.MAX_VALUE,
					Integer.MAX_VALUE, -count, 0);
			this.updateRowSpans();
			this.shiftByDirection(2, pos, count);
			return true;
		} else {
			return false;
		}
	}

	public final boolean deleteRows(int pos, int count) {
		// Same order as deleteColumns: remove rows and their calc chain entries, close the gap in
		// the row list, rewrite r attributes, then shift the rest.
		if (this.getSheetDataNode(false) != null) {
			// Rows pos..pos+count-1 are removed; the upper bound is exclusive.
			this.removeRowRange(pos, pos + count);
			this.removeCalcChainEntries(0, pos, Integer.MAX_VALUE,
					pos + count - 1);
			// Moves the rows after the gap up by count; removeRowRange left their old slots null.
			this.shiftRows(pos + count, -count);
			this.shiftCellRefs(0, pos + count, Integer.MAX_VALUE,
					Integer.MAX_VALUE, 0, -count);
			this.shiftByDirection(3, pos, count);
			return true;
		} else {
			return false;
		}
	}

	private void removeRowRange(int min, int max) {
		// Elements are taken out of sheetData and their slots set to null; the list is compacted
		// afterwards by shiftRows.
		XmlElement sheetData = this.getSheetDataNode(false);
		this.loadRows();

		for (int rowIndex = min; rowIndex < max; ++rowIndex) {
			SheetRowCollection rowCollection = (SheetRowCollection) CurrencyData
					.getOrNull(this.rows, rowIndex);
			if (rowCollection != null) {
				sheetData.removeChild(rowCollection.rowNode);
				CurrencyData.setItem(this.rows, rowIndex, (Object) null);
			}
		}

	}

	private void removeCellRange(int min, int max) {
		// Removes cells whose column lies in the half-open range [min, max) from every row.
		ValueList rows = this.getRows();
		int rowCount = CurrencyData.sizeOf(rows);

		for (int i = 0; i < rowCount; ++i) {
			SheetRowCollection rowCollection = (SheetRowCollection) CurrencyData
					.itemAt(rows, i);
			if (rowCollection != null) {
				XmlElement rowNode = rowCollection.rowNode;
				ValueList cellList = rowCollection.getRows();
				int j = CurrencyData.countOf(cellList);

				while (true) {
					--j;
					if (j < 0) {
						break;
					}

					SheetCell cell = (SheetCell) CurrencyData.itemAt(cellList,
							j);
					if (cell == null) {
						continue;
					}
					int cellCol = cell.getRepeatCount();
					// Walking each row backwards keeps the indexes still to be visited valid after
					// removeAt.
					if (min <= cellCol && cellCol < max) {
						rowNode.removeChild(cell._prop_valueElement);
						CurrencyData.removeAt(cellList, j, true);
					}
				}
			}
		}

	}

	private void removeCalcChainEntries(int minCol, int minRow, int maxCol,
			int maxRow) {
		// Nothing happens when the workbook has no calc chain part.
		XmlDeclaration chainFile = this.workbook.owner.getCalcChain();
		if (chainFile != null) {
			// Entries are matched on this sheet's 1-based position in the workbook.
			int sheetIndex = this.workbook.indexOf(this) + 1;
			ValueList childList = chainFile.endMarker.children;
			int entrySheet = 0;
			int calcChainCount = CurrencyData.sizeOf(childList);
			if (calcChainCount > 0) {
				// entries without an "i" attribute belong to the sheet of the entry before them
				boolean lastHadSheet = false;

				for (int i = 0; i < calcChainCount; ++i) {
					XmlElement calcChainElement = (XmlElement) CurrencyData
							.itemAt(childList, i);
					if (calcChainElement
							.equalsString("c")) {
						StringValue sheetAttr = calcChainElement
								.getAttributeString("i");
						// The sheet number carries forward from the last entry that had an i
						// attribute.
						if (sheetAttr != null) {
							entrySheet = sheetAttr.toInt();
						} else if (lastHadSheet) {
							StringValue sheetNumber = CurrencyData.formatInt(
									entrySheet, 0);
							calcChainElement.setNamedAttribute("i", sheetNumber);
							if (sheetNumber != null) {
								sheetNumber.release();
							}

							lastHadSheet = false;
						}

						// Only entries of this sheet inside the inclusive box are removed.
						if (entrySheet == sheetIndex) {
							StringValue ref = calcChainElement
									.getAttributeString("r");
							IntHolder2 col = new IntHolder2(0);
							IntHolder2 row = new IntHolder2(0);
							ColorUtil.parseCellRef(ref, col, row);
							if (col.value >= minCol && col.value <= maxCol
									&& row.value >= minRow
									&& row.value <= maxRow) {
								chainFile.endMarker
										.removeChild(calcChainElement);
								// The next entry has moved into this index, so the index and the
								// count go back by one to read it.
								--i;
								--calcChainCount;
								lastHadSheet = true;
							}

							if (ref != null) {
								ref.release();
							}
						}

						if (sheetAttr != null) {
							sheetAttr.release();
						}
					}
				}

				// When no children remain, the calcChain relationship is removed from the workbook
				// relationships.
				if (calcChainCount == 0) {
					RelationshipsPart workbookRelationships = this.workbook.owner
							.loadWorkbookRels();
					if (workbookRelationships != null) {
						workbookRelationships.removeByType(new StringValue(
								"http://schemas.openxmlformats.org/officeDocument/2006/relationships/calcChain"));
					}
				}
			}
		}

	}

	public final void setTabSelected(boolean tabSelected) {
		// sheetViews and its first sheetView are created when missing, and tabSelected is always
		// written as true.
		XmlElement sheetViewsNode = this.getSheetViewsNode(true);
		if (sheetViewsNode != null) {
			XmlElement sheetViewNode = sheetViewsNode.findQualifiedChild(this.getMainNamespace(), "sheetView", 0);
			if (sheetViewNode == null) {
				// A new sheetView is appended when sheetViews has none.
				sheetViewNode = sheetViewsNode.addChildNamed("sheetView", false);
			}

			if (sheetViewNode != null) {
				sheetViewNode.setNamedAttribute("tabSelected", XmlUtils.toBoolElc(true));
			}
		}

	}

	public final boolean isGridLinesShown() {
		// Defaults to true when the view or the attribute is absent.
		boolean gridLinesShown = true;
		XmlElement sheetViewsNode = this.getSheetViewsNode(false);
		if (sheetViewsNode != null) {
			XmlElement sheetViewNode = sheetViewsNode.findQualifiedChild(this.getMainNamespace(), "sheetView", 0);
			// When sheetViews exists without a sheetView, this read adds one.
			if (sheetViewNode == null) {
				sheetViewNode = sheetViewsNode.addChildNamed("sheetView", false);
			}

			if (sheetViewNode != null) {
				StringValue gridLinesVal = sheetViewNode.getAttributeString("showGridLines");
				if (gridLinesVal != null) {
					gridLinesShown = XmlUtils.parseBoolValue(gridLinesVal);
					if (gridLinesVal != null) {
						gridLinesVal.release();
					}
				}
			}
		}

		return gridLinesShown;
	}

	public final boolean isRowColHeadersShown() {
		// Same lookup as isGridLinesShown, for showRowColHeaders; it also adds a sheetView when
		// sheetViews has none.
		boolean rowHeadersShown = true;
		XmlElement sheetViewsNode = this.getSheetViewsNode(false);
		if (sheetViewsNode != null) {
			XmlElement sheetViewNode = sheetViewsNode.findQualifiedChild(this.getMainNamespace(), "sheetView", 0);
			if (sheetViewNode == null) {
				sheetViewNode = sheetViewsNode.addChildNamed("sheetView", false);
			}

			if (sheetViewNode != null) {
				StringValue rowColHeadersVal = sheetViewNode.getAttributeString("showRowColHeaders");
				if (rowColHeadersVal != null) {
					rowHeadersShown = XmlUtils.parseBoolValue(rowColHeadersVal);
					if (rowColHeadersVal != null) {
						rowColHeadersVal.release();
					}
				}
			}
		}

		return rowHeadersShown;
	}

	public final boolean getFrozenPane(IntHolder2 outPaneCol, IntHolder2 outPaneRow,
			IntHolder2 outTopLeftCol, IntHolder2 outTopLeftRow) {
		// Reads the first sheetView; the top-left outputs are written only when it has
		// topLeftCell.
		boolean isFrozen = false;
		XmlElement sheetViewsNode = this.getSheetViewsNode(false);
		if (sheetViewsNode != null) {
			StringValue ns = this.getMainNamespace();
			XmlElement sheetViewNode = sheetViewsNode.findQualifiedChild(ns, "sheetView", 0);
			if (sheetViewNode != null) {
				ValueHolder holder = new ValueHolder();
				// One holder is reused for topLeftCell and the pane state, then released at the
				// end.
				if (sheetViewNode.getAttributeValue("topLeftCell", holder)) {
					StringValue topLeft = holder.takeText();
					IntHolder2 col = new IntHolder2(0);
					IntHolder2 row = new IntHolder2(0);
					ColorUtil.parseCellRef(topLeft, col, row);
					outTopLeftCol.value = col.value;
					outTopLeftRow.value = row.value;
					if (topLeft != null) {
						topLeft.release();
					}
				}

				XmlElement paneNode = sheetViewNode.findQualifiedChild(ns, "pane", 0);
				// Only panes whose state is frozen or frozenSplit count as frozen; the match
				// ignores case.
				if (paneNode != null && paneNode.getAttributeValue("state", holder)) {
					StringValue state = holder.takeText();
					if (CurrencyData.equalsIgnoreCaseString(state, "frozen")
							|| CurrencyData.equalsIgnoreCaseString(state, "frozenSplit")) {
						int xSplit = XmlUtils.readIntAttr(paneNode, "xSplit", 0);
						int ySplit = XmlUtils.readIntAttr(paneNode, "ySplit", 0);
						// The pane cell is the top-left cell plus the splits. Example: top-left
						// column 2, row 2 with xSplit 1 and ySplit 4 gives pane column 3, row 6;
						// without topLeftCell the caller's values are used as the top-left.
						outPaneCol.value = outTopLeftCol.value + xSplit;
						outPaneRow.value = ySplit + outTopLeftRow.value;
						isFrozen = true;
					}

					if (state != null) {
						state.release();
					}
				}

				holder.release();
			}
		}

		return isFrozen;
	}

	private void shiftFrozenPane(int startCol, int startRow, int endCol,
			int endRow, int colDelta, int rowDelta) {
		// Moves the split of each frozen pane in every sheetView so it stays on the same columns
		// and rows.
		XmlElement sheetViewsNode = this.getSheetViewsNode(false);
		if (sheetViewsNode != null) {
			StringValue nsMain = this.getMainNamespace();
			ValueList viewList = sheetViewsNode.children;
			int iView = CurrencyData.sizeOf(viewList);

			for (int iViewPointer = 0; iViewPointer < iView; ++iViewPointer) {
				XmlElement viewNode = (XmlElement) CurrencyData.itemAt(viewList, iViewPointer);
				if (viewNode.matchesQName(nsMain, "sheetView")) {
					XmlElement paneNode = viewNode.findQualifiedChild(nsMain, "pane", 0);
					if (paneNode != null) {
						LiteralValue stateAttr = paneNode.findAttribute("state");
						// Only the exact texts frozen and frozenSplit are shifted.
						if (stateAttr != null && (stateAttr.equalsText(new StringValue("frozen"))
								|| stateAttr.equalsText(new StringValue("frozenSplit")))) {
							IntHolder2 topLeftCol = new IntHolder2(0);
							IntHolder2 topLeftRow = new IntHolder2(0);
							StringValue topLeftVal = viewNode.getAttributeString("topLeftCell");
							if (topLeftVal != null) {
								ColorUtil.parseCellRef(topLeftVal, topLeftCol, topLeftRow);
							}

							if (topLeftVal != null) {
								topLeftVal.release();
							}

							// Missing splits count as 0, which also means the pane has no split on
							// that axis.
							int oldXSplit = XmlUtils.readIntAttr(paneNode, "xSplit", 0);
							int paneCol = topLeftCol.value + oldXSplit;
							int oldYSplit = XmlUtils.readIntAttr(paneNode, "ySplit", 0);
							int paneRow = topLeftRow.value + oldYSplit;
							int newPaneRow;
							int newYSplit;
							int newXSplit;
							// only shifts that span whole columns or rows move the split
							if (colDelta != 0 && (startRow != 0 || endRow != Integer.MAX_VALUE)
									|| rowDelta != 0 && (startCol != 0 || endCol != Integer.MAX_VALUE)) {
								newXSplit = oldXSplit;
								newPaneRow = paneRow;
								newYSplit = oldYSplit;
							} else {
								// Inserting at or before the pane column moves it right, capped at
								// 16383. Example: top-left column 0, xSplit 3 and two columns
								// inserted at 1 give pane column 5 and xSplit 5.
								if (colDelta > 0 && oldXSplit > 0 && startCol <= paneCol) {
									paneCol += colDelta;
									if (paneCol > 16383) {
										paneCol = 16383;
									}

									newXSplit = paneCol - topLeftCol.value;
								} else {
									newXSplit = oldXSplit;
								}

								// Rows follow the same rule, capped at row 1048575.
								if (rowDelta > 0 && oldYSplit > 0 && startRow <= paneRow) {
									paneRow += rowDelta;
									if (paneRow > 1048575) {
										paneRow = 1048575;
									}

									newYSplit = paneRow - topLeftRow.value;
								} else {
									newYSplit = oldYSplit;
								}

								// For deletions startCol is the first column after the deleted
								// block. Example: pane column 5, delete columns 1..2 gives
								// startCol 3 and colDelta -2, so the pane moves to column 3 and
								// xSplit becomes 3.
								if (colDelta < 0) {
									int newCol = startCol + colDelta;
									if (oldXSplit > 0 && newCol < paneCol) {
										// When the deleted block starts before the pane but ends
										// after it, newCol stays at startCol + colDelta, the first
										// deleted column.
										if (startCol <= paneCol) {
											newCol = paneCol + colDelta;
										}

										// The split never drops below 1 while a split exists, so
										// the pane column stays right of the top-left column.
										if (newCol <= topLeftCol.value) {
											newXSplit = 1;
											paneCol = topLeftCol.value + 1;
										} else {
											newXSplit = newCol - topLeftCol.value;
											paneCol = newCol;
										}
									}
								}

								// Rows are handled like columns; when nothing applies the pane row
								// keeps its old value.
								if (rowDelta < 0) {
									newPaneRow = startRow + rowDelta;
									if (oldYSplit > 0 && newPaneRow <= paneRow) {
										if (startRow <= paneRow) {
											newPaneRow = paneRow + rowDelta;
										}

										if (newPaneRow <= topLeftRow.value) {
											newYSplit = 1;
											newPaneRow = topLeftRow.value + 1;
										} else {
											newYSplit = newPaneRow - topLeftRow.value;
										}
									} else {
										newPaneRow = paneRow;
									}
								} else {
									newPaneRow = paneRow;
								}
							}

							// Attributes are written only when a split changed.
							if (newXSplit != oldXSplit || newYSplit != oldYSplit) {
								StringValue oldTopLeftCell = paneNode.getAttributeString("topLeftCell");
								IntHolder2 newTopLeftCellCol = new IntHolder2(0);
								IntHolder2 newTopLeftCellRow = new IntHolder2(0);
								// The pane's own topLeftCell is the starting point; without it,
								// the new pane position is used.
								if (oldTopLeftCell != null) {
									ColorUtil.parseCellRef(oldTopLeftCell, newTopLeftCellCol, newTopLeftCellRow);
								} else {
									newTopLeftCellCol.value = paneCol;
									newTopLeftCellRow.value = newPaneRow;
								}

								if (oldTopLeftCell != null) {
									oldTopLeftCell.release();
								}

								// When xSplit changed, only xSplit is written and the top-left
								// column follows the pane; otherwise ySplit is written and the
								// top-left row follows.
								if (newXSplit != oldXSplit) {
									XmlUtils.setIntAttr(paneNode, "xSplit", newXSplit);
									newTopLeftCellCol.value = paneCol;
								} else if (newYSplit != oldYSplit) {
									XmlUtils.setIntAttr(paneNode, "ySplit", newYSplit);
									newTopLeftCellRow.value = newPaneRow;
								}

								StringValue newTopLeftCellVal = ColorUtil.formatCellRef(newTopLeftCellRow.value, newTopLeftCellCol.value, false, false);
								paneNode.setNamedAttribute("topLeftCell", newTopLeftCellVal);
								if (newTopLeftCellVal != null) {
									newTopLeftCellVal.release();
								}
							}
						}
					}
				}
			}

		}
	}

	public final void unfreezePane() {
		// Clears topLeftCell on the first sheetView, removes its pane and all of its selections.
		XmlElement sheetViewsNode = this.getSheetViewsNode(false);
		if (sheetViewsNode != null) {
			XmlElement sheetViewNode = sheetViewsNode.findQualifiedChild(this.getMainNamespace(), "sheetView", 0);
			if (sheetViewNode != null) {
				sheetViewNode.setNamedAttribute("topLeftCell", (StringValue) null);
				sheetViewNode.removeChildNamed("pane");

				// removeChildNamed returns -1 once no selection is left.
				while (sheetViewNode.removeChildNamed("selection") != -1) {
				}
			}

		}
	}

	public final void freezePane(int paneCol, int paneRow, int topCol, int topRow) {
		// sheetViews and its first sheetView are created when missing.
		XmlElement sheetViewsNode = this.getSheetViewsNode(true);
		XmlElement sheetViewNode = sheetViewsNode.getOrAddNamedChild("sheetView", false);
		StringValue temp;
		// topLeftCell is written only when the top-left is not the first cell.
		if (topRow > 0 || topCol > 0) {
			temp = WorkbookPartFactory.rangeReference(topRow, topCol, topRow, topCol);
			sheetViewNode.setNamedAttribute("topLeftCell", temp);
			if (temp != null) {
				temp.release();
			}
		}

		XmlElement newPaneNode = sheetViewNode.getOrAddNamedChild("pane", false);
		StringValue intVal;
		// Splits are stored relative to the top-left cell and written only when the pane column or
		// row is positive. Example: freezePane(2, 3, 0, 0) writes xSplit 2 and ySplit 3.
		if (paneCol > 0) {
			intVal = CurrencyData.formatInt(paneCol - topCol, 0);
			newPaneNode.setNamedAttribute("xSplit", intVal);
			if (intVal != null) {
				intVal.release();
			}
		}

		if (paneRow > 0) {
			intVal = CurrencyData.formatInt(paneRow - topRow, 0);
			newPaneNode.setNamedAttribute("ySplit", intVal);
			if (intVal != null) {
				intVal.release();
			}
		}

		// The pane's topLeftCell is the pane cell itself, written through rangeReference with
		// equal start and end.
		temp = WorkbookPartFactory.rangeReference(paneRow, paneCol, paneRow, paneCol);
		newPaneNode.setNamedAttribute("topLeftCell", temp);
		if (temp != null) {
			temp.release();
		}

		newPaneNode.setNamedAttribute("activePane", new StringValue("bottomRight"));
		newPaneNode.setNamedAttribute("state", new StringValue("frozen"));

		// Old selections are removed because they may point into the frozen area.
		while (sheetViewNode.removeChildNamed("selection") != -1) {
		}
	}

	public final void removeMergeCells() {
		// Removes only the first mergeCells element and clears the cache, so the next lookup
		// searches again.
		this.sheetPart.endMarker.removeChildNamed("mergeCells");
		this.mergeCellsNode = null;
	}

	public final void addMergeCell(int startCol, int startRow, int endCol,
			int endRow, boolean updateCount) {
		// mergeCells is created after sheetData when missing.
		XmlElement mergeCellsNode = this.getMergeCellsNode(true);
		ValueList childList = mergeCellsNode.children;
		// The count is taken before the new merge is appended, so the backward walk covers only
		// older merges and never the new one.
		int i = CurrencyData.sizeOf(childList);
		StringValue range = WorkbookPartFactory.rangeReference(startRow, startCol, endRow, endCol);
		mergeCellsNode.addChildWithNamedAttribute("mergeCell", "ref", range);
		if (range != null) {
			range.release();
		}

		// drop the merges that overlap the new one
		while (true) {
			--i;
			if (i < 0) {
				break;
			}

			XmlElement mergeCell = (XmlElement) CurrencyData.itemAt(childList, i);
			StringValue ref = mergeCell.getAttributeString("ref");
			if (ref != null) {
				CellRangeRef rangeCur = CellRangeRef.parseRef(0, ref);
				// Older merges that overlap the new range are removed.
				if (rangeCur != null && rangeCur.valid && rangeCur.overlaps(startCol, startRow, endCol, endRow)) {
					this.mergeCellsNode.removeChild(mergeCell);
				}

				if (rangeCur != null) {
					rangeCur.release();
				}
			}

			if (ref != null) {
				ref.release();
			}
		}

		// Callers adding several merges can pass false and call updateMergeCellCount once at the
		// end.
		if (updateCount) {
			this.updateMergeCellCount();
		}
	}

	public final void updateMergeCellCount() {
		// count is set to the number of children of mergeCells; nothing happens when the element
		// is absent.
		XmlElement mergeCellsNode = this.getMergeCellsNode(false);
		if (mergeCellsNode != null) {
			XmlUtils.setIntAttr(mergeCellsNode, "count", CurrencyData.sizeOf(mergeCellsNode.children));
		}

	}

	private void shiftMergeCells(int startCol, int startRow, int endCol,
			int endRow, int colDelta, int rowDelta) {
		// Called for its side effect of filling the mergeCellsNode cache.
		this.getMergeCellsNode(false);
		if (this.mergeCellsNode != null) {
			ValueList childList = this.mergeCellsNode.children;
			int childCount = CurrencyData.sizeOf(childList);
			boolean wasDeleted = false;

			while (true) {
				--childCount;
				if (childCount < 0) {
					break;
				}

				XmlElement mergeNode = (XmlElement) CurrencyData.itemAt(childList, childCount);
				StringValue ref = mergeNode.getAttributeString("ref");
				if (ref != null) {
					CellRangeRef mergeRef = CellRangeRef.parseRef(0, ref);
					if (mergeRef != null && mergeRef.adjust(startCol, startRow, endCol, endRow, colDelta, rowDelta)) {
						if (mergeRef.valid) {
							StringValue newRef = mergeRef.format(true);
							mergeNode.setNamedAttribute("ref", newRef);
							if (newRef != null) {
								newRef.release();
							}
						} else {
							wasDeleted = true;
							this.mergeCellsNode.removeChild(mergeNode);
						}
					}

					if (mergeRef != null) {
						mergeRef.release();
					}
				}

				if (ref != null) {
					ref.release();
				}
			}

			// After a removal, count is rewritten, or the element is removed when no merge is
			// left.
			if (wasDeleted) {
				int remaining = CurrencyData.sizeOf(childList);
				if (remaining == 0) {
					this.sheetPart.endMarker.removeChild(this.mergeCellsNode);
					this.mergeCellsNode = null;
					return;
				}

				XmlUtils.setIntAttr(this.mergeCellsNode, "count", remaining);
			}
		}
	}

	public final StyleFormat getCellData(int col, int row) {
		// Null when the row or the cell does not exist; nothing is created.
		StyleFormat data = null;
		SheetRowCollection rowCollection = this.getExistingRow(row);
		if (rowCollection != null) {
			SheetCell cell = rowCollection.findRow(col);
			if (cell != null) {
				data = cell.getFormula();
			}
		}

		return data;
	}

	public final SheetCell setCellData(int col, int row, StyleFormat data) {
		// Creates the row and cell when missing before storing the formula data.
		SheetCell cell = this.getOrCreateCell(col, row);
		cell.setFormula(data);
		return cell;
	}

	public final void setCellStyleIndex(int col, int row, int styleIdx) {
		// -1 removes the style, so nothing is created for it
		boolean clearStyle = styleIdx == -1;
		SheetRowCollection rowCollection;
		if (clearStyle) {
			rowCollection = this.getExistingRow(row);
		} else {
			rowCollection = this.getOrCreateRow(row);
		}

		if (rowCollection != null) {
			SheetCell cell;
			if (clearStyle) {
				cell = rowCollection.findRow(col);
			} else {
				cell = rowCollection.getOrCreateRow(col);
			}

			if (cell != null) {
				cell.setStyleIndex(styleIdx);
			}
		}

	}

	public final void setColumnStyle(int col, int styleIndex) {
		// findColumnRange splits or adds entries so that exactly one entry covers col, and the
		// style is set on it.
		IntHolder2 outFirstCol = new IntHolder2(-1);
		this.findColumnRange(col, 1, outFirstCol, new IntHolder2(-1));
		ColumnInfo colInfo = (ColumnInfo) CurrencyData.getOrNull(this.getColumns(),
				outFirstCol.value);
		colInfo.setStyle(styleIndex);
	}

	public final void setRowStyle(int row, int styleIndex) {
		// Creates the row when missing.
		SheetRowCollection rowCollection = this.getOrCreateRow(row);
		rowCollection.setStyleIndex(styleIndex);
	}

	// splits and adds column entries so that [start, start + count) is covered exactly
	private void findColumnRange(int start, int count, IntHolder2 outFirstCol,
			IntHolder2 outLastCol) {
		// covered holds the last column already covered; it starts just before start.
		ValueList columnList = this.getColumns();
		int i = 0;
		int lastCol = -1;
		int firstCol = -1;
		int covered = start - 1;

		while (true) {
			ColumnInfo colInfo = (ColumnInfo) CurrencyData.getOrNull(columnList, i);
			// Example: entries 2..4 and 8..9 with start 3, count 4 (columns 3..6). 2..4 is split
			// into 2..2 and 3..4; 3..4 is covered; 8..9 stops the loop; then 5..6 is added at
			// index 2. The result is first 1, last 2.
			if (colInfo == null) {
				break;
			}

			int colMin = colInfo.getMin();
			int colMax = colInfo.getMax();
			// Entries that end before start are skipped.
			if (colMax < start) {
				++i;
				continue;
			}

			// The first entry that starts past the range ends the walk.
			if (colMin >= start + count) {
				break;
			}

			// An entry that straddles start is split; the piece beginning at start is examined
			// next.
			if (colMin < start) {
				this.splitColumn(i, start);
				++i;
				continue;
			}

			// A gap before this entry is filled with a new entry at index i, and the loop looks at
			// index i again.
			if (colMin > covered + 1) {
				this.addColumn(covered + 1, colMin - 1);
				continue;
			}

			// An entry that reaches past the range is split at its end, and the loop looks at the
			// shortened piece again.
			if (colMax >= start + count) {
				this.splitColumn(i, start + count);
				continue;
			}

			// This entry lies inside the range and is counted as covering it.
			firstCol = firstCol == -1 ? i : firstCol;
			covered = colMax;
			lastCol = i;
			++i;
		}

		// A gap left at the end of the range is filled, and i is where addColumn placed the new
		// entry.
		if (covered + 1 < start + count) {
			this.addColumn(covered + 1, start + count - 1);
			if (firstCol == -1) {
				firstCol = i;
			}
		} else {
			// Without a trailing gap, the last covering entry is the last index.
			i = lastCol;
		}

		outFirstCol.value = firstCol;
		outLastCol.value = i;
	}

	public final double getMaxDigitWidth() {
		// A measured width of 0 would trigger measuring again on every call.
		if (this.maxDigitWidth == 0.0D) {
			this.computeDigitSize();
		}

		return this.maxDigitWidth;
	}

	public final double getMaxDigitHeight() {
		if (this.maxDigitHeight == 0.0D) {
			this.computeDigitSize();
		}

		return this.maxDigitHeight;
	}

	private void computeDigitSize() {
		// Measures with font 0 of the stylesheet; without it, the code's built-in fallback font at
		// size 12, not bold, is used.
		FontProperties font = ((StyleSheet) this.workbook.owner.workbook).getFont(0);
		ComparableValue fontInfo;
		if (font != null) {
			fontInfo = new ComparableValue(font.getName(), font
					.getSize(), font.isBold());
		} else {
			// The metric call fills both width and height in one pass.
			fontInfo = new ComparableValue(new StringValue("Calibri"),
					12.0D, false);
		}

		Accumulator outW = new Accumulator(0.0D);
		Accumulator outH = new Accumulator(0.0D);
		CurrencyData.fontMetrics(fontInfo, outW, outH);
		this.maxDigitWidth = outW.total;
		this.maxDigitHeight = outH.total;
		fontInfo.release();
	}

	private short getDefaultColWidth() {
		// First choice: defaultColWidth in characters × digit width × 20, rounded half away from
		// zero.
		if (this.defaultColWidth == -1) {
			XmlElement sheetFormatNode = this.getSheetFormatNode();
			if (sheetFormatNode != null) {
				StringValue widthAttr = sheetFormatNode.getAttributeString("defaultColWidth");
				if (widthAttr != null) {
					// Example: defaultColWidth 9.14 with a digit width of 7 gives 1279.6, stored
					// as 1280.
					double twips = widthAttr.toDouble() * this.getMaxDigitWidth() * 20.0D;
					this.defaultColWidth = (short) (int) (twips < 0.0D ? twips - 0.5D : twips + 0.5D);
				}

				if (widthAttr != null) {
					widthAttr.release();
				}
			}
		}

		// Fallback: baseColWidth, default 8 characters, plus 5 for the margin, then × 20.
		if (this.defaultColWidth == -1) {
			int baseWidth = 8;
			XmlElement sheetFormatNode = this.getSheetFormatNode();
			if (sheetFormatNode != null) {
				StringValue baseColWidth = sheetFormatNode.getAttributeString("baseColWidth");
				if (baseColWidth != null) {
					baseWidth = baseColWidth.toInt();
				}

				if (baseColWidth != null) {
					baseColWidth.release();
				}
			}

			// Example: base 8 and digit width 7 give (56 + 5) × 20 = 1220.
			double twips = (baseWidth * this.getMaxDigitWidth() + 5.0D) * 20.0D;
			this.defaultColWidth = (short) (int) (twips < 0.0D ? twips - 0.5D : twips + 0.5D);
		}

		return this.defaultColWidth;
	}

	public final void setColumnWidth(int col, int count, short width,
			TriBool hidden) {
		// findColumnRange makes the entries match the requested columns exactly, so each entry in
		// the returned span gets the width.
		IntHolder2 outFirstCol = new IntHolder2(-1);
		IntHolder2 outLastCol = new IntHolder2(-1);
		this.findColumnRange(col, count, outFirstCol, outLastCol);
		ValueList columnList = this.getColumns();
		int i = outFirstCol.value;
		// The width comes in twentieths and is turned into characters. Example: 1220 with a digit
		// width of 7 gives 1220 / 20 / 7 ≈ 8.71.
		double ndwidth = width / 20.0D / this.getMaxDigitWidth();

		while (i <= outLastCol.value) {
			ColumnInfo colInfo = (ColumnInfo) CurrencyData.getOrNull(
					columnList, i);
			colInfo.setWidth(ndwidth, hidden);
			++i;
		}

	}

	public final void setRowHeight(int row, int count, short height,
			TriBool hidden) {
		// Rows are created when missing; the height is divided by 20 before it is stored.
		for (int i = row; i < row + count; ++i) {
			SheetRowCollection rowCollection = this.getOrCreateRow(i);
			rowCollection.setHeight(height / 20.0D, hidden);
		}

	}

	public final void setColumnHidden(int col, int count, boolean hidden) {
		// Like setColumnWidth, this first makes the entries match the requested columns exactly.
		IntHolder2 outFirstCol = new IntHolder2(-1);
		IntHolder2 outLastCol = new IntHolder2(-1);
		this.findColumnRange(col, count, outFirstCol, outLastCol);
		ValueList columnList = this.getColumns();

		boolean advance;
		// i stays in place after a removal, because the next entry has moved into this index.
		for (int i = outFirstCol.value; i <= outLastCol.value; i = advance ? i + 1 : i) {
			ColumnInfo colInfo = (ColumnInfo) CurrencyData.getOrNull(
					columnList, i);
			// Unhiding passes _invalid_bool rather than _false.
			colInfo.setHidden(hidden ? TriBool._true : TriBool._invalid_bool);
			if (!hidden && XmlUtils.readBoolAttr(colInfo._prop_element,
					"customWidth", false)) {
				double width = XmlUtils.readDoubleAttr(colInfo._prop_element,
						"width", 0.0D);
				int numAttr = CurrencyData.sizeOf(colInfo._prop_element.attributes);
				// Only a zero custom width is treated specially; any other custom width is left as
				// it is.
				if (width == 0.0D) {
					if (colInfo._prop_element.hasAttribute("customWidth")) {
						--numAttr;
					}

					if (colInfo._prop_element.hasAttribute("width")) {
						--numAttr;
					}

					// an entry left with only min and max carries nothing and is dropped
					if (numAttr == 2
							&& colInfo._prop_element.hasAttribute("min")
							&& colInfo._prop_element.hasAttribute("max")) {
						this.getColsNode().removeChild(colInfo._prop_element);
						// The entry is dropped from both the XML and the list, and the upper index
						// moves down with it.
						columnList.removeAt(i);
						--outLastCol.value;
						if (colInfo != null) {
							colInfo.release();
						}

						advance = false;
						continue;
					}

					// Otherwise the zero width is replaced by the sheet's default width, in
					// characters.
					colInfo.setWidth(this.getDefaultColWidth() / 20.0D / this.getMaxDigitWidth(), TriBool._invalid_bool);
				}
			}

			advance = true;
		}

	}

	public final void setRowHidden(int row, int count, boolean hidden) {
		// Rows are created when missing; unhiding passes _invalid_bool.
		for (int i = row; i < row + count; ++i) {
			SheetRowCollection rowCollection = this.getOrCreateRow(i);
			rowCollection.setHidden(hidden ? TriBool._true : TriBool._invalid_bool);
		}

	}

	private SheetCell getOrCreateCell(int col, int row) {
		// Creates the row and then the cell when either is missing.
		return this.getOrCreateRow(row).getOrCreateRow(col);
	}

	private SheetCell putCell(int col, int row, SheetCell cell) {
		// Places an existing cell object at col in the row, creating the row when missing.
		this.getOrCreateRow(row).insertRow(col, cell);
		return cell;
	}

	public final SheetCell getCell(int col, int row) {
		// Null when the row or the cell is missing; nothing is created.
		SheetRowCollection rowCollection = this.getExistingRow(row);
		return rowCollection != null ? rowCollection.findRow(col) : null;
	}

	private SheetCell findCell(int col, int row) {
		SheetRowCollection rowCollection = this.getExistingRow(row);
		// Same as getCell, but it looks the cell up through the row's getRow instead of findRow.
		return rowCollection != null ? rowCollection.getRow(col) : null;
	}

	public final SheetCell clearCell(int col, int row) {
		// A missing cell is not created; the value of an existing one is cleared.
		SheetCell result = this.getCell(col, row);
		if (result != null) {
			result.clearValue();
		}

		// The calc chain entry for the cell is removed whether or not a cell existed.
		this.removeCalcChainEntries(col, row, col, row);
		return result;
	}

	public final SheetCell setCellNumber(int col, int row, double numValue) {
		// Creates the row and cell when missing before storing the value.
		SheetCell result = this.getOrCreateCell(col, row);
		result.setNumber(numValue);
		return result;
	}

	public final SheetCell setCellString(int col, int row, StringValue strValue) {
		SheetCell result = this.getOrCreateCell(col, row);
		// The text is stored through setSharedString.
		result.setSharedString(strValue);
		return result;
	}

	public final SheetCell setCellBoolean(int col, int row, boolean boolValue) {
		SheetCell result = this.getOrCreateCell(col, row);
		result.setBoolean(boolValue);
		return result;
	}

	public final SheetCell setCellFormula(int col, int row, StringValue formula) {
		SheetCell result = this.getOrCreateCell(col, row);
		result.setError(formula);
		return result;
	}

	private void updateAutoFilter() {
		// Shows every row inside the autoFilter's row range, then removes the autoFilter element.
		XmlElement sheetPartEnd = this.sheetPart.endMarker;
		XmlElement autoFilterNode = sheetPartEnd.findChildNamed("autoFilter", 0);
		if (autoFilterNode != null) {
			StringValue autoFilterRef = autoFilterNode.getAttributeString("ref");
			if (autoFilterRef != null) {
				CellRangeRef autoFilterRange = CellRangeRef.parseRef(0, autoFilterRef);
				if (autoFilterRange != null) {
					// Only the row bounds of the filter range are used; its columns are ignored.
					int afStartRow = autoFilterRange.startRow;
					int afEndRow = autoFilterRange.endRow;
					ValueList rowList = this.getRows();
					int rowCount = CurrencyData.sizeOf(rowList);

					for (int rowIter = 0; rowIter < rowCount; ++rowIter) {
						SheetRowCollection rowCollection = (SheetRowCollection) CurrencyData
								.itemAt(rowList, rowIter);
						if (rowCollection != null) {
							int row = rowCollection.getRowIndex();
							// Rows come in index order, so the first row past the end of the
							// filter stops the loop.
							if (row >= afStartRow) {
								if (row > afEndRow) {
									break;
								}

								rowCollection.setHidden(TriBool._invalid_bool);
							}
						}
					}

					if (autoFilterRange != null) {
						autoFilterRange.release();
					}
				}

				if (autoFilterRef != null) {
					autoFilterRef.release();
				}
			}

			// The element is removed even when its ref is missing or cannot be parsed.
			sheetPartEnd.removeChild(autoFilterNode);
		}

		// Filter names are removed even when the sheet had no autoFilter.
		this.removeFilterNames();
	}

	private void clearSortState() {
		// Removes only the first sortState element.
		this.sheetPart.endMarker.removeChildNamed("sortState");
	}

	private void clearSelections() {
		// Removes every selection from each child of sheetViews.
		XmlElement sheetViewsNode = this.getSheetViewsNode(false);
		if (sheetViewsNode != null) {
			ValueList viewList = sheetViewsNode.children;
			int viewCount = CurrencyData.sizeOf(viewList);

			for (int i = 0; i < viewCount; ++i) {
				XmlElement sheetViewNode = (XmlElement) CurrencyData.itemAt(
						viewList, i);
				while (sheetViewNode.removeChildNamed("selection") != -1) {
				}
			}
		}

	}

	public final RangeList getSelection(IntHolder2 outActiveCol,
			IntHolder2 outActiveRow) {
		// Null when the first sheetView has no selection; nothing is created.
		XmlElement sheetViewsNode = this.getSheetViewsNode(false);
		if (sheetViewsNode != null) {
			XmlElement sheetViewNode = sheetViewsNode.findChildNamed("sheetView", 0);
			if (sheetViewNode != null) {
				XmlElement selectionNode = sheetViewNode.findChildNamed("selection", 0);
				if (selectionNode != null) {
					RangeList result = new RangeList();
					StringValue activeCellVal = selectionNode.getAttributeString("activeCell");
					if (activeCellVal != null) {
						FormulaSegments activeCellSegs = new FormulaSegments(activeCellVal);
						// activeCell is used only when it parses as exactly one segment; otherwise
						// the outputs keep the caller's values.
						if (activeCellSegs.getSegmentCount() == 1) {
							CellRangeRef activeCellRef = activeCellSegs.getSegment(0);
							if (activeCellRef != null) {
								outActiveCol.value = activeCellRef.startCol;
								outActiveRow.value = activeCellRef.startRow;
							}
						}

						activeCellSegs.release();
					}

					if (activeCellVal != null) {
						activeCellVal.release();
					}

					StringValue sqrefVal = selectionNode.getAttributeString("sqref");
					if (sqrefVal != null) {
						FormulaSegments sqrefSegs = new FormulaSegments(sqrefVal);

						for (int i = 0; i < sqrefSegs.getSegmentCount(); ++i) {
							CellRangeRef range = sqrefSegs.getSegment(i);
							if (range != null) {
								int c1 = range.startCol;
								int r1 = range.startRow;
								int c2 = range.endCol;
								int r2 = range.endRow;
								// Each sqref segment is sorted by shape: a single cell, whole
								// rows, the whole sheet, whole columns, or a plain range.
								if (c1 == c2 && r1 == r2) {
									result.addCell(c1, r1);
								} else if (c1 == 0 && c2 == 16383) {
									if (r1 == 0 && r2 == 1048575) {
										result.addAll();
									} else {
										result.addRow(r1, r2);
									}
								} else if (r1 == 0 && r2 == 1048575) {
									result.addColumn(c1, c2);
								} else {
									result.addRange(c1, r1, c2, r2);
								}
							}
						}

						sqrefSegs.release();
						if (sqrefVal != null) {
							sqrefVal.release();
						}
					}

					return result;
				}
			}
		}

		return null;
	}

	public final void setSelection(RangeList rangeList) {
		// Only an existing sheetView is changed; without sheetViews or sheetView nothing happens.
		XmlElement sheetViewsNode = this.getSheetViewsNode(false);
		if (sheetViewsNode != null) {
			XmlElement sheetViewNode = sheetViewsNode.findChildNamed("sheetView", 0);
			if (sheetViewNode != null) {
				XmlElement selectionNode = sheetViewNode.findChildNamed("selection", 0);
				// A null or empty list removes the selection element instead of writing an empty
				// sqref.
				if (rangeList != null && CurrencyData.sizeOf(rangeList.list) != 0) {
					if (selectionNode == null) {
						selectionNode = sheetViewNode.addChildNamed("selection", false);
					}

					TextBuffer sqrefBuf = CurrencyData.newBuilder();

					for (int i = 0; i < CurrencyData.sizeOf(rangeList.list); ++i) {
						SpanRecord range = rangeList.getRange(i);
						int endCol = range.endCol;
						int endRow = range.endRow;
						// Ends are capped at the last column and row before formatting.
						if (endCol > 16383) {
							endCol = 16383;
						}

						if (endRow > 1048575) {
							endRow = 1048575;
						}

						CellRangeRef rangeCur = new CellRangeRef(0);
						// A single-cell entry is written as a cell point; any other entry as a
						// range.
						if (range.type == SelectionType._cst_single_cell) {
							rangeCur.setCellPoint(range.startCol, range.startRow);
						} else {
							rangeCur.setRange(range.startCol, range.startRow, endCol, endRow, false, false, false, false, false, null, false);
						}

						StringValue sqrefVal = rangeCur.format(true);
						// Segments are separated by single spaces.
						if (i != 0) {
							CurrencyData.appendIfPresent(sqrefBuf, new StringValue(" "));
						}

						CurrencyData.appendIfPresent(sqrefBuf, sqrefVal);
						if (sqrefVal != null) {
							sqrefVal.release();
						}

						rangeCur.release();
					}

					// setNamedAttribute replaces an existing sqref, and putAttribute adds one.
					if (selectionNode.hasAttribute("sqref")) {
						selectionNode.setNamedAttribute("sqref", sqrefBuf);
					} else {
						selectionNode.putAttribute("sqref", sqrefBuf);
					}

					sqrefBuf.release();
				} else if (selectionNode != null) {
					sheetViewNode.removeChild(selectionNode);
				}
			}

		}
	}

	public final void setActiveCell(int col, int row) {
		// Makes (col, row) the active cell and keeps sqref and activeCellId consistent with it.
		boolean writeActiveId = true;
		XmlElement sheetViewsNode = this.getSheetViewsNode(false);
		if (sheetViewsNode != null) {
			XmlElement sheetViewNode = sheetViewsNode.findChildNamed(
					"sheetView", 0);
			if (sheetViewNode != null) {
				XmlElement selectionNode = sheetViewNode.findChildNamed(
						"selection", 0);
				// A selection is created only when the cell is not the first cell; the first cell
				// is the state with no selection element.
				if (selectionNode == null && (col != 0 || row != 0)) {
					selectionNode = sheetViewNode.addChildNamed(
							"selection", false);
				}

				if (selectionNode != null) {
					CellRangeRef activeCellRange = new CellRangeRef(0);
					activeCellRange.setCellPoint(col, row);
					StringValue activeCellVal = activeCellRange.format(true);
					activeCellRange.release();
					// With an existing sqref, the active cell is looked up in it before anything
					// is added.
					if (selectionNode.hasAttribute("sqref")) {
						StringValue sqrefVal = selectionNode
								.getAttributeString("sqref");
						TextBuffer sqrefBuf = CurrencyData
								.newBuilderFromElc(sqrefVal, false);
						if (sqrefVal != null) {
							sqrefVal.release();
						}

						FormulaSegments sqrefSegs = new FormulaSegments(
								sqrefBuf);
						// activeCellId matters only when sqref has more than one segment.
						boolean multiple = sqrefSegs.getSegmentCount() > 1;
						int i = sqrefSegs.getSegmentCount() - 1;
						boolean match = false;

						// look for the last range that already holds the cell
						while (i >= 0) {
							CellRangeRef range = sqrefSegs.getSegment(i);
							if (range != null) {
								int c1 = range.startCol;
								int r1 = range.startRow;
								int c2 = range.endCol;
								int r2 = range.endRow;
								if (col >= c1 && col <= c2 && row >= r1
										&& row <= r2) {
									match = true;
									break;
								}
							}

							--i;
						}

						// When the cell is not in sqref it is appended as a new segment, and i
						// becomes that segment's index. Example: "A1:B2 D4" with active cell
						// column 5, row 5 gets a third segment, and activeCellId becomes 2.
						if (!match) {
							if (sqrefSegs.getSegmentCount() > 0) {
								// The new segment's index equals the old segment count.
								i = sqrefSegs.getSegmentCount();
								CurrencyData.appendIfPresent(sqrefBuf,
										new StringValue(" "));
							} else {
								// An empty sqref gets no leading space, and no activeCellId is
								// written.
								writeActiveId = multiple;
							}

							CurrencyData.appendIfPresent(sqrefBuf, activeCellVal);
							selectionNode.setNamedAttribute("sqref", sqrefBuf);
						} else {
							// When the cell was found, activeCellId is the index of the last
							// segment that contains it, written only when there are several
							// segments.
							writeActiveId = multiple;
						}

						sqrefSegs.release();
						if (sqrefBuf != null) {
							sqrefBuf.release();
						}

						// activeCellId is written when needed and otherwise removed, so a stale id
						// never stays.
						if (writeActiveId) {
							StringValue intVal = CurrencyData
									.formatInt(i, 0);
							if (selectionNode.hasAttribute("activeCellId")) {
								selectionNode.setNamedAttribute(
										"activeCellId", intVal);
							} else {
								selectionNode.putAttribute(
										"activeCellId", intVal);
							}

							if (intVal != null) {
								intVal.release();
							}
						} else if (selectionNode.hasAttribute("activeCellId")) {
							selectionNode.removeAttributeNamed("activeCellId");
						}
					} else if (col == 0 && row == 0) {
						sheetViewNode.removeChildNamed("selection");
					} else {
						selectionNode.putAttribute("sqref", activeCellVal);
					}

					// activeCell is always set to the new cell.
					if (selectionNode.hasAttribute("activeCell")) {
						selectionNode.setNamedAttribute("activeCell",
								activeCellVal);
					} else {
						selectionNode.putAttribute("activeCell",
								activeCellVal);
					}

					if (activeCellVal != null) {
						activeCellVal.release();
					}

				}
			}
		}
	}

	public final boolean readProtection(IntHolder2 outFlags) {
		// outFlags is 0 and the result false when the sheet has no sheetProtection element.
		boolean isProtected = false;
		outFlags.value = 0;
		XmlElement protectionNode = this.getSheetProtectionNode(false);
		if (protectionNode != null) {
			// The result is the sheet attribute; the flags are built up separately, one bit per
			// attribute.
			isProtected = protectionNode.getBooleanAttribute("sheet", false);
			int flags;
			// objects and scenarios default to false when absent.
			if (protectionNode.getBooleanAttribute("objects", false)) {
				flags = SheetProtectionFlags._spa_objects.bitValue | 0;
			} else {
				flags = 0;
			}

			if (protectionNode.getBooleanAttribute("scenarios", false)) {
				flags |= SheetProtectionFlags._spa_scenarios.bitValue;
			}

			// The formatting, insert, delete, sort, autoFilter and pivotTables attributes default
			// to true, so their bits are set unless the attribute says false.
			if (protectionNode.getBooleanAttribute("formatCells", true)) {
				flags |= SheetProtectionFlags._spa_format_cells.bitValue;
			}

			if (protectionNode.getBooleanAttribute("formatColumns", true)) {
				flags |= SheetProtectionFlags._spa_format_cols.bitValue;
			}

			if (protectionNode.getBooleanAttribute("formatRows", true)) {
				flags |= SheetProtectionFlags._spa_format_rows.bitValue;
			}

			if (protectionNode.getBooleanAttribute("insertColumns", true)) {
				flags |= SheetProtectionFlags._spa_insert_cols.bitValue;
			}

			if (protectionNode.getBooleanAttribute("insertRows", true)) {
				flags |= SheetProtectionFlags._spa_insert_rows.bitValue;
			}

			if (protectionNode.getBooleanAttribute("insertHyperlinks", true)) {
				flags |= SheetProtectionFlags._spa_insert_hyperlinks.bitValue;
			}

			if (protectionNode.getBooleanAttribute("deleteColumns", true)) {
				flags |= SheetProtectionFlags._spa_delete_cols.bitValue;
			}

			if (protectionNode.getBooleanAttribute("deleteRows", true)) {
				flags |= SheetProtectionFlags._spa_delete_rows.bitValue;
			}

			if (protectionNode.getBooleanAttribute("selectLockedCells", false)) {
				flags |= SheetProtectionFlags._spa_select_locked_cells.bitValue;
			}

			if (protectionNode.getBooleanAttribute("sort", true)) {
				flags |= SheetProtectionFlags._spa_sort.bitValue;
			}

			if (protectionNode.getBooleanAttribute("autoFilter", true)) {
				flags |= SheetProtectionFlags._spa_auto_filter.bitValue;
			}

			if (protectionNode.getBooleanAttribute("pivotTables", true)) {
				flags |= SheetProtectionFlags._spa_pivot_tables.bitValue;
			}

			// selectLockedCells and selectUnlockedCells default to false.
			outFlags.value = protectionNode.getBooleanAttribute("selectUnlockedCells", false)
					? flags | SheetProtectionFlags._spa_select_unlocked_cells.bitValue
					: flags;
		}

		return isProtected;
	}

	public final ArgList getTables() {
		// Built once; when relationships cannot be loaded, the empty list stays cached for good.
		if (this.tables == null) {
			this.tables = CurrencyData.newDefault();
			this.loadSheetPackage();
			// Each table relationship target is resolved as "../" plus the target against the
			// sheet path.
			if (this.sheetRels != null) {
				StringValue sheetPath = this.getSheetPath();
				ValueList tableTargets = this.sheetRels.getAllTargetsByType(new StringValue(
						"http://schemas.openxmlformats.org/officeDocument/2006/relationships/table"));
				int tableCount = CurrencyData.sizeOf(tableTargets);

				for (int tableIter = 0; tableIter < tableCount; ++tableIter) {
					StringValue tableTarget = (StringValue) CurrencyData
							.itemAt(tableTargets, tableIter);
					TextBuffer relPath = new TextBuffer();
					// The "../" prefix steps out of the sheet's folder before the relative target
					// is applied.
					CurrencyData.appendIfPresent(relPath, new StringValue(
							"../"));
					CurrencyData.appendIfPresent(relPath, tableTarget);
					XmlDeclaration tablePart = this.workbook.owner
							.loadPart(sheetPath, relPath);
					// Targets whose part does not load are skipped without an entry.
					if (tablePart != null) {
						StringValue tablePath = EntryFinder.resolvePath(sheetPath, relPath);
						StringValue tableRelationshipId = this.sheetRels.getIdByTarget(tableTarget);
						TablePart table = new TablePart();
						table.init(tablePart, tablePath, this, tableRelationshipId);
						CurrencyData.addItem(this.tables, table, false);
						if (tablePath != null) {
							tablePath.release();
						}
					}

					relPath.release();
				}

				if (sheetPath != null) {
					sheetPath.release();
				}

				// The target list is emptied and then released once all tables are built.
				CurrencyData.clearList(tableTargets);
				if (tableTargets != null) {
					tableTargets.release();
				}
			}
		}

		return this.tables;
	}

	private ArgList getPivotTables() {
		// Same loading as getTables, for pivot table relationships; each loaded part becomes a
		// PivotAreaRange.
		if (this.pivotTables == null) {
			this.pivotTables = CurrencyData.newDefault();
			this.loadSheetPackage();
			if (this.sheetRels != null) {
				StringValue sheetPath = this.getSheetPath();
				ValueList pivotTargets = this.sheetRels.getAllTargetsByType(new StringValue(
						"http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable"));
				int pivotCount = CurrencyData.sizeOf(pivotTargets);

				for (int pivotIter = 0; pivotIter < pivotCount; ++pivotIter) {
					StringValue pivotTarget = (StringValue) CurrencyData.itemAt(
							pivotTargets, pivotIter);
					TextBuffer relPath = new TextBuffer();
					CurrencyData.appendIfPresent(relPath, new StringValue(
							"../"));
					CurrencyData.appendIfPresent(relPath, pivotTarget);
					XmlDeclaration pivotPart = this.workbook.owner
							.loadPart(sheetPath, relPath);
					if (pivotPart != null) {
						StringValue pivotPath = EntryFinder.resolvePath(
								sheetPath, relPath);
						StringValue pivotRelationshipId = this.sheetRels.getIdByTarget(pivotTarget);
						PivotAreaRange pivotArea = new PivotAreaRange();
						pivotArea.setup(pivotPart, pivotPath, pivotRelationshipId);
						CurrencyData.addItem(this.pivotTables, pivotArea,
								false);
						if (pivotPath != null) {
							pivotPath.release();
						}
					}

					relPath.release();
				}

				if (sheetPath != null) {
					sheetPath.release();
				}

				CurrencyData.clearList(pivotTargets);
				if (pivotTargets != null) {
					pivotTargets.release();
				}
			}
		}

		return this.pivotTables;
	}

	private ArgList getFormatRecords() {
		// Built once: every classic rule, plus extended rules with a positive priority, sorted
		// with PriorityComparator.
		if (this.formatRecords == null) {
			this.formatRecords = CurrencyData.newDefault();
			ValueList conds = this.getConditionalFormats();
			int iSheet = CurrencyData.sizeOf(conds);

			for (int iMatch = 0; iMatch < iSheet; ++iMatch) {
				SheetConditionalFormatting sheetCondFmt = (SheetConditionalFormatting) CurrencyData
						.itemAt(conds, iMatch);
				if (sheetCondFmt != null) {
					int ruleCount = CurrencyData.sizeOf(sheetCondFmt.getRules());

					for (int i = 0; i < ruleCount; ++i) {
						ConditionalFormatRule rule = (ConditionalFormatRule) CurrencyData
								.itemAt(sheetCondFmt.getRules(), i);
						// The true flag differs from the false used when the wrappers are first
						// listed.
						CurrencyData.addItem(this.formatRecords, rule, true);
					}
				}
			}

			ExtensionList extList = this.getExtList();
			if (extList != null) {
				int extCount = CurrencyData.sizeOf(extList.getExtensions());

				for (int iExt = 0; iExt < extCount; ++iExt) {
					ExtensionBase ext = (ExtensionBase) CurrencyData
							.itemAt(extList.getExtensions(), iExt);
					if (ext instanceof ConditionalFormatsExt) {
						ExtConditionalFormatting cfc = ((ConditionalFormatsExt) ext)
								.getConditionalFormats();
						if (cfc != null && cfc.getBlocks() != null) {
							int blockCount = CurrencyData.sizeOf(cfc
									.getBlocks());

							for (int iBlock = 0; iBlock < blockCount; ++iBlock) {
								ExtConditionalFormattingBlock block = (ExtConditionalFormattingBlock) CurrencyData
										.itemAt(cfc.getBlocks(), iBlock);
								if (block != null
										&& block.getRules() != null) {
									int iRule = CurrencyData.sizeOf(block
											.getRules());

									for (int r = 0; r < iRule; ++r) {
										ExtConditionalFormatRule cfRule = (ExtConditionalFormatRule) CurrencyData
												.itemAt(block.getRules(), r);
										// Extended rules with priority 0 or below are left out.
										if (cfRule.getPriority() > 0) {
											CurrencyData.addItem(
													this.formatRecords,
													cfRule, true);
										}
									}
								}
							}
						}
					}
				}
			}

			// The comparator is released right after sorting.
			PriorityComparator pc = new PriorityComparator();
			CurrencyData.sort(this.formatRecords, pc);
			pc.release();
		}

		return this.formatRecords;
	}

	private static FormulaSegments getFormatRange(ConditionalFormatRule rule) {
		// An extended rule takes its range from its block, a classic rule from its
		// conditionalFormatting; null when neither is set.
		FormulaSegments range = null;
		if (rule instanceof ExtConditionalFormatRule) {
			ExtConditionalFormattingBlock block = ((ExtConditionalFormatRule) rule).getExtension();
			if (block != null) {
				range = block.getRange();
			}
		} else {
			SheetConditionalFormatting sheetCondFmt = rule.getContext();
			if (sheetCondFmt != null) {
				range = sheetCondFmt.getRange();
			}
		}

		return range;
	}

	private static boolean hasFormatFlag(ConditionalFormatRule rule) {
		// Reports the isPivot flag of the rule's block or conditionalFormatting; false when the
		// rule has neither.
		boolean hasFlag = false;
		if (rule instanceof ExtConditionalFormatRule) {
			ExtConditionalFormattingBlock block = ((ExtConditionalFormatRule) rule).getExtension();
			if (block != null) {
				hasFlag = block.isPivot();
			}
		} else {
			SheetConditionalFormatting sheetCondFmt = rule.getContext();
			if (sheetCondFmt != null) {
				hasFlag = sheetCondFmt.isPivot();
			}
		}

		return hasFlag;
	}

	public final ValueList getFormatRanges() {
		// Gathers every rule's range pieces into one new list, in priority order; a range appears
		// once per rule that uses it.
		ArgList formatRecords = this.getFormatRecords();
		ValueList rangeList = CurrencyData.newDefault();
		int iSheet = CurrencyData.sizeOf(formatRecords);

		for (int iMatch = 0; iMatch < iSheet; ++iMatch) {
			FormulaSegments range = getFormatRange((ConditionalFormatRule) CurrencyData
					.itemAt(formatRecords, iMatch));
			if (range != null) {
				CurrencyData.addAll(rangeList, range.pieces, true);
			}
		}

		return rangeList;
	}

	private static boolean hasBorderSide(CellFormat4 cellStyle, int side) {
		// The side is an index into the border; matchesFormat pairs top with 0, left with 1,
		// bottom with 2 and right with 3.
		BorderSet2 border = cellStyle.getBorder();
		return border != null && border.getBorderByIndex(side, true) != null;
	}

	private static boolean hasFontFlag(CellFormat4 cellStyle, int flagMask) {
		// The font is built before its flags are read; without a font the answer is false.
		boolean hasFlag = false;
		FontProperties font = cellStyle.getFont();
		if (font != null) {
			font.ensureBuilt();
			if (font.hasFlag(flagMask)) {
				hasFlag = true;
			}
		}

		return hasFlag;
	}

	private static boolean hasNumberFormat(CellFormat4 cellStyle) {
		// Any number format at all counts, whatever its code.
		boolean hasFormat = false;
		NumberFormatStyle numberFormat = cellStyle.getNumFmt();
		if (numberFormat != null) {
			numberFormat.ensureBuilt();
			hasFormat = true;
		}

		return hasFormat;
	}

	private boolean matchesFormat(ConditionalFormatRule rule,
			CondFormatProperty property) {
		// A rule of type 4 counts as setting the background colour without looking at its
		// differential format.
		boolean hasFlag = false;
		if (property == CondFormatProperty._cffpt_background_color
				&& rule.getType() == 4) {
			hasFlag = true;
		} else {
			// -1 means the rule has no differential format, so nothing matches.
			int nDxf = rule.getDxfId();
			if (nDxf != -1) {
				CellFormat4 xf = (CellFormat4) CurrencyData.getOrNull(
						((StyleSheet) this.workbook.owner.workbook).getDxfs(), nDxf);
				xf.ensureBuilt();
				if (xf != null) {
					if (property == CondFormatProperty._cffpt_background_color) {
						PatternFill fill = xf.getFill();
						hasFlag = fill != null && fill.getBgColor() != null;
					} else if (property == CondFormatProperty._cffpt_background_gradient) {
						hasFlag = xf.getFill() != null;
					} else if (property == CondFormatProperty._cffpt_top_border) {
						// The border side index passed here is the one pairing documented at
						// hasBorderSide.
						hasFlag = hasBorderSide(xf, 0);
					} else if (property == CondFormatProperty._cffpt_bottom_border) {
						hasFlag = hasBorderSide(xf, 2);
					} else if (property == CondFormatProperty._cffpt_left_border) {
						hasFlag = hasBorderSide(xf, 1);
					} else if (property == CondFormatProperty._cffpt_right_border) {
						hasFlag = hasBorderSide(xf, 3);
					} else if (property == CondFormatProperty._cffpt_text_color) {
						hasFlag = hasFontFlag(xf, 32);
					} else if (property == CondFormatProperty._cffpt_bold) {
						hasFlag = hasFontFlag(xf, 1);
					} else if (property == CondFormatProperty._cffpt_italic) {
						hasFlag = hasFontFlag(xf, 2);
					} else if (property == CondFormatProperty._cffpt_underline) {
						hasFlag = hasFontFlag(xf, 4);
					} else if (property == CondFormatProperty._cffpt_strikethrough) {
						hasFlag = hasFontFlag(xf, 8192);
					} else if (property == CondFormatProperty._cffpt_number_format_code) {
						hasFlag = hasNumberFormat(xf);
					}
				}
			}
		}

		return hasFlag;
	}

	public final boolean findFormattedCell(int targetCol, int targetRow,
			int cellTypeFlags, CondFormatProperty property,
			int minPriority, IntHolder2 priority, IntHolder2 ruleIndex) {
		// Finds the first rule, in priority order, that covers the cell and passes the type and
		// property filters.
		boolean found = false;
		ArgList formatRecords = this.getFormatRecords();
		if (formatRecords != null) {
			int iSheet = CurrencyData.sizeOf(formatRecords);
			found = false;

			for (int iMatch = 0; iMatch < iSheet; ++iMatch) {
				ConditionalFormatRule rule = (ConditionalFormatRule) CurrencyData
						.itemAt(formatRecords, iMatch);
				// Rules below minPriority are skipped, which lets a caller continue a search after
				// the last priority found.
				if (rule.getPriority() >= minPriority) {
					FormulaSegments range = getFormatRange(rule);
					if (range != null) {
						int iRange = 0;

						while (iRange < range.getSegmentCount()) {
							CellRangeRef cellRange = range.getSegment(iRange);
							// A segment matches when it covers the cell, the rule type's code
							// shares a bit with cellTypeFlags, and, unless the property is
							// _cffpt_not_used, the rule's format sets that property.
							if (cellRange == null
									|| !cellRange.overlaps(targetCol, targetRow, targetCol, targetRow)
									|| (WorkbookPartFactory.cfRuleTypeOf(rule.getType()).code & cellTypeFlags) == 0
									|| property != CondFormatProperty._cffpt_not_used && !this.matchesFormat(rule, property)) {
								++iRange;
								continue;
							}

							// The outputs are written only for a match, and only when the holders
							// are not null.
							if (priority != null) {
								priority.value = rule.getPriority();
							}

							if (ruleIndex != null) {
								ruleIndex.value = rule.getRuleIndex();
							}

							found = true;
							break;
						}

						if (found) {
							return found;
						}
					}
				}
			}
		}

		return found;
	}

	// finds the extended rule that the rule's extension id points to
	private ExtConditionalFormatRule findExtRule(ConditionalFormatRule rule) {
		// Finds the extended rule whose id equals the id in this rule's ExtIdExt extension; null
		// when there is none.
		ExtConditionalFormatRule match = null;
		ExtensionList ruleExtLst = rule.getExtLst();
		if (ruleExtLst != null) {
			int i = CurrencyData.sizeOf(ruleExtLst.getExtensions());
			StringValue extId = null;

			// Only the first ExtIdExt is read.
			for (int iExt = 0; iExt < i; ++iExt) {
				ExtensionBase extension = (ExtensionBase) CurrencyData
						.itemAt(ruleExtLst.getExtensions(), iExt);
				if (extension instanceof ExtIdExt) {
					extId = ((ExtIdExt) extension).getExtId();
					break;
				}
			}

			// A missing or empty id ends the search.
			if (!CurrencyData.isLengthZero(extId)) {
				ExtensionList sheetExtLst = this.getExtList();
				if (sheetExtLst != null) {
					int sheetExtCount = CurrencyData.sizeOf(sheetExtLst.getExtensions());

					for (int iExt = 0; iExt < sheetExtCount; ++iExt) {
						ExtensionBase extension = (ExtensionBase) CurrencyData
								.itemAt(sheetExtLst.getExtensions(), iExt);
						if (extension instanceof ConditionalFormatsExt) {
							ExtConditionalFormatting cfc = ((ConditionalFormatsExt) extension)
									.getConditionalFormats();
							if (cfc != null) {
								int j = CurrencyData.sizeOf(cfc.getBlocks());

								for (int iBlock = 0; iBlock < j; ++iBlock) {
									ExtConditionalFormattingBlock block = (ExtConditionalFormattingBlock) CurrencyData
											.itemAt(cfc.getBlocks(), iBlock);
									if (block != null) {
										int k = CurrencyData.sizeOf(block
												.getRules());

										for (int iRule = 0; iRule < k; ++iRule) {
											ExtConditionalFormatRule cfRule = (ExtConditionalFormatRule) CurrencyData
													.itemAt(block.getRules(), iRule);
											// The id match ignores case; break leaves only the
											// rule loop, so a match in a later block replaces an
											// earlier one.
											if (CurrencyData.equalsIgnoreCase3(
													cfRule.getId(), extId)) {
												match = cfRule;
												break;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return match;
	}

	private static FormulaRule convertThreshold(ThresholdValue thr) {
		// gte is stored as the enabled flag, the mapped value type as the kind, and the threshold
		// value as the formula.
		FormulaRule retvThr = new FormulaRule();
		retvThr.setEnabled(thr.isGte());
		retvThr.setKind(WorkbookPartFactory.cfValueTypeOf(thr.getType()));
		retvThr.setFormula(thr.getValue());
		return retvThr;
	}

	private boolean writeIconSet(ConditionalFormatRule rule, ValueHolder value) {
		// Returns false and leaves value untouched when the rule has no icon set.
		IconSetRuleBase iconSet = rule.getIconSet();
		boolean hasIconSet;
		if (iconSet != null) {
			IconSetRule3 retvIS = new IconSetRule3();
			retvIS.setStyle(WorkbookPartFactory.iconSetOf(iconSet.getValueType()));
			retvIS.setShowValue(iconSet.isShowValue());
			retvIS.setReversed(iconSet.isReverse());
			iconSet.isPercent();
			ValueList lowerBound = CurrencyData.newDefault();
			int i = CurrencyData.sizeOf(iconSet.getRules());

			// Each threshold becomes one lower bound, in the same order.
			for (int iBound = 0; iBound < i; ++iBound) {
				CurrencyData.addItem(lowerBound, convertThreshold((ThresholdValue) CurrencyData.itemAt(
						iconSet.getRules(), iBound)), false);
			}

			retvIS.setLowerBound(lowerBound);
			// Custom icons are copied only for CustomIconSetRule instances that report having
			// them.
			if (iconSet instanceof CustomIconSetRule) {
				CustomIconSetRule customRule = (CustomIconSetRule) iconSet;
				retvIS.setCustom(customRule.hasCustomIcons());
				if (customRule.hasCustomIcons()) {
					ValueList icons = CurrencyData.newDefault();
					int iconCount = CurrencyData.sizeOf(customRule.getCustomIcons());

					for (int iIcon = 0; iIcon < iconCount; ++iIcon) {
						IconRef iconElement = (IconRef) CurrencyData
								.itemAt(customRule.getCustomIcons(), iIcon);
						IconSetRule2 icon = new IconSetRule2();
						icon.setIconSet(WorkbookPartFactory.iconSetOf(iconElement.getIconSet()));
						icon.setIndex(iconElement.getIconId());
						CurrencyData.addItem(icons, icon, false);
					}

					retvIS.setCustomIcons(icons);
				}
			}

			hasIconSet = true;
			value.setValue(retvIS);
		} else {
			hasIconSet = false;
		}

		return hasIconSet;
	}

	private StyleOverride applyThresholds(StyleOverride bar, DataBarBase dataBar) {
		// Only the first two thresholds are used: the first becomes the left border, the second
		// the right; later ones are ignored.
		int j = CurrencyData.sizeOf(dataBar.getCfvos());

		for (int i = 0; i < j; ++i) {
			ThresholdValue thr = (ThresholdValue) CurrencyData.itemAt(
					dataBar.getCfvos(), i);
			// Called first with the extended bar and again with the classic bar, so either can
			// supply the thresholds.
			if (i == 0) {
				bar.setLeftBorder(convertThreshold(thr));
			} else if (i == 1) {
				bar.setRightBorder(convertThreshold(thr));
			}
		}

		return bar;
	}

	private boolean writeDataBar(ConditionalFormatRule rule, ValueHolder value) {
		// hasBar starts true, so only a rule without a data bar returns false.
		boolean hasBar = true;
		DataBarBase dataBar = rule.getDataBar();
		if (dataBar != null) {
			StyleOverride border = new StyleOverride();
			dataBar.getMinLength();
			dataBar.getMaxLength();
			border.setEnabled(dataBar.isShowValue());
			ColorSpec positiveFillColor = dataBar.getColor();
			// The positive fill colour goes into the font slot of the result.
			if (positiveFillColor != null) {
				border.setFont(WorkbookPartFactory.readColorInfo(border.getFont(), positiveFillColor));
			}

			ExtConditionalFormatRule extRule = this.findExtRule(rule);
			if (extRule != null) {
				ExtendedDataBar extBar = (ExtendedDataBar) extRule.getDataBar();
				if (extBar != null) {
					extBar.getMinLength();
					extBar.getMaxLength();
					ColorSpec positiveBorderColor;
					// The border colour is read only when the extended bar shows a border.
					if (extBar.isBorder()) {
						positiveBorderColor = extBar.getBorderColor();
						if (positiveBorderColor != null) {
							border.setTopBorder(WorkbookPartFactory.readColorInfo(border.getTopBorder(), positiveBorderColor));
						}
					} else {
						positiveBorderColor = null;
					}

					// With the negative fill set to match the positive, the font slot is retained
					// and shared as the fill slot.
					if (extBar.isNegativeBarSameAsPositive()) {
						border.setFill((FontStyle) (border.getFont() == null ? null : border.getFont().retain()));
					} else {
						ColorSpec negativeFillColor = extBar.getNegativeFillColor();
						if (negativeFillColor != null) {
							border.setFill(WorkbookPartFactory.readColorInfo(border.getFill(), negativeFillColor));
						}
					}

					// The negative border falls back to its own colour, then to the positive
					// border colour.
					if (extBar.isNegativeBorderSameAsPositive()) {
						border.setBottomBorder((FontStyle) (border.getTopBorder() == null ? null : border.getTopBorder().retain()));
					} else {
						ColorSpec negativeBorderColor = extBar.getNegativeBorderColor();
						if (negativeBorderColor != null) {
							border.setBottomBorder(WorkbookPartFactory.readColorInfo(border.getBottomBorder(), negativeBorderColor));
						} else if (positiveBorderColor != null) {
							border.setBottomBorder(WorkbookPartFactory.readColorInfo(border.getBottomBorder(), positiveBorderColor));
						}
					}

					// The axis colour goes into the number format slot, and the gradient flag into
					// wrapped.
					ColorSpec axisColor = extBar.getAxisColor();
					if (axisColor != null) {
						border.setNumberFormat(WorkbookPartFactory.readColorInfo(border.getNumberFormat(), axisColor));
					}

					// The gradient setting and the axis position are copied across with the
					// factory conversions.
					border.setWrapped(extBar.isGradient());
					border.setAlignment(WorkbookPartFactory.convertBorder(extBar.getAxisPosition()));
					int direction = extBar.getDirection();
					// Direction 0 follows the sheet's right-to-left setting, 2 gives true, and 1
					// or any other value gives false.
					border.setHidden(direction == 0 ? this.isRightToLeft() : direction == 1 ? false : direction == 2);
					border = this.applyThresholds(border, extBar);
				}
			}

			// The classic bar's thresholds are applied only when the extended bar set neither
			// border.
			value.setValue(border.getLeftBorder() == null && border.getRightBorder() == null
					? this.applyThresholds(border, dataBar)
					: border);
		} else {
			hasBar = false;
		}

		return hasBar;
	}

	private boolean writeColorScale(ConditionalFormatRule rule,
			ValueHolder value) {
		// Returns false and leaves value untouched when the rule has no colour scale.
		ColorScaleRule colorScale = rule.getColorScale();
		boolean retval;
		if (colorScale != null) {
			RangePair clrGradient = new RangePair();
			ValueList thrList = CurrencyData.newDefault();
			int iThr;
			// The thresholds go into the first slot only when the rule has cfvos; the colours
			// always go into the second slot, even when there are none.
			if (colorScale.getCfvos() != null) {
				iThr = CurrencyData.sizeOf(colorScale.getCfvos());

				for (int i = 0; i < iThr; ++i) {
					ThresholdValue thr = (ThresholdValue) CurrencyData.itemAt(
							colorScale.getCfvos(), i);
					CurrencyData.addItem(thrList, convertThreshold(thr),
							false);
				}

				clrGradient.setFirst(thrList);
			}

			// Each colour is converted on its own, with no earlier value to build on.
			ValueList colorList = CurrencyData.newDefault();
			if (colorScale.getColors() != null) {
				iThr = CurrencyData.sizeOf(colorScale.getColors());

				for (int i = 0; i < iThr; ++i) {
					ColorSpec styleClr = (ColorSpec) CurrencyData.itemAt(
							colorScale.getColors(), i);
					CurrencyData.addItem(colorList, WorkbookPartFactory.readColorInfo(null, styleClr), false);
				}
			}

			clrGradient.setSecond(colorList);
			value.setValue(clrGradient);
			retval = true;
		} else {
			retval = false;
		}

		return retval;
	}

	private CellFormat4 getDifferentialFormat(ConditionalFormatRule rule) {
		// Null when dxfId is -1; otherwise the format is built before it is returned.
		CellFormat4 cellStyle = null;
		int nDxf = rule.getDxfId();
		if (nDxf != -1) {
			cellStyle = (CellFormat4) CurrencyData.getOrNull(
					((StyleSheet) this.workbook.owner.workbook).getDxfs(), nDxf);
			cellStyle.ensureBuilt();
		}

		return cellStyle;
	}

	private boolean writeTop10(ConditionalFormatRule rule, ValueHolder value) {
		// Returns false when the rule has no differential format.
		boolean hasRule = false;
		CellFormat4 cellStyle = this.getDifferentialFormat(rule);
		if (cellStyle != null) {
			EffectSettings oFmt = new EffectSettings();
			oFmt.setIndex(rule.getRank());
			oFmt.setVisible(rule.isPercent());
			oFmt.setLocked(rule.isBottom());
			oFmt.setTarget(WorkbookPartFactory.convertDxf(cellStyle));
			value.setValue(oFmt);
			hasRule = true;
		}

		return hasRule;
	}

	private boolean writeAboveAverage(ConditionalFormatRule rule, ValueHolder value) {
		// Returns false when the rule has no differential format.
		boolean hasRule = false;
		CellFormat4 cellStyle = this.getDifferentialFormat(rule);
		if (cellStyle != null) {
			EnabledHolder aboveAverage = new EnabledHolder();
			aboveAverage.setEnabled(rule.isAboveAverage());
			aboveAverage.setTarget(WorkbookPartFactory.convertDxf(cellStyle));
			value.setValue(aboveAverage);
			hasRule = true;
		}

		return hasRule;
	}

	private boolean writeFormatRule(ConditionalFormatRule rule, ValueHolder value) {
		boolean hasRule;
		// Returns false when the rule has no differential format.
		CellFormat4 cellStyle = this.getDifferentialFormat(rule);
		if (cellStyle != null) {
			ItemHolder2 formatRule;
			// Types 2, 3, 7, 9, 10 and 15 get an AlignmentProps holding the mapped operator.
			if (rule.getType() != 3 && rule.getType() != 2 && rule.getType() != 10
					&& rule.getType() != 7 && rule.getType() != 15 && rule.getType() != 9) {
				// Types 5, 6, 11, 13 and 14 get a plain ItemHolder2.
				if (rule.getType() != 5 && rule.getType() != 6 && rule.getType() != 13
						&& rule.getType() != 14 && rule.getType() != 11) {
					// Type 16 gets a TimePeriodRule.
					if (rule.getType() == 16) {
						formatRule = new TimePeriodRule();
						WorkbookPartFactory.timePeriodOf(rule.getTimePeriod());
					} else {
						formatRule = null;
					}
				} else {
					formatRule = new ItemHolder2();
				}
			} else {
				AlignmentProps operatorRule = new AlignmentProps();
				operatorRule.setAlignment(WorkbookPartFactory.cfRuleOperatorOf(rule.getOperator()));
				formatRule = operatorRule;
			}

			// Every non-null formula reference adds its formula to the holder's items.
			ArgList formulas = rule.getFormulas();
			ValueList formulaList = formatRule.getItems();
			if (formulas != null) {
				int i = CurrencyData.sizeOf(formulas);

				for (int iForm = 0; iForm < i; ++iForm) {
					FormulaRef formularef = (FormulaRef) CurrencyData.itemAt(formulas, iForm);
					if (formularef != null) {
						CurrencyData.addItem(formulaList, formularef.getFormula(), true);
					}
				}
			}

			formatRule.setTarget(WorkbookPartFactory.convertDxf(cellStyle));
			value.setValue(formatRule);
			hasRule = true;
		} else {
			hasRule = false;
		}

		return hasRule;
	}

	public final boolean writeCellRule(int cellRule, ValueHolder range,
			ConditionalRuleTypeHolder ruleType, ValueHolder ruleData,
			FlagHolder fillFlag) {
		// Handles only the first rule whose priority equals cellRule; when no such rule exists,
		// false is returned and no output is written.
		boolean written = false;
		ArgList formatRecords = this.getFormatRecords();
		if (formatRecords != null) {
			int iSheet = CurrencyData.sizeOf(formatRecords);

			for (int iMatch = 0; iMatch < iSheet; ++iMatch) {
				ConditionalFormatRule rule = (ConditionalFormatRule) CurrencyData
						.itemAt(formatRecords, iMatch);
				// Rules are matched on priority, not on list position.
				if (cellRule == rule.getPriority()) {
					// A rule without a range returns false without writing any output.
					FormulaSegments segments = getFormatRange(rule);
					if (segments != null) {
						ValueList value = CurrencyData.newDefault();

						for (int iRange = 0; iRange < segments.getSegmentCount(); ++iRange) {
							CellRangeRef cellRange = segments.getSegment(iRange);
							if (cellRange != null) {
								CurrencyData.addItem(value, cellRange, true);
							}
						}

						// The range output lists every non-null segment of the rule's range.
						range.setValue(value);
						if (ruleType != null) {
							ruleType.ruleType = WorkbookPartFactory.cfRuleTypeOf(rule.getType());
						}

						// The type picks the writer: 12 icon set, 8 data bar, 4 colour scale, 17
						// top ten, 1 above average, and the types listed in writeFormatRule go to
						// writeFormatRule.
						if (rule.getType() == 12) {
							written = this.writeIconSet(rule, ruleData);
						} else if (rule.getType() == 8) {
							written = this.writeDataBar(rule, ruleData);
						} else if (rule.getType() == 4) {
							written = this.writeColorScale(rule, ruleData);
						} else if (rule.getType() == 17) {
							written = this.writeTop10(rule, ruleData);
						} else if (rule.getType() == 1) {
							written = this.writeAboveAverage(rule, ruleData);
						} else if (rule.getType() != 3
								&& rule.getType() != 2
								&& rule.getType() != 10
								&& rule.getType() != 7
								&& rule.getType() != 15
								&& rule.getType() != 5
								&& rule.getType() != 6
								&& rule.getType() != 13
								&& rule.getType() != 14
								&& rule.getType() != 11
								&& rule.getType() != 16) {
							// Of the remaining types, 9 and 18 get a TargetHolder with the
							// converted differential format; any other type writes nothing.
							if (rule.getType() == 9 || rule.getType() == 18) {
								CellFormat4 cellStyle = this.getDifferentialFormat(rule);
								if (cellStyle != null) {
									TargetHolder target = new TargetHolder();
									target.setTarget(WorkbookPartFactory.convertDxf(cellStyle));
									ruleData.setValue(target);
									written = true;
								}
							}
						} else {
							written = this.writeFormatRule(rule, ruleData);
						}

						// fillFlag receives the isPivot flag of the rule's block or
						// conditionalFormatting.
						if (fillFlag != null) {
							fillFlag.enabled = hasFormatFlag(rule);
							return written;
						}
					}

					return written;
				}
			}
		}

		return written;
	}

	public final void clearFormatRecord(int cellRule) {
		// Only the first rule whose priority equals cellRule is changed.
		ArgList recList = this.getFormatRecords();
		if (recList != null) {
			int iRec = CurrencyData.sizeOf(recList);

			for (int iMatch = 0; iMatch < iRec; ++iMatch) {
				ConditionalFormatRule rule = (ConditionalFormatRule) CurrencyData
						.itemAt(recList, iMatch);
				// The rule's index is set to 0 and the search stops.
				if (cellRule == rule.getPriority()) {
					rule.setRuleIndex(0);
					return;
				}
			}
		}

	}

	/**
	 * The first match wins, in row order and then cell order within the row; getFormulaIndex(true) is
	 * compared to style.
	 */
	public final boolean findCellWithStyle(int style, IntHolder2 foundCol,
			IntHolder2 foundRow) {
		ValueList rows = this.getRows();
		int iRow = CurrencyData.sizeOf(rows);
		boolean found = false;

		for (int i = 0; i < iRow; ++i) {
			SheetRowCollection rowCollection = (SheetRowCollection) CurrencyData
					.itemAt(rows, i);
			if (rowCollection != null) {
				ValueList cells = rowCollection.getRows();
				int iCell = CurrencyData.sizeOf(cells);

				for (int iC = 0; iC < iCell; ++iC) {
					SheetCell cell = (SheetCell) CurrencyData.itemAt(
							cells, iC);
					if (cell == null) {
						continue;
					}
					if (cell.getFormulaIndex(true) == style) {
						foundCol.value = cell.getRepeatCount();
						foundRow.value = rowCollection.getRowIndex();
						found = true;
						break;
					}
				}
			}

			if (found) {
				break;
			}
		}

		return found;
	}

	public final int getOverlapKind(int startCol, int startRow, int endCol,
			int endRow) {
		// Returns the first overlap found: shared formula, array formula, then pivot table.
		int rv = OverlapKind.NONE;
		ValueList rows = this.getRows();
		int iRow = CurrencyData.sizeOf(rows);

		for (int i = 0; i < iRow; ++i) {
			SheetRowCollection rowCollection = (SheetRowCollection) CurrencyData
					.itemAt(rows, i);
			if (rowCollection != null) {
				ValueList cells = rowCollection.getRows();
				int iCell = CurrencyData.sizeOf(cells);

				for (int iC = 0; iC < iCell; ++iC) {
					SheetCell cell = (SheetCell) CurrencyData.itemAt(cells, iC);
					// cells are kept at their columns, with gaps between them
					StyleFormat cellData = cell != null ? cell.getFormula() : null;
					if (cellData != null) {
						int cellDataKind = cellData.getKind();
						// Only shared and array formulas are checked; their range comes from the
						// prefix text.
						if (cellDataKind == FormulaKind.SHARED
								|| cellDataKind == FormulaKind.ARRAY) {
							StringValue cellRange = cellData.getPrefixText();
							IntHolder2 left = new IntHolder2(0);
							IntHolder2 top = new IntHolder2(0);
							IntHolder2 right = new IntHolder2(0);
							IntHolder2 bottom = new IntHolder2(0);
							// The boxes intersect when each one starts no later than the other
							// ends.
							if (ColorUtil.parseCellRange(cellRange, left, top, right, bottom)
									&& left.value <= endCol
									&& right.value >= startCol
									&& top.value <= endRow
									&& bottom.value >= startRow) {
								if (cellDataKind == FormulaKind.SHARED) {
									rv = OverlapKind.SHARED_FORMULA;
									break;
								}

								rv = OverlapKind.ARRAY_FORMULA;
								break;
							}
						}
					}
				}
			}

			if (rv != OverlapKind.NONE) {
				break;
			}
		}

		// Pivot tables are checked only when no formula overlap was found.
		if (rv == OverlapKind.NONE) {
			ArgList ptList = this.getPivotTables();
			int k = CurrencyData.sizeOf(ptList);

			for (int iPT = 0; iPT < k; ++iPT) {
				PivotAreaRange ptPivotLocation = (PivotAreaRange) CurrencyData
						.itemAt(ptList, iPT);
				IntHolder2 left = new IntHolder2(0);
				IntHolder2 top = new IntHolder2(0);
				IntHolder2 right = new IntHolder2(0);
				IntHolder2 bottom = new IntHolder2(0);
				// adjustBounds fills the pivot table's box; a false return skips that table.
				if (ptPivotLocation.adjustBounds(left, top, right, bottom)
						&& left.value <= endCol && right.value >= startCol
						&& top.value <= endRow && bottom.value >= startRow) {
					return OverlapKind.PIVOT_TABLE;
				}
			}

			return rv;
		}

		return rv;
	}

	public final int getOverlapKindStrict(int startCol, int startRow,
			int endCol, int endRow) {
		// Same search as getOverlapKind, but a range that lies wholly inside the given box does
		// not count. Example: box columns 0..2, rows 0..2 with a shared range on row 1, columns
		// 1..3 sticks out and counts; columns 1..2 does not.
		int rv = OverlapKind.NONE;
		ValueList rows = this.getRows();
		int iRow = CurrencyData.sizeOf(rows);

		for (int i = 0; i < iRow; ++i) {
			SheetRowCollection rowCollection = (SheetRowCollection) CurrencyData
					.itemAt(rows, i);
			if (rowCollection != null) {
				ValueList cells = rowCollection.getRows();
				int iCell = CurrencyData.sizeOf(cells);

				for (int iC = 0; iC < iCell; ++iC) {
					SheetCell cell = (SheetCell) CurrencyData.itemAt(cells, iC);
					// cells are kept at their columns, with gaps between them
					StyleFormat cellData = cell != null ? cell.getFormula() : null;
					if (cellData != null) {
						int cellDataKind = cellData.getKind();
						if (cellDataKind == FormulaKind.SHARED
								|| cellDataKind == FormulaKind.ARRAY) {
							StringValue cellRange = cellData.getPrefixText();
							IntHolder2 left = new IntHolder2(0);
							IntHolder2 top = new IntHolder2(0);
							IntHolder2 right = new IntHolder2(0);
							IntHolder2 bottom = new IntHolder2(0);
							// only ranges that stick out of the given area count
							if (ColorUtil.parseCellRange(cellRange, left, top, right, bottom)
									&& (left.value < startCol || right.value > endCol
											|| top.value < startRow || bottom.value > endRow)
									&& left.value <= endCol
									&& right.value >= startCol
									&& top.value <= endRow
									&& bottom.value >= startRow) {
								if (cellDataKind == FormulaKind.SHARED) {
									rv = OverlapKind.SHARED_FORMULA;
									break;
								}

								rv = OverlapKind.ARRAY_FORMULA;
								break;
							}
						}
					}
				}
			}

			if (rv != OverlapKind.NONE) {
				break;
			}
		}

		if (rv == OverlapKind.NONE) {
			ArgList ptList = this.getPivotTables();
			int k = CurrencyData.sizeOf(ptList);

			for (int iPT = 0; iPT < k; ++iPT) {
				PivotAreaRange ptPivotLocation = (PivotAreaRange) CurrencyData
						.itemAt(ptList, iPT);
				IntHolder2 left = new IntHolder2(0);
				IntHolder2 top = new IntHolder2(0);
				IntHolder2 right = new IntHolder2(0);
				IntHolder2 bottom = new IntHolder2(0);
				if (ptPivotLocation.adjustBounds(left, top, right, bottom)
						&& (left.value < startCol || right.value > endCol
								|| top.value < startRow || bottom.value > endRow)
						&& left.value <= endCol && right.value >= startCol
						&& top.value <= endRow && bottom.value >= startRow) {
					return OverlapKind.PIVOT_TABLE;
				}
			}

			return rv;
		}

		return rv;
	}

	public final int getOverlapKindAtColumn(int col) {
		// A range counts when left < col <= right, that is when columns col - 1 and col both fall
		// inside it. Example: a range over columns 2..5 counts for col 3 but not for 2 or 6.
		int rv = OverlapKind.NONE;
		ValueList rows = this.getRows();
		int iRow = CurrencyData.sizeOf(rows);

		for (int i = 0; i < iRow; ++i) {
			SheetRowCollection rowCollection = (SheetRowCollection) CurrencyData
					.itemAt(rows, i);
			if (rowCollection != null) {
				ValueList cells = rowCollection.getRows();
				int iCell = CurrencyData.sizeOf(cells);

				for (int iC = 0; iC < iCell; ++iC) {
					SheetCell cell = (SheetCell) CurrencyData.itemAt(cells, iC);
					// cells are kept at their columns, with gaps between them
					StyleFormat cellData = cell != null ? cell.getFormula() : null;
					if (cellData != null) {
						int cellDataKind = cellData.getKind();
						if (cellDataKind == FormulaKind.SHARED
								|| cellDataKind == FormulaKind.ARRAY) {
							StringValue cellRange = cellData.getPrefixText();
							IntHolder2 left = new IntHolder2(0);
							IntHolder2 top = new IntHolder2(0);
							IntHolder2 right = new IntHolder2(0);
							// Only the column edges are compared; the bottom edge is read into a
							// throwaway holder.
							if (ColorUtil.parseCellRange(cellRange, left, top, right, new IntHolder2(0))
									&& left.value < col
									&& col <= right.value) {
								if (cellDataKind == FormulaKind.SHARED) {
									rv = OverlapKind.SHARED_FORMULA;
									break;
								}

								rv = OverlapKind.ARRAY_FORMULA;
								break;
							}
						}
					}
				}
			}

			if (rv != OverlapKind.NONE) {
				break;
			}
		}

		// Pivot tables are tested with the same column rule.
		if (rv == OverlapKind.NONE) {
			ArgList ptList = this.getPivotTables();
			int k = CurrencyData.sizeOf(ptList);

			for (int iPT = 0; iPT < k; ++iPT) {
				PivotAreaRange ptPivotLocation = (PivotAreaRange) CurrencyData
						.itemAt(ptList, iPT);
				IntHolder2 left = new IntHolder2(0);
				IntHolder2 top = new IntHolder2(0);
				IntHolder2 right = new IntHolder2(0);
				if (ptPivotLocation.adjustBounds(left, top, right, new IntHolder2(0))
						&& left.value < col && col <= right.value) {
					return OverlapKind.PIVOT_TABLE;
				}
			}

			return rv;
		}

		return rv;
	}

	public final int getOverlapKindAtRow(int row) {
		// Row counterpart of getOverlapKindAtColumn: a range counts when top < row <= bottom.
		int rv = OverlapKind.NONE;
		ValueList rows = this.getRows();
		int iRow = CurrencyData.sizeOf(rows);

		for (int i = 0; i < iRow; ++i) {
			SheetRowCollection rowCollection = (SheetRowCollection) CurrencyData
					.itemAt(rows, i);
			if (rowCollection != null) {
				ValueList cells = rowCollection.getRows();
				int iCell = CurrencyData.sizeOf(cells);

				for (int iC = 0; iC < iCell; ++iC) {
					SheetCell cell = (SheetCell) CurrencyData.itemAt(cells, iC);
					// cells are kept at their columns, with gaps between them
					StyleFormat cellData = cell != null ? cell.getFormula() : null;
					if (cellData != null) {
						int cellDataKind = cellData.getKind();
						if (cellDataKind == FormulaKind.SHARED
								|| cellDataKind == FormulaKind.ARRAY) {
							StringValue cellRange = cellData.getPrefixText();
							IntHolder2 left = new IntHolder2(0);
							IntHolder2 top = new IntHolder2(0);
							IntHolder2 right = new IntHolder2(0);
							IntHolder2 bottom = new IntHolder2(0);
							// The two row edges of the range are compared against row.
							if (ColorUtil.parseCellRange(cellRange, left, top, right, bottom)
									&& top.value < row
									&& row <= bottom.value) {
								if (cellDataKind == FormulaKind.SHARED) {
									rv = OverlapKind.SHARED_FORMULA;
									break;
								}

								rv = OverlapKind.ARRAY_FORMULA;
								break;
							}
						}
					}
				}
			}

			if (rv != OverlapKind.NONE) {
				break;
			}
		}

		if (rv == OverlapKind.NONE) {
			ArgList ptList = this.getPivotTables();
			int k = CurrencyData.sizeOf(ptList);

			for (int iPT = 0; iPT < k; ++iPT) {
				PivotAreaRange ptPivotLocation = (PivotAreaRange) CurrencyData
						.itemAt(ptList, iPT);
				IntHolder2 left = new IntHolder2(0);
				IntHolder2 top = new IntHolder2(0);
				IntHolder2 right = new IntHolder2(0);
				IntHolder2 bottom = new IntHolder2(0);
				if (ptPivotLocation.adjustBounds(left, top, right, bottom)
						&& top.value < row && row <= bottom.value) {
					return OverlapKind.PIVOT_TABLE;
				}
			}

			return rv;
		}

		return rv;
	}

	// moves the cells of the rows listed in rowOrigins to the rows destTop..destBottom, in every column from startCol to endCol
	public final void moveColumns(int[] rowOrigins, int startCol,
			int destTop, int endCol, int destBottom) {
		// rowOrigins must hold at least destBottom - destTop + 1 entries.
		int nRowCount = destBottom - destTop + 1;

		for (int iCol = startCol; iCol <= endCol; ++iCol) {
			// A column's cells are all read before any is written, so moves within the same rows
			// cannot overwrite a cell before it is read.
			ValueList cellList = CurrencyData.newDefault();
			int[] chainCols = new int[nRowCount];
			int[] chainRows = new int[nRowCount];
			int[] chainColDeltas = new int[nRowCount];
			int[] chainRowDeltas = new int[nRowCount];
			int chainCount = 0;

			// Example: rowOrigins {5, 3} with destTop 3 moves the row 5 cell to row 3 (delta -2)
			// and the row 3 cell to row 4 (delta +1).
			for (int i = 0; i < nRowCount; ++i) {
				int nRowOrigin = rowOrigins[i];
				SheetCell cell = this.findCell(iCol, nRowOrigin);
				CurrencyData.addItem(cellList, cell, true);
				if (cell != null) {
					int deltaRow = destTop + i - nRowOrigin;
					// Cells that stay in place are neither changed nor recorded for the calc
					// chain.
					if (deltaRow != 0) {
						cell.invalidateRefs(0, deltaRow);
						chainCols[chainCount] = iCol;
						chainRows[chainCount] = nRowOrigin;
						chainRowDeltas[chainCount++] = deltaRow;
					}
				}
			}

			// The calc chain moves before the cells are written back; column deltas stay 0 in this
			// method.
			this.shiftCalcChainCells(chainCols, chainRows, chainColDeltas, chainRowDeltas, chainCount);

			// Each cell collected above is written to its destination row.
			for (int i = 0; i < nRowCount; ++i) {
				SheetCell cell = (SheetCell) CurrencyData.getOrNull(cellList,
						i);
				if (cell != null) {
					this.putCell(iCol, destTop + i, cell);
				}
			}

			CurrencyData.clearList(cellList);
			if (cellList != null) {
				cellList.release();
			}
		}

	}

	// moves the cells of the columns listed in colOrigins to the columns destLeft..destRight, in every row from startRow to endRow
	public final void moveRows(int[] colOrigins, int destLeft, int startRow,
			int destRight, int endRow) {
		// Column counterpart of moveColumns; colOrigins must hold at least destRight - destLeft +
		// 1 entries.
		int nColCount = destRight - destLeft + 1;

		for (int iRow = startRow; iRow <= endRow; ++iRow) {
			ValueList cellList = CurrencyData.newDefault();
			int[] chainCols = new int[nColCount];
			int[] chainRows = new int[nColCount];
			int[] chainColDeltas = new int[nColCount];
			int[] chainRowDeltas = new int[nColCount];
			int chainCount = 0;

			// All cells of the row are collected before any is placed, and only cells that change
			// column are recorded.
			for (int i = 0; i < nColCount; ++i) {
				int nColOrigin = colOrigins[i];
				SheetCell cell = this.findCell(nColOrigin, iRow);
				CurrencyData.addItem(cellList, cell, true);
				if (cell != null) {
					int deltaCol = destLeft + i - nColOrigin;
					if (deltaCol != 0) {
						cell.invalidateRefs(deltaCol, 0);
						chainCols[chainCount] = nColOrigin;
						chainRows[chainCount] = iRow;
						chainColDeltas[chainCount++] = deltaCol;
					}
				}
			}

			this.shiftCalcChainCells(chainCols, chainRows, chainColDeltas, chainRowDeltas, chainCount);

			for (int i = 0; i < nColCount; ++i) {
				SheetCell cell = (SheetCell) CurrencyData.getOrNull(cellList,
						i);
				if (cell != null) {
					this.putCell(destLeft + i, iRow, cell);
				}
			}

			CurrencyData.clearList(cellList);
			if (cellList != null) {
				cellList.release();
			}
		}

	}

	/**
	 * Moves this sheet's calc chain entries at the first count given cells by their deltas. Each
	 * entry is matched by its position before the call and moved at most once.
	 */
	private void shiftCalcChainCells(int[] cols, int[] rows, int[] colDeltas,
			int[] rowDeltas, int count) {
		// Nothing happens when there is no calc chain or no move was recorded.
		XmlDeclaration calcChainPart = this.workbook.owner.getCalcChain();
		if (calcChainPart != null && count > 0) {
			int sheetIndex = this.sheetId.toInt();
			ValueList childList = calcChainPart.endMarker.children;
			int entrySheet = 0;
			int childCount = CurrencyData.sizeOf(childList);

			for (int i = 0; i < childCount; ++i) {
				XmlElement calcChainElement = (XmlElement) CurrencyData.itemAt(childList, i);
				if (calcChainElement.equalsString("c")) {
					StringValue sheetId = calcChainElement.getAttributeString("i");
					if (sheetId != null) {
						entrySheet = sheetId.toInt();
						sheetId.release();
					}

					// Entries are matched on this sheet's sheetId read as an integer, with the
					// sheet number carried over from the last entry that had i.
					if (entrySheet == sheetIndex) {
						StringValue curRef = calcChainElement.getAttributeString("r");
						// The first move whose origin is this entry's cell is applied, and the
						// loop stops, so the new position is never matched again.
						for (int k = 0; k < count; ++k) {
							StringValue newRef = shiftReference(curRef, cols[k], rows[k],
									cols[k], rows[k], colDeltas[k], rowDeltas[k]);
							if (newRef != null) {
								calcChainElement.setNamedAttribute("r", newRef);
								newRef.release();
								break;
							}
						}

						if (curRef != null) {
							curRef.release();
						}
					}
				}
			}
		}
	}

	public final void expandSharedFormulas() {
		// Runs once per sheet; afterwards each cell in a shared range carries its own formula
		// object.
		if (!this.sharedFormulasExpanded) {
			// The row count is fixed here, so rows created below past the old end are not visited.
			int iRow = CurrencyData.sizeOf(this.getRows());

			for (int i = 0; i < iRow; ++i) {
				SheetRowCollection rowCollection = (SheetRowCollection) CurrencyData
						.itemAt(this.rows, i);
				if (rowCollection != null) {
					int row = rowCollection.getRowIndex();
					ValueList cells = rowCollection.getRows();
					int iCell = CurrencyData.sizeOf(cells);

					for (int iC = 0; iC < iCell; ++iC) {
						SheetCell cell = (SheetCell) CurrencyData
								.itemAt(cells, iC);
						// a row's cells are kept at their columns, with gaps between them
						if (cell == null) {
							continue;
						}
						int col = cell.getRepeatCount();
						StyleFormat cellData = cell.loadFormula();
						if (cellData != null
								&& cellData.getKind() == FormulaKind.SHARED
								&& cellData.isFlagE()) {
							// The anchor cell records its own column and row.
							cellData.setIndexA(col);
							cellData.setIndexB(row);
							CellRangeRef range = new CellRangeRef(0);
							range.parseWhole(cellData.getPrefixText());

							// The range comes from the anchor's prefix text; rows and cells inside
							// it are created when missing.
							for (int nR = range.startRow; nR <= range.endRow; ++nR) {
								SheetRowCollection destRow = this.getOrCreateRow(nR);

								for (int nC = range.startCol; nC <= range.endCol; ++nC) {
									// Each cell in the range other than the anchor gets a new
									// shared formula whose parent is the anchor and whose indexes
									// point at the anchor's column and row.
									if (nR != row || nC != col) {
										SheetCell newCell = destRow.getOrCreateRow(nC);
										StyleFormat newFormula = new StyleFormat(newCell);
										newFormula.setKind(FormulaKind.SHARED);
										newFormula.setParent(cellData);
										newFormula.clearFlagE(false);
										newFormula.setIndexA(col);
										newFormula.setIndexB(row);
										newCell.setFormula(newFormula);
										newFormula.release();
									}
								}
							}

							range.release();
						}
					}
				}
			}

			// Set after the walk, so later calls return at once.
			this.sharedFormulasExpanded = true;
		}

	}
}
