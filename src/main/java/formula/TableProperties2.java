/*
 * Reads a table's w:tblPr element into wrappers for width, cell spacing, cell margins and look
 * settings. Each wrapper is created only when its child element is present, and each is released
 * in onReleased. ensureParagraphProperties finds tblPr, or inserts it as the first child of the
 * owner's properties, and parseProperties needs that element to be set first.
 */
package formula;

final class TableProperties2 extends ParagraphProperties2 {
    public XmlElement tblPrBase = null;
    public XmlElement tblPrExtra = null;
    public TableWidth tableWidth = null;
    public TableWidth cellSpacing = null;
    public CellMargins cellMargins = null;
    public TableLook tableLook = null;
    public XmlElement bidiVisualNode = null;

    public TableProperties2(Table3 table3) {
        super(table3);
        tblPrBase = null;
        tblPrExtra = null;
        tableWidth = null;
        cellSpacing = null;
        cellMargins = null;
        tableLook = null;
    }

    @Override
    public final void onReleased() {
        if (tableWidth != null) {
            tableWidth.release();
            tableWidth = null;
        }
        if (cellSpacing != null) {
            cellSpacing.release();
            cellSpacing = null;
        }
        if (cellMargins != null) {
            cellMargins.release();
            cellMargins = null;
        }
        if (tableLook != null) {
            tableLook.release();
            tableLook = null;
        }
    }

    /**
     * Reuses an existing tblPr if one is found; otherwise it inserts one at index 0, so it is not
     * duplicated.
     */
    @Override
    public final void ensureParagraphProperties() {
        if (paragraphProperties == null) {
            paragraphProperties = owner.properties.getOrInsertNamedChild("w:tblPr", false, 0);
        }
    }

    /**
     * Children are matched with tblPr's own prefix, so the lookup does not depend on a fixed
     * prefix. tblW and tblCellSpacing both use the TableWidth wrapper. The prefix string is
     * released once all lookups are done.
     */
    @Override
    public final void parseProperties() {
        StringValue prefix = paragraphProperties.prefix();
        XmlElement tblW = paragraphProperties.findQualifiedChild(prefix, "tblW", 0);
        if (tblW != null) {
            tableWidth = new TableWidth();
            tableWidth.element = tblW;
        }
        XmlElement tblCellSpacing = paragraphProperties.findQualifiedChild(prefix, "tblCellSpacing", 0);
        if (tblCellSpacing != null) {
            cellSpacing = new TableWidth();
            cellSpacing.element = tblCellSpacing;
        }
        XmlElement tblCellMar = paragraphProperties.findQualifiedChild(prefix, "tblCellMar", 0);
        if (tblCellMar != null) {
            cellMargins = new CellMargins(tblCellMar);
        }
        XmlElement tblLook = paragraphProperties.findQualifiedChild(prefix, "tblLook", 0);
        if (tblLook != null) {
            tableLook = new TableLook(tblLook);
        }
        if (prefix != null) {
            prefix.release();
        }
    }
}
