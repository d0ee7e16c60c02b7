package formula;

/**
 * Keeps the tables of a sheet (SheetModel.charts) on their cells when the sheet inserts or
 * deletes rows or columns: tables after the change move, tables across it grow or shrink, and
 * tables wholly inside a deleted span go. The arguments follow CfEvaluator.removeRulesIn, which
 * the sheet calls with the same values. It also gives a cell of a table the border, font and fill
 * of the table's style (CellFormatResolver).
 */
final class TableStyleResolver extends DocumentLayoutHelper
{
    private SheetModel sheet;

    public TableStyleResolver(SheetModel sheet)
    {
        this.sheet = sheet;
    }

    @Override
    public final void onReleased()
    {
        this.sheet = null;
    }

    public final void insertRows(int at, int count)
    {
        for (int i = 0, n = CurrencyData.listSize(this.sheet.charts); i < n; i++)
        {
            Table t = (Table) CurrencyData.listGet(this.sheet.charts, i);
            if (t.getFirstRow() >= at)
                t.firstRow += count;
            if (t.getLastRow() >= at)
                t.lastRow += count;
        }
    }

    public final void insertColumns(int at, int count)
    {
        for (int i = 0, n = CurrencyData.listSize(this.sheet.charts); i < n; i++)
        {
            Table t = (Table) CurrencyData.listGet(this.sheet.charts, i);
            if (t.getFirstColumn() >= at)
                t.firstColumn += count;
            if (t.getLastColumn() >= at)
                t.lastColumn += count;
        }
    }

    /**
     * The columns colFrom to colTo (exclusive) or the rows rowFrom to rowTo are deleted; -1 for
     * both bounds leaves that axis alone.
     */
    public final void shiftRegions(int colFrom, int colTo, int rowFrom, int rowTo)
    {
        for (int i = CurrencyData.listSize(this.sheet.charts) - 1; i >= 0; i--)
        {
            Table t = (Table) CurrencyData.listGet(this.sheet.charts, i);
            boolean gone = false;
            if (colFrom != -1 || colTo != -1)
            {
                int first = cut(t.getFirstColumn(), colFrom, colTo, true);
                int last = cut(t.getLastColumn(), colFrom, colTo, false);
                gone = last < first;
                t.firstColumn = first;
                t.lastColumn = last;
            }
            if (rowFrom != -1 || rowTo != -1)
            {
                int first = cut(t.getFirstRow(), rowFrom, rowTo, true);
                int last = cut(t.getLastRow(), rowFrom, rowTo, false);
                gone = gone || last < first;
                t.firstRow = first;
                t.lastRow = last;
            }
            if (gone)
                CurrencyData.removeAt(this.sheet.charts, i, true);
        }
    }

    /**
     * Where a table edge lands once from to to (exclusive) is deleted: an edge inside the span
     * goes to its start (a first edge) or just before it (a last edge).
     */
    private static int cut(int edge, int from, int to, boolean firstEdge)
    {
        if (edge >= to)
            return edge - (to - from);
        if (edge >= from)
            return firstEdge ? from : from - 1;
        return edge;
    }

    // ---- Table styles on cells ----
    // A table style (TableStyle) holds one format entry (ShapeHolderContainer, read as
    // CfEvaluator reads a rule's style) per style element. An element covers a region of the
    // table: the whole table, the header rows (Table.getFillStart), the total rows
    // (Table.getFillEnd), the first or last column, a corner cell of those, or a band of row or
    // column stripes over the data rows. A cell takes each attribute from the strongest element
    // (the higher TableStyleElement index, as TableStyle.sortStripes orders them) that covers it
    // and sets that attribute; borders apply on the outer edges of the element's region. The table
    // keeps no show-stripes or first/last-column switches, so every element of its style applies.

    /** One style element over the cell, with its region (inclusive bounds). */
    private static final class Part
    {
        ShapeHolderContainer format;
        int index;
        int firstRow;
        int firstColumn;
        int lastRow;
        int lastColumn;
    }

    private Table tableAt(int row, int column)
    {
        for (int i = 0, n = CurrencyData.listSize(this.sheet.charts); i < n; i++)
        {
            Table t = (Table) CurrencyData.listGet(this.sheet.charts, i);
            if (row >= t.getFirstRow() && row <= t.getLastRow() && column >= t.getFirstColumn() && column <= t.getLastColumn())
                return t;
        }
        return null;
    }

    /** The style elements over the cell, strongest first; empty outside a table. */
    private java.util.List<Part> partsAt(int row, int column)
    {
        java.util.List<Part> parts = new java.util.ArrayList<Part>();
        Table t = this.sheet != null && this.sheet.charts != null ? tableAt(row, column) : null;
        TableStyle style = t != null ? t.getStyle() : null;
        if (style == null)
            return parts;
        int r0 = t.getFirstRow(), r1 = t.getLastRow(), c0 = t.getFirstColumn(), c1 = t.getLastColumn();
        int dataFirst = r0 + t.getFillStart();
        int dataLast = r1 - t.getFillEnd();
        boolean header = row < dataFirst;
        boolean total = row > dataLast;
        for (int i = 0, n = CurrencyData.listSize(style.getCells()); i < n; i++)
        {
            StripeRange stripe = (StripeRange) CurrencyData.listGet(style.getCells(), i);
            if (stripe.getRange() == null)
                continue;
            int[] b = null;
            switch (stripe.getType())
            {
                case _tst_wholeTable: b = new int[] { r0, c0, r1, c1 }; break;
                case _tst_headerRow: if (header) b = new int[] { r0, c0, dataFirst - 1, c1 }; break;
                case _tst_totalRow: if (total) b = new int[] { dataLast + 1, c0, r1, c1 }; break;
                case _tst_firstColumn: if (column == c0) b = new int[] { r0, c0, r1, c0 }; break;
                case _tst_lastColumn: if (column == c1) b = new int[] { r0, c1, r1, c1 }; break;
                case _tst_firstHeaderCell: if (header && column == c0) b = new int[] { r0, c0, dataFirst - 1, c0 }; break;
                case _tst_lastHeaderCell: if (header && column == c1) b = new int[] { r0, c1, dataFirst - 1, c1 }; break;
                case _tst_firstTotalCell: if (total && column == c0) b = new int[] { dataLast + 1, c0, r1, c0 }; break;
                case _tst_lastTotalCell: if (total && column == c1) b = new int[] { dataLast + 1, c1, r1, c1 }; break;
                case _tst_firstRowStripe:
                case _tst_secondRowStripe:
                {
                    int[] band = band(row - dataFirst, style.getFirstRowStripe(), style.getSecondRowStripe(),
                            stripe.getType() == TableStyleElement._tst_firstRowStripe);
                    if (!header && !total && band != null)
                        b = new int[] { dataFirst + band[0], c0, Math.min(dataLast, dataFirst + band[1]), c1 };
                    break;
                }
                case _tst_firstColumnStripe:
                case _tst_secondColumnStripe:
                {
                    int[] band = band(column - c0, style.getFirstColumnStripe(), style.getSecondColumnStripe(),
                            stripe.getType() == TableStyleElement._tst_firstColumnStripe);
                    if (!header && !total && band != null)
                        b = new int[] { dataFirst, c0 + band[0], dataLast, Math.min(c1, c0 + band[1]) };
                    break;
                }
                default: break;
            }
            if (b == null)
                continue;
            Part part = new Part();
            part.format = stripe.getRange();
            part.index = stripe.getType().index;
            part.firstRow = b[0];
            part.firstColumn = b[1];
            part.lastRow = b[2];
            part.lastColumn = b[3];
            int at = 0;
            while (at < parts.size() && parts.get(at).index >= part.index)
                at++;
            parts.add(at, part);
        }
        return parts;
    }

    /**
     * The band (first and last offset) of a first or second stripe that holds the offset, stripes
     * of first and second size taking turns from offset 0; null when the offset is in the other
     * kind of stripe.
     */
    private static int[] band(int offset, int first, int second, boolean wantFirst)
    {
        int period = Math.max(1, first + second);
        int start = offset - offset % period;
        boolean inFirst = offset % period < first;
        if (inFirst != wantFirst)
            return null;
        return inFirst ? new int[] { start, start + first - 1 } : new int[] { start + first, start + period - 1 };
    }

    /** side: 0 top, 1 bottom, 2 left, 3 right, as ShapeDataGroup first to fourth. */
    private Color2 sideAt(java.util.List<Part> parts, int row, int column, int side)
    {
        for (Part part : parts)
        {
            ShapeDataGroup borders = part.format.getTextProps();
            if (borders == null)
                continue;
            SlideLinkHolder border = null;
            if (side == 0 && row == part.firstRow)
                border = borders.getFirst();
            else if (side == 1 && row == part.lastRow)
                border = borders.getSecond();
            else if (side == 2 && column == part.firstColumn)
                border = borders.getThird();
            else if (side == 3 && column == part.lastColumn)
                border = borders.getFourth();
            if (border != null)
            {
                FontStyle font = border.getLink();
                return new Color2(border.getIndex(), font != null && font.isBold(),
                        font != null ? this.sheet.sheetListener.colorIndexOf(font) : 0xFF);
            }
        }
        return null;
    }

    private static boolean unset(Color2 side)
    {
        return side == null || side.getColorType() == 0;
    }

    /**
     * The cell's border with the table style's sides on the sides that neither a conditional
     * format (flags) nor the cell's own border sets; null when the style gives none of them.
     */
    public final BorderSet3 resolveBorder(int row, int column, BorderSet3 base, int flags)
    {
        java.util.List<Part> parts = partsAt(row, column);
        if (parts.isEmpty())
            return null;
        Color2 top = (flags & CondFormatProperty._cffpt_top_border.bitValue) == 0 && (base == null || unset(base.getTop())) ? sideAt(parts, row, column, 0) : null;
        Color2 bottom = (flags & CondFormatProperty._cffpt_bottom_border.bitValue) == 0 && (base == null || unset(base.getBottom())) ? sideAt(parts, row, column, 1) : null;
        Color2 left = (flags & CondFormatProperty._cffpt_left_border.bitValue) == 0 && (base == null || unset(base.getLeft())) ? sideAt(parts, row, column, 2) : null;
        Color2 right = (flags & CondFormatProperty._cffpt_right_border.bitValue) == 0 && (base == null || unset(base.getRight())) ? sideAt(parts, row, column, 3) : null;
        if (top == null && bottom == null && left == null && right == null)
            return null;
        BorderFormat updated = base != null ? new BorderFormat(base) : new BorderFormat();
        if (top != null)
            updated.setTop(top);
        if (bottom != null)
            updated.setBottom(bottom);
        if (left != null)
            updated.setLeft(left);
        if (right != null)
            updated.setRight(right);
        BorderSet3 result = new BorderSet3(updated);
        updated.release();
        return result;
    }

    /** The strongest element's font part that sets the attribute of that bit (CfEvaluator's font bits). */
    private static TextStyleFlags fontPart(java.util.List<Part> parts, int bit)
    {
        for (Part part : parts)
        {
            TextStyleFlags font = part.format.getStyleProps();
            if (font != null && (font.getCount() & (1 << bit)) != 0)
                return font;
        }
        return null;
    }

    /**
     * The font with the table style's bold, italic, strikethrough, underline and colour on the
     * attributes that mask (CondFormatProperty bits) does not mark as set; null when the style sets
     * none of them.
     */
    public final FontFormat resolveFont(int row, int column, FontFormat base, int mask)
    {
        java.util.List<Part> parts = partsAt(row, column);
        if (parts.isEmpty())
            return null;
        TextStyleFlags bold = (mask & CondFormatProperty._cffpt_bold.bitValue) == 0 ? fontPart(parts, 0) : null;
        TextStyleFlags italic = (mask & CondFormatProperty._cffpt_italic.bitValue) == 0 ? fontPart(parts, 1) : null;
        TextStyleFlags strike = (mask & CondFormatProperty._cffpt_strikethrough.bitValue) == 0 ? fontPart(parts, 2) : null;
        TextStyleFlags underline = (mask & CondFormatProperty._cffpt_underline.bitValue) == 0 ? fontPart(parts, 3) : null;
        TextStyleFlags color = (mask & CondFormatProperty._cffpt_text_color.bitValue) == 0 ? fontPart(parts, 4) : null;
        if (bold == null && italic == null && strike == null && underline == null && color == null)
            return null;
        TextProperties updated = base != null ? new TextProperties(base) : new TextProperties();
        if (bold != null)
            updated.setVisible(bold.isVisible());
        if (italic != null)
            updated.setLocked(italic.isEnabled());
        if (strike != null)
            updated.setHidden(strike.isLocked());
        if (underline != null)
            updated.setAnchor(underline.getUnits());
        if (color != null)
            updated.setDepth(this.sheet.sheetListener.colorIndexOf(color.getFill()));
        FontFormat result = new FontFormat(updated);
        updated.release();
        return result;
    }

    /**
     * The fill of the strongest element that has one: its gradient, or else its colour; null when
     * no element over the cell fills.
     */
    public final PatternFormat resolveFill(int row, int column)
    {
        for (Part part : partsAt(row, column))
        {
            ShapeInfoContainer fill = part.format.getShapeProps();
            if (fill == null)
                continue;
            if (fill.getGeometry() != null)
            {
                GradientFill gradient = FormulaFunctions.buildGradientFill(fill.getGeometry(), this.sheet);
                PatternFormat result = new PatternFormat(-256, gradient, null);
                if (gradient != null)
                    gradient.release();
                return result;
            }
            if (fill.getFill() != null)
                return new PatternFormat(this.sheet.sheetListener.colorIndexOf(fill.getFill()), null, null);
        }
        return null;
    }
}
