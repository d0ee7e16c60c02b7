package formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The formula bar's reading of a typed formula: the function called, its arguments (nested calls
 * and quoted text kept whole), the text after the call, and where the cursor stands.
 */
@RunWith(RobolectricTestRunner.class)
public class FormulaParserTest {

    @Test
    public void splitsTopLevelArgumentsOnly() {
        FormulaParser p = new FormulaParser("=SUM(A1, MIN(B2:B3,4), \"x,)\")+1");

        assertEquals("SUM", p.functionName);
        assertEquals(5, p.argOffset(0));
        assertEquals(7, p.argEnd(0));
        assertEquals(" MIN(B2:B3,4)", p.formula.substring(p.argOffset(1), p.argEnd(1)));
        assertEquals(" \"x,)\"", p.formula.substring(p.argOffset(2), p.argEnd(2)));
        assertEquals("=SUM(A1,MIN(B2:B3,4),\"x,)\")+1", p.toString());
        assertTrue(p.isInArg(10));
        assertFalse(p.isInArg(2));
    }

    @Test
    public void plainValueIsNoFormula() {
        FormulaParser p = new FormulaParser("12.5");

        assertFalse(FormulaParser.isFormula("12.5"));
        assertNull(p.functionName);
        assertEquals("12.5", p.toString());
    }

    // A series formula compiles to its stored form: its length, the 3-D area token (0x3B) with the
    // sheet's reference index, rows 0-2 and column B absolute, then SUM (4) of one argument (0x22).
    @Test
    public void seriesFormulaCompilesToItsAreaToken() {
        Workbook book = new Workbook();
        book.styles = new StyleTable(book);
        byte[] globals = {
            0x09, 0x08, 16, 0, 0, 6, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // BOF: workbook globals
            (byte) 0xAE, 0x01, 4, 0, 1, 0, 1, 4,                                // SUPBOOK: this workbook
            0x17, 0, 2, 0, 0, 0,                                                // EXTERNSHEET: no entries yet
            0x0A, 0, 0, 0 };                                                     // EOF
        assertTrue(book.styles.load(new ByteArraySource(globals, globals.length)));
        EvalContext sheet = book.insertSheet(new StringValue("Sheet1"), 0);
        StyleFormat series = new StyleFormat(null);
        series.setKind(SeriesKind.FORMULA);
        series.setFlagDText(new StringValue("SUM(Sheet1!$B$1:$B$3)"));
        ChartSeries record = new ChartSeries();

        assertTrue(record.applyFormat(sheet, series));
        assertTrue(record.saveToRecord(sheet, sheet.getContext(), new ByteArrayWriter(100)));
        byte[] tokens = java.util.Arrays.copyOf(record.layout.getData(), record.layout.getDataLength());
        assertEquals("[15, 0, 59, 0, 0, 0, 0, 2, 0, 1, 0, 1, 0, 34, 1, 4, 0]", java.util.Arrays.toString(tokens));
    }
}
