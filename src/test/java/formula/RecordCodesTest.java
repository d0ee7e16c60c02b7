package formula;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Lookups of the codes that binary records and line formats carry. */
@RunWith(RobolectricTestRunner.class)
public class RecordCodesTest {

    @Test
    public void recordTypeLookupFindsEachTypeByItsHeaderCode() {
        assertEquals(RecordTypes.RT_Document, RecordTypes.fromCode(0x03E8));
        assertEquals(RecordTypes.RT_TextCharsAtom, RecordTypes.fromCode(0x0FA0));
        assertEquals(RecordTypes.RT_TimeNode, RecordTypes.fromCode(0xF127));
        // Every code leads back to its own type, so no two types share a code.
        for (RecordTypes type : RecordTypes.values()) {
            assertEquals(type, RecordTypes.fromCode(type.code));
        }
        // A code no type has reaches the switches' default branch instead of failing.
        assertEquals(RecordTypes.RT_Unknown, RecordTypes.fromCode(0x1234));
    }

    @Test
    public void dashStyleCodesRoundTripAndUnknownCodesReadAsSolid() {
        for (LineStyle4 style : LineStyle4.values()) {
            assertEquals(style, LineStyle4.fromCode(style.code));
        }
        assertEquals(LineStyle4._ls_solid, LineStyle4.fromCode(99));
    }

    @Test
    public void aDataRecordWhoseLengthFieldIsNegativeReadsAsFailed() {
        // Tag, offset and the extended field, then a length of -1.
        byte[] bytes = {1, 0, 0, 0, 16, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1};
        org.junit.Assert.assertFalse(new ExtDataRecord().read(new ByteArraySource(bytes, bytes.length)));
    }
}
