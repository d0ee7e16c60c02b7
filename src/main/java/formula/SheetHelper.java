package formula;

/**
 * Colours of a package workbook's sheet, as RGBA values, and the loading of a sheet model from its
 * worksheet part.
 */
final class SheetHelper
{
    private SheetHelper()
    {
    }

    /**
     * The theme colours in theme index order (lt1, dk1, lt2, dk2, accent1 to accent6, hlink,
     * folHlink): those of the theme a package workbook is written with (XmlUtils.applyThemeColors).
     */
    private static final int[] THEME_RGB = { 0xFFFFFF, 0x000000, 0xEEECE1, 0x1F497D, 0x4F81BD, 0xC0504D,
            0x9BBB59, 0x8064A2, 0x4BACC6, 0xF79646, 0x0000FF, 0x800080 };

    /**
     * The colour a colour description (see WorkbookPartFactory.readColorInfo) stands for: an rgb
     * value as it is, an indexed colour from the workbook's palette, a theme colour with its tint,
     * and an automatic colour black. A description with none of these gives -256 (no colour).
     */
    public static int readColorValue(FontStyle font, WorkbookPart palette)
    {
        switch (font.getFontId())
        {
            case 1:
                return font.getColorIndex();
            case 2:
            {
                int theme = font.getScheme();
                if (theme < 0 || theme >= THEME_RGB.length)
                    return -256;
                int rgba = THEME_RGB[theme] << 8 | 0xFF;
                return font.getSize() != 0.0 ? ColorUtil.shade(rgba, font.getSize()) : rgba;
            }
            case 3:
                return palette.getIndexedColor(font.getCharset());
            default:
                return font.isBold() ? 0xFF : font.getColorIndex();
        }
    }

    /**
     * Fills model with what its worksheet part holds: whether grid lines and headers show, the
     * frozen pane and each cell's content (a formula as "=" and its text, a shared or inline
     * string as text, a number, a boolean or an error as written). The model's listener is not
     * told, so nothing goes back to the worksheet. Model positions are (column, row) as in
     * SheetViewAdapter.
     */
    public static void loadSheet(SheetModel model, Worksheet worksheet)
    {
        if (model == null || worksheet == null)
            return;
        model.setGridlinesShown(worksheet.isGridLinesShown());
        model.setHeadersShown(worksheet.isRowColHeadersShown());
        loadFrozenPane(model, worksheet);

        boolean suspended = model.isRecalcSuspended(true);
        ValueList rows = worksheet.getRows();
        for (int r = 0, rowCount = CurrencyData.sizeOf(rows); r < rowCount; r++)
        {
            SheetRowCollection row = (SheetRowCollection) CurrencyData.itemAt(rows, r);
            if (row == null)
                continue;
            int rowIndex = row.getRowIndex();
            ValueList cells = row.getRows();
            for (int col = 0, cellCount = CurrencyData.sizeOf(cells); col < cellCount; col++)
            {
                SheetCell cell = (SheetCell) CurrencyData.itemAt(cells, col);
                if (cell != null)
                    loadCell(model, worksheet, cell, col, rowIndex);
            }
        }
        model.isRecalcSuspended(suspended);
    }

    /** Gives model the worksheet's frozen pane, quietly: the inverse of SheetViewAdapter.freezePane. */
    static void loadFrozenPane(SheetModel model, Worksheet worksheet)
    {
        IntHolder2 paneCol = new IntHolder2(0);
        IntHolder2 paneRow = new IntHolder2(0);
        IntHolder2 topCol = new IntHolder2(0);
        IntHolder2 topRow = new IntHolder2(0);
        if (worksheet.getFrozenPane(paneCol, paneRow, topCol, topRow))
            model.setViewBoundsQuiet(paneRow.value, paneCol.value, topRow.value, topCol.value, true);
    }

    private static void loadCell(SheetModel model, Worksheet worksheet, SheetCell cell, int col, int row)
    {
        XmlElement element = cell.get_valueElement();
        StringValue prefix = element.prefix();
        CellError error = new CellError();
        StyleFormat formula = cell.getFormulaState() > 0 ? cell.getFormula() : null;
        StringValue formulaText = formula != null ? formula.getFormulaText() : null;
        if (!CurrencyData.isLengthZero(formulaText))
        {
            StringValue text = new StringValue("=" + formulaText);
            model.setCellContent(col, row, text, error, CellType._ct_invalid, NumberDataType._dt_general, true);
            text.release();
        }
        else
        {
            StringValue type = element.getAttributeString("t");
            String t = type != null ? type.toString() : "n";
            if (type != null)
                type.release();
            XmlElement valueNode = element.findQualifiedChild(prefix, "v", 0);
            StringValue value = valueNode != null ? valueNode.getText(false) : null;
            if ("inlineStr".equalsIgnoreCase(t))
            {
                XmlElement inline = element.findQualifiedChild(prefix, "is", 0);
                XmlElement textNode = inline != null ? inline.findQualifiedChild(prefix, "t", 0) : null;
                value = textNode != null ? textNode.getText(false) : null;
            }
            else if ("s".equalsIgnoreCase(t) && value != null)
            {
                // the table keeps the shared string: a reference is taken so that it is released below
                StringValue shared = worksheet.getSharedString(value.toInt());
                value.release();
                value = shared != null ? (StringValue) shared.retain() : null;
            }
            if (value != null)
            {
                if ("n".equalsIgnoreCase(t) || t.isEmpty())
                    model.setNumberCellQuiet(col, row, value.toDouble(), CellType._ct_number, NumberDataType._dt_general, true);
                else if ("b".equalsIgnoreCase(t))
                    model.setCellContent(col, row, new StringValue(value.toInt() != 0 ? "TRUE" : "FALSE"), error, CellType._ct_invalid, NumberDataType._dt_general, true);
                else if ("e".equalsIgnoreCase(t))
                    model.setCellContent(col, row, value, error, CellType._ct_invalid, NumberDataType._dt_general, true);
                else
                    model.setCellContent(col, row, value, error, CellType._ct_text, NumberDataType._dt_text, true);
                value.release();
            }
        }
        if (prefix != null)
            prefix.release();
        error.release();
    }
}
