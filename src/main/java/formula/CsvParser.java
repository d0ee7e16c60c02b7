/*
 * Splits delimited text into sheet cells. parseCsv walks the characters once, tracking where the
 * current field starts, how long it is and whether it is inside quotes, and calls addCell at each
 * separator, at each line break and at the end of the text. addCell writes the field at the
 * current row and column, then advances the column and zeroes the length through the shared
 * IntHolder2 objects, so the loop and addCell must work on the same holders. Recalculation is
 * switched off for the whole parse.
 */
package formula;

public final class CsvParser extends DocumentLayoutHelper
{
    // Stores the pending field as the cell at (row, column) and moves on to the next column
    private static void addCell(SheetModel sheetmodel, int row, IntHolder2 column, StringValue stringvalue, IntHolder2 start, IntHolder2 length, CellError cellerror)
    {
        // The one CellError is reused for every cell, so its error type is reset before each
        // write.
        cellerror.errorType = WorksheetError._wse_no_error;
        StringValue cellText = stringvalue.substringIn(new ByteRange2(start.value, length.value));
        cellText.retain();
        // The raw slice passes through CurrencyData.unquote, and then the doubled-quote pattern is
        // replaced with a single quote before the cell is stored.
        StringValue unquoted = CurrencyData.replaceIfFound(CurrencyData.unquote(cellText), new StringValue("\"\""), new StringValue("\""), false);
        sheetmodel.setCellContent(column.value, row, unquoted, cellerror, CellType._ct_invalid, NumberDataType._dt_general, true);
        cellText.release();
        if(unquoted != null)
            unquoted.release();
        column.value++;
        // Zeroing the length marks the next field as empty, and only an empty field lets a leading
        // quote open quoting.
        length.value = 0;
    }

    public static boolean parseCsv(SheetModel sheetmodel, StringValue stringvalue, char c)
    {
        sheetmodel.setRecalcEnabled(false);
        int i = CurrencyData.lengthOrZero(stringvalue);
        int j = 0;
        IntHolder2 column = new IntHolder2(0);
        boolean inQuotes = false;
        IntHolder2 start = new IntHolder2(0);
        IntHolder2 length = new IntHolder2(0);
        CellError cellerror = new CellError();
        // With ',' as separator and the input x,"p""q" followed by a newline, x is stored in
        // column 0; the quoted field then starts at index 2 with length 6 and is stored in column
        // 1 of row 0.
        for(int k = 0; k < i; k++)
        {
            char c1 = CurrencyData.charAtIndex(stringvalue, k);
            if(inQuotes)
            {
                // a doubled quote stays part of the field, a single one ends the quoted part
                if(c1 == '"')
                    if(k < i - 1 && CurrencyData.charAtIndex(stringvalue, k + 1) == '"')
                    {
                        // Skipping the second quote while counting both keeps the length equal to
                        // the raw character count from start.
                        k++;
                        length.value++;
                    } else
                    {
                        inQuotes = false;
                    }
                length.value++;
                continue;
            }
            // A quote opens quoting only as the first character of a field; a quote later in a
            // field is counted as ordinary text.
            if(c1 == '"' && length.value == 0)
            {
                inQuotes = true;
                length.value++;
            } else
            if(c1 == c)
            {
                // Two separators in a row still call addCell with length 0, which advances the
                // column past an empty field.
                addCell(sheetmodel, j, column, stringvalue, start, length, cellerror);
                start.value = k + 1;
            } else
            if(c1 == '\r' || c1 == '\n')
            {
                // A CR followed by LF counts as one line break.
                if(c1 == '\r' && k < i - 1 && CurrencyData.charAtIndex(stringvalue, k + 1) == '\n')
                    k++;
                // A line that ends right after a separator writes no trailing empty cell, while a
                // blank line still advances the row.
                if(length.value > 0)
                    addCell(sheetmodel, j, column, stringvalue, start, length, cellerror);
                j++;
                column.value = 0;
                start.value = k + 1;
            } else
            {
                length.value++;
            }
        }

        // Text after the last line break has no terminator, so its field is flushed here.
        if(length.value > 0)
            addCell(sheetmodel, j, column, stringvalue, start, length, cellerror);
        cellerror.release();
        sheetmodel.setRecalcEnabled(true);
        return true;
    }
}
