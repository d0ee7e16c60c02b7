package formula;

/**
 * The sheet list of a workbook package (the sheets element of xl/workbook.xml): one Worksheet per
 * sheet element in document order, the package that owns them and the parsed workbook document.
 * Defined names are read from the document's definedNames element on first use.
 */
final class WorkbookSheets extends DocumentLayoutHelper {
    public ValueList items = CurrencyData.newDefault();
    public WorkbookPart owner = null;
    public XmlDeclaration doc = null;
    /** the definedNames element, null until getDefinedNames has run or when the workbook has none */
    public XmlElement definedNamesNode = null;
    private ValueList definedNames = null;

    @Override
    public final void onReleased() {
        CurrencyData.releaseList(this.items);
        if (this.items != null) {
            this.items.release();
            this.items = null;
        }
        CurrencyData.releaseList(this.definedNames);
        if (this.definedNames != null) {
            this.definedNames.release();
            this.definedNames = null;
        }
        if (this.doc != null) {
            this.doc.release();
            this.doc = null;
        }
    }

    public final Worksheet getSheet(int index) {
        return (Worksheet) CurrencyData.itemAt(this.items, index);
    }

    /** Position of the sheet in the list, -1 when it is not there. */
    public final int indexOf(Worksheet sheet) {
        return CurrencyData.indexOfItem(this.items, sheet);
    }

    /** Position of the sheet whose sheetId is id, -1 when there is none. */
    public final int resolveIndex(int id) {
        int count = CurrencyData.sizeOf(this.items);
        for (int i = 0; i < count; i++) {
            Worksheet sheet = this.getSheet(i);
            if (sheet != null && sheet.partName != null && sheet.partName.toInt() == id) {
                return i;
            }
        }
        return -1;
    }

    /** The workbook's DefinedName entries in document order; empty when it has none. */
    public final ValueList getDefinedNames() {
        if (this.definedNames == null) {
            this.definedNames = CurrencyData.newDefault();
            XmlElement root = this.doc != null ? this.doc.endMarker : null;
            if (root != null) {
                StringValue prefix = root.lookupNamespace(new StringValue("http://schemas.openxmlformats.org/spreadsheetml/2006/main"));
                this.definedNamesNode = root.findQualifiedChild(prefix, "definedNames", 0);
                if (this.definedNamesNode != null) {
                    int count = CurrencyData.sizeOf(this.definedNamesNode.children);
                    for (int i = 0; i < count; i++) {
                        XmlElement child = (XmlElement) CurrencyData.itemAt(this.definedNamesNode.children, i);
                        CurrencyData.addItem(this.definedNames, new DefinedName(child), false);
                    }
                }
                if (prefix != null) {
                    prefix.release();
                }
            }
        }
        return this.definedNames;
    }
}
