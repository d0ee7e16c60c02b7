package formula;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    @Test
    public void conditionCriteriaReadBackTheEightBytesTheyWrite() {
        IntCriterion single = new IntCriterion();
        single.value = 70000;
        RangeCriterion range = new RangeCriterion();
        range.low = 70000;
        range.high = 5;
        ByteArrayWriter out = new ByteArrayWriter(0);
        assertTrue(single.write(out) && range.write(out));
        ByteArraySource in = new ByteArraySource(out.toByteArray(new IntHolder2(0)), out.position);
        IntCriterion singleRead = new IntCriterion();
        RangeCriterion rangeRead = new RangeCriterion();
        assertTrue(singleRead.read(in) && rangeRead.read(in));
        assertEquals(70000, singleRead.value);
        assertEquals(70000, rangeRead.low);
        assertEquals(5, rangeRead.high);
        assertEquals(16, in.position());
    }

    @Test
    public void aPairRecordWritesTheEightBytesItReads() {
        PairRecord pair = new PairRecord();
        byte[] bytes = {0x70, 0x11, 0x01, 0, -2, -1, -1, -1};
        assertTrue(pair.read(new ByteArraySource(bytes, bytes.length)));
        ByteArrayWriter out = new ByteArrayWriter(0);
        assertTrue(pair.write(out));
        assertEquals(pair.getByteLength(), out.position);
        assertArrayEquals(bytes, java.util.Arrays.copyOf(out.toByteArray(new IntHolder2(0)), out.position));
    }

    @Test(timeout = 5000)
    public void slideTextRecordsWriteBackTheBytesTheyRead() {
        // A tags list holding one 2-byte tag, then bullet properties with flag12 set and level 5.
        byte[] tags = {0x0F, 0, (byte) 0x88, 0x13, 10, 0, 0, 0, 0, 0, 0x34, 0x12, 2, 0, 0, 0, 'a', 'b'};
        byte[] bullet = {0, 0, 0x10, 0, 5, 0, 0, 0};
        ProgTagsAtom atom = new ProgTagsAtom();
        TextBulletProps props = new TextBulletProps();
        assertTrue(atom.readContents(new ByteArraySource(tags, tags.length), new DrawingState()));
        ByteArraySource in = new ByteArraySource(bullet, bullet.length);
        assertTrue(props.read(in, null));
        assertEquals(props.getSize(), in.position());
        ByteArrayWriter out = new ByteArrayWriter(0);
        assertTrue(atom.writeContents(out, new DrawingState()) && props.write(out, null));
        byte[] both = java.util.Arrays.copyOf(tags, tags.length + bullet.length);
        System.arraycopy(bullet, 0, both, tags.length, bullet.length);
        assertArrayEquals(both, java.util.Arrays.copyOf(out.toByteArray(new IntHolder2(0)), out.position));
    }
}
