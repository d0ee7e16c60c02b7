package formula;

/**
 * One column (field) of a table record (FontRecord2), as [MS-XLS] Feat11FieldDataItem lays it
 * out: id, data types, total-row function, the sizes and styles of its aggregate and insert-row
 * formats, flags, field name and caption, then the parts the flags and the table ask for: the
 * formats, the autofilter, the XML map entries, the calculated-column formula, the total-row
 * formula or text, the query-table id and the cached header. The formats and the autofilter are
 * kept as the bytes they were read as.
 */
final class TextStyleRecord extends TextNode {
    private int idField = 0;
    private int lfdt = 0;
    private int lfxidt = 0;
    private int ilta = 0;
    private int istnAgg = 0;
    private int flags = 0;
    private int istnInsertRow = 0;
    private StringValue fieldName = new StringValue("");
    private StringValue caption = new StringValue("");
    private byte[] fmtAgg = new byte[0];
    private byte[] fmtInsertRow = new byte[0];
    private byte[] autoFilter = null; // the 6-byte head (size, unused) and the AutoFilter record
    private int[] xmapFlags = null;
    private int[] xmapIds = null;
    private StringValue[] xmapPaths = null;
    private TextSpan formula = null;
    private TextSpan totalFormula = null;
    private StringValue totalText = null;
    private int queryId = 0;
    private ExtensionBlob diskHeader = null;

    private static final int AUTO_FILTER = 0x1;
    private static final int LOAD_XMAP = 0x4;
    private static final int LOAD_FORMULA = 0x8;
    private static final int LOAD_TOTAL_FORMULA = 0x80;
    private static final int LOAD_TOTAL_TEXT = 0x400;
    /** Table source types (lt) with parts of their own: a list, a query table. */
    private static final int LT_LIST = 1;
    private static final int LT_QUERY = 3;

    public TextStyleRecord() {
    }

    @Override
    public final void onReleased() {
        release(fieldName);
        fieldName = null;
        release(caption);
        caption = null;
        release(totalText);
        totalText = null;
        if (xmapPaths != null) {
            for (StringValue path : xmapPaths) release(path);
            xmapPaths = null;
        }
        if (formula != null) {
            formula.release();
            formula = null;
        }
        if (totalFormula != null) {
            totalFormula.release();
            totalFormula = null;
        }
        if (diskHeader != null) {
            diskHeader.release();
            diskHeader = null;
        }
    }

    private static void release(StringValue value) {
        if (value != null) value.release();
    }

    private static StringValue copyOf(StringValue value) {
        return value == null ? null : CurrencyData.copyString(value, false, TriBool._invalid_bool);
    }

    public final boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    /** Whether the table keeps a cached header for its fields: no header row and not a single cell. */
    private static boolean hasDiskHeader(FontRecord2 table) {
        return !table.isItalic() && !table.hasFlag(512);
    }

    public final boolean read(CharCode cur, DataReader src, FontRecord2 table) {
        boolean wide = cur.code >= '\u0600';
        idField = CurrencyData.readInt(src);
        lfdt = CurrencyData.readInt(src);
        lfxidt = CurrencyData.readInt(src);
        ilta = CurrencyData.readInt(src);
        int cbFmtAgg = CurrencyData.readInt(src);
        istnAgg = CurrencyData.readInt(src);
        flags = CurrencyData.readInt(src);
        int cbFmtInsertRow = CurrencyData.readInt(src);
        istnInsertRow = CurrencyData.readInt(src);
        setText(true, ColorUtil.readString(wide, src));
        setText(false, ColorUtil.readString(wide, src));
        if (cbFmtAgg < 0 || cbFmtInsertRow < 0) return false;
        fmtAgg = new byte[cbFmtAgg];
        fmtInsertRow = new byte[cbFmtInsertRow];
        boolean ok = CurrencyData.readBytes(src, fmtAgg, cbFmtAgg) && CurrencyData.readBytes(src, fmtInsertRow, cbFmtInsertRow);
        if (ok && hasFlag(AUTO_FILTER)) {
            int cbAutoFilter = CurrencyData.readInt(src);
            if (cbAutoFilter < 0) return false;
            autoFilter = new byte[6 + cbAutoFilter];
            autoFilter[0] = (byte) cbAutoFilter;
            autoFilter[1] = (byte) (cbAutoFilter >> 8);
            autoFilter[2] = (byte) (cbAutoFilter >> 16);
            autoFilter[3] = (byte) (cbAutoFilter >> 24);
            ok = CurrencyData.readBytes(src, autoFilter, 4, 2 + cbAutoFilter, true);
        }
        if (ok && hasFlag(LOAD_XMAP)) {
            int count = CurrencyData.readChar(src);
            xmapFlags = new int[count];
            xmapIds = new int[count];
            xmapPaths = new StringValue[count];
            for (int i = 0; i < count; i++) {
                xmapFlags[i] = CurrencyData.readInt(src);
                xmapIds[i] = CurrencyData.readInt(src);
                xmapPaths[i] = ColorUtil.readString(wide, src);
            }
        }
        if (ok && hasFlag(LOAD_FORMULA)) {
            formula = new TextSpan();
            ok = formula.readFrom(src);
        }
        if (ok && hasFlag(LOAD_TOTAL_FORMULA)) {
            totalFormula = new TextSpan();
            ok = totalFormula.readFrom(src);
        }
        if (ok && hasFlag(LOAD_TOTAL_TEXT)) {
            totalText = ColorUtil.readString(wide, src);
        }
        // A list's SharePoint list info is not read: such a table stops reading here.
        if (ok && table.createHandler() == LT_LIST) {
            return false;
        }
        if (ok && table.createHandler() == LT_QUERY) {
            queryId = CurrencyData.readInt(src);
        }
        if (ok && hasDiskHeader(table)) {
            diskHeader = new ExtensionBlob();
            ok = diskHeader.read(cur, src, this);
        }
        return ok;
    }

    /** Takes value (a string the caller read) as the field name (or the caption) and releases it. */
    private void setText(boolean name, StringValue value) {
        if (name) {
            release(fieldName);
            fieldName = copyOf(value);
        } else {
            release(caption);
            caption = copyOf(value);
        }
        release(value);
    }

    public final int sizeIn(CharCode cur, FontRecord2 table) {
        boolean wide = cur.code >= '\u0600';
        int size = 36 + ColorUtil.stringLength(wide, fieldName, false) + ColorUtil.stringLength(wide, caption, false)
                + fmtAgg.length + fmtInsertRow.length;
        if (hasFlag(AUTO_FILTER)) size += autoFilter.length;
        if (hasFlag(LOAD_XMAP)) {
            size += 2;
            for (StringValue path : xmapPaths) size += 8 + ColorUtil.stringLength(wide, path, false);
        }
        if (hasFlag(LOAD_FORMULA)) size += 2 + formula.getLength();
        if (hasFlag(LOAD_TOTAL_FORMULA)) size += 2 + totalFormula.getLength();
        if (hasFlag(LOAD_TOTAL_TEXT)) size += ColorUtil.stringLength(wide, totalText, false);
        if (table.createHandler() == LT_QUERY) size += 4;
        if (hasDiskHeader(table)) size += diskHeader.getSize(cur, this);
        return size;
    }

    public final boolean validate(CharCode cur, BinaryOutput out, FontRecord2 table) {
        boolean wide = cur.code >= '\u0600';
        boolean ok = CurrencyData.writeInt(out, idField) && CurrencyData.writeInt(out, lfdt)
                && CurrencyData.writeInt(out, lfxidt) && CurrencyData.writeInt(out, ilta)
                && CurrencyData.writeInt(out, fmtAgg.length) && CurrencyData.writeInt(out, istnAgg)
                && CurrencyData.writeInt(out, flags) && CurrencyData.writeInt(out, fmtInsertRow.length)
                && CurrencyData.writeInt(out, istnInsertRow)
                && ColorUtil.writeString(wide, fieldName, false, out) && ColorUtil.writeString(wide, caption, false, out)
                && CurrencyData.writeBytes(out, fmtAgg, 0, fmtAgg.length)
                && CurrencyData.writeBytes(out, fmtInsertRow, 0, fmtInsertRow.length);
        if (ok && hasFlag(AUTO_FILTER)) ok = CurrencyData.writeBytes(out, autoFilter, 0, autoFilter.length);
        if (ok && hasFlag(LOAD_XMAP)) {
            ok = CurrencyData.writeChar(out, xmapPaths.length);
            for (int i = 0; ok && i < xmapPaths.length; i++) {
                ok = CurrencyData.writeInt(out, xmapFlags[i]) && CurrencyData.writeInt(out, xmapIds[i])
                        && ColorUtil.writeString(wide, xmapPaths[i], false, out);
            }
        }
        if (ok && hasFlag(LOAD_FORMULA)) ok = formula.matchCode(out);
        if (ok && hasFlag(LOAD_TOTAL_FORMULA)) ok = totalFormula.matchCode(out);
        if (ok && hasFlag(LOAD_TOTAL_TEXT)) ok = ColorUtil.writeString(wide, totalText, false, out);
        if (ok && table.createHandler() == LT_QUERY) ok = CurrencyData.writeInt(out, queryId);
        if (ok && hasDiskHeader(table)) ok = diskHeader.find(cur, out, this);
        return ok;
    }

    /** The field id. */
    public final int getIndent() {
        return idField;
    }

    public final void setIndent(int id) {
        idField = id;
    }

    /** The field name. */
    public final StringValue createHandler() {
        return fieldName;
    }

    public final void setStyleName(StringValue name) {
        release(fieldName);
        fieldName = copyOf(name);
    }

    public final void setName(StringValue name) {
        release(caption);
        caption = copyOf(name);
    }

    /**
     * A copy made for a new column keeps the field's types and formats but not what belongs to the
     * copied column: its autofilter, XML map entries, formulas and total text.
     */
    public final void reset() {
        flags &= ~(AUTO_FILTER | LOAD_XMAP | LOAD_FORMULA | LOAD_TOTAL_FORMULA | LOAD_TOTAL_TEXT);
        autoFilter = null;
        xmapFlags = null;
        xmapIds = null;
        if (xmapPaths != null) {
            for (StringValue path : xmapPaths) release(path);
            xmapPaths = null;
        }
        if (formula != null) {
            formula.release();
            formula = null;
        }
        if (totalFormula != null) {
            totalFormula.release();
            totalFormula = null;
        }
        release(totalText);
        totalText = null;
    }

    /** The move reaches the column's formulas; the column is at col, its header row at row. */
    public final void applyRange(CellRangeMover proxy, char col, char row) {
        if (formula != null) formula.applyVisitor(proxy, row, col);
        if (totalFormula != null) totalFormula.applyVisitor(proxy, row, col);
    }

    @Override
    public final TextNode createCopy() {
        return new TextStyleRecord();
    }

    @Override
    public final void attachTo(TextNode otherNode) {
        super.attachTo(otherNode);
        TextStyleRecord other = (TextStyleRecord) otherNode;
        idField = other.idField;
        lfdt = other.lfdt;
        lfxidt = other.lfxidt;
        ilta = other.ilta;
        istnAgg = other.istnAgg;
        flags = other.flags;
        istnInsertRow = other.istnInsertRow;
        setStyleName(other.fieldName);
        setName(other.caption);
        fmtAgg = other.fmtAgg.clone();
        fmtInsertRow = other.fmtInsertRow.clone();
        autoFilter = other.autoFilter != null ? other.autoFilter.clone() : null;
        xmapFlags = other.xmapFlags != null ? other.xmapFlags.clone() : null;
        xmapIds = other.xmapIds != null ? other.xmapIds.clone() : null;
        if (other.xmapPaths != null) {
            xmapPaths = new StringValue[other.xmapPaths.length];
            for (int i = 0; i < xmapPaths.length; i++) xmapPaths[i] = copyOf(other.xmapPaths[i]);
        }
        formula = other.formula != null ? other.formula.copy() : null;
        totalFormula = other.totalFormula != null ? other.totalFormula.copy() : null;
        totalText = copyOf(other.totalText);
        queryId = other.queryId;
        diskHeader = other.diskHeader != null ? (ExtensionBlob) other.diskHeader.copy() : null;
    }
}
