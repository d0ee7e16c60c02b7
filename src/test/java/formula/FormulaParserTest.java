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
}
