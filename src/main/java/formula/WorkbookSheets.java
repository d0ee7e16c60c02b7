package formula;

/**
 * The sheet list of a spreadsheet package's workbook part: the workbook document (doc), one
 * Worksheet per sheet element of its sheets element (items), the workbook's defined names and the
 * package that owns them (owner).
 * Sheet removals, moves and selections made on the workbook model are carried into the document.
 */
final class WorkbookSheets extends DocumentLayoutHelper {
    public WorkbookPart owner = null;
    public XmlDeclaration doc = null;
    public ValueList items = CurrencyData.newDefault();
    public XmlElement definedNamesNode = null;
    private ValueList definedNames = null;

    @Override
    public final void onReleased() {
        CurrencyData.releaseList(this.definedNames);
        if (this.definedNames != null) {
            this.definedNames.release();
            this.definedNames = null;
        }
        CurrencyData.releaseList(this.items);
        if (this.items != null) {
            this.items.release();
            this.items = null;
        }
        if (this.doc != null) {
            this.doc.release();
            this.doc = null;
        }
    }

    /** The sheet at index, or null past the end. */
    public final Worksheet getSheet(int index) {
        if (index < 0 || index >= CurrencyData.sizeOf(this.items)) {
            return null;
        }
        return (Worksheet) CurrencyData.getAt(this.items, index);
    }

    /** Position of sheet in the list, or -1. */
    public final int indexOf(Worksheet sheet) {
        return CurrencyData.indexOf(this.items, sheet);
    }

    /**
     * The workbook's defined names, one per definedName element, read on the first call. With no
     * definedNames element the list is empty and definedNamesNode stays null.
     */
    /**
     * Position of the sheet of the workbook model's table at id (the model has a table for each
     * sheet element, in their order), -1 when there is none.
     */
    public final int resolveIndex(int id) {
        return this.getSheet(id) != null ? id : -1;
    }

    public final ValueList getDefinedNames() {
        if (this.definedNames == null) {
            this.definedNames = CurrencyData.newDefault();
            if (this.doc != null && this.doc.endMarker != null) {
                this.definedNamesNode = this.doc.endMarker.findChildNamed("definedNames", 0);
                if (this.definedNamesNode != null) {
                    int count = CurrencyData.sizeOf(this.definedNamesNode.children);
                    for (int i = 0; i < count; i++) {
                        XmlElement node = (XmlElement) CurrencyData.getAt(this.definedNamesNode.children, i);
                        CurrencyData.addItem(this.definedNames, new DefinedName(node), false);
                    }
                }
            }
        }
        return this.definedNames;
    }

    /**
     * The sheet named title (case ignored), or else a new empty worksheet of that name at index:
     * its part /xl/worksheets/sheetN.xml (N its sheetId, one past the highest in use), the
     * workbook's relationship to it, the part's content type and its sheet element.
     */
    public final Worksheet findSheet(StringValue title, int index) {
        int count = CurrencyData.sizeOf(this.items);
        int sheetId = 0;
        for (int i = 0; i < count; i++) {
            Worksheet sheet = this.getSheet(i);
            if (CurrencyData.equalsIgnoreCase3(sheet.sheetName, title)) {
                return sheet;
            }
            if (sheet.sheetId != null) {
                sheetId = Math.max(sheetId, sheet.sheetId.toInt());
            }
        }
        sheetId++;
        index = Math.max(0, Math.min(index, count));
        StringValue target = new StringValue("worksheets/sheet" + sheetId + ".xml");
        RelationshipsPart rels = this.owner.loadWorkbookRels();
        StringValue relId = rels.addRelationship(new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet"), target, CurrencyData.sizeOf(rels.relationships) + 1);
        this.owner.contentTypes.addOverride(new StringValue("/xl/" + target), new StringValue("application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml"));

        Worksheet sheet = new Worksheet(this);
        sheet.sheetName = new StringValue(title == null ? "" : title.toString());
        sheet.sheetId = new StringValue(Integer.toString(sheetId));
        sheet.relId = relId;
        XmlElement sheets = this.doc.endMarker.obtainChild("sheets", false);
        sheet.rootNode = sheets.insertChildNamed("sheet", false, index);
        sheet.rootNode.putAttribute("name", sheet.sheetName);
        sheet.rootNode.putAttribute("sheetId", sheet.sheetId);
        sheet.rootNode.putAttribute("r:id", relId);

        sheet.sheetPart = new XmlDeclaration();
        XmlUtils.initAttributes(sheet.sheetPart.attributes);
        sheet.sheetPart.endMarker.setText(new StringValue("worksheet"));
        sheet.sheetPart.endMarker.putAttribute("xmlns", new StringValue("http://schemas.openxmlformats.org/spreadsheetml/2006/main"));
        sheet.sheetPart.endMarker.putAttribute("xmlns:r", new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
        sheet.sheetPart.endMarker.addChildNamed("sheetData", false);
        CurrencyData.insertAt(this.items, sheet, index, false);
        return sheet;
    }

    /** The sheets element of the workbook document, or null. */
    private XmlElement sheetsElement() {
        if (this.doc == null || this.doc.endMarker == null) {
            return null;
        }
        return this.doc.endMarker.findChildNamed("sheets", 0);
    }

    /** Moves sheet to position to (clamped to the last one), in the list and in the document. */
    public final boolean hasFlag(Worksheet sheet, int to) {
        int from = CurrencyData.indexOf(this.items, sheet);
        int count = CurrencyData.sizeOf(this.items);
        if (from == -1) {
            return false;
        }
        if (to >= count) {
            to = count - 1;
        }
        if (from != to) {
            CurrencyData.moveItem(this.items, from, to);
            XmlElement sheets = this.sheetsElement();
            if (sheets != null && sheet.rootNode != null && sheets.getChildFor(sheet.rootNode) != null) {
                sheets.insertChildAt(sheet.rootNode, to);
            }
        }
        return true;
    }

    /**
     * Removes sheet: its sheet element, its workbook relationship and the list entry. The sheet's
     * parts are no longer written, since only listed sheets are copied on save.
     */
    public final boolean isHidden(Worksheet sheet) {
        int index = CurrencyData.indexOf(this.items, sheet);
        if (index == -1) {
            return false;
        }
        XmlElement sheets = this.sheetsElement();
        if (sheets != null && sheet.rootNode != null) {
            sheets.removeChild(sheet.rootNode);
            sheet.rootNode = null;
        }
        if (this.owner != null && sheet.relId != null) {
            RelationshipsPart rels = this.owner.loadWorkbookRels();
            if (rels != null) {
                rels.removeById(sheet.relId);
            }
        }
        CurrencyData.removeItem(this.items, index, true);
        return true;
    }

    /** Makes the sheet at index the workbook's active tab. */
    public final boolean exists(int index) {
        if (this.doc != null && this.doc.endMarker != null) {
            // bookViews goes before sheets in the workbook
            XmlElement views = this.doc.endMarker.obtainChild("bookViews", false, CurrencyData.indexOf(this.doc.endMarker.children, this.sheetsElement()));
            XmlElement view = views.obtainChild("workbookView", false);
            view.setIntAttribute("activeTab", index);
        }
        return true;
    }
}
