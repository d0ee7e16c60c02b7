/*
 * Reads and writes the full record in this order: the extended header, one unused int, a flag word
 * with four flags and a 4-bit kind, four unused ints and an ObjectFlagsRecord. Any bytes beyond
 * the fixed 674-byte part follow as a raw tail, which is written back unchanged.
 */
package formula;

import java.util.Arrays;

public final class PayloadRecord extends ExtendedRecordHeader
{
    private boolean         flagOne;
    private boolean         flagTwo;
    private byte            kindBits2;
    private boolean         flagThree;
    private boolean         flagFour;
    private ObjectFlagsRecord payload;
    /**
     * Holds the raw tail, and after a full read its length equals payloadLength.
     */
    private byte[]          payloadBytes;
    private int             payloadLength;

    private static final int PAYLOAD_CHUNK_SIZE = 65536;

    public PayloadRecord()
    {
        flagOne = false;
        flagTwo = false;
        kindBits2 = 0;
        flagThree = false;
        flagFour = false;

        payload = new ObjectFlagsRecord();
        payloadBytes = null;
        payloadLength = 0;
    }

    @Override
    public final void onReleased()
    {
        if (payload != null)
        {
            payload.release();
            payload = null;
        }

        payloadBytes = null;
    }

    public final boolean readPayload(ByteArraySource source, int recordLength)
    {
        boolean result = true;

        result = super.readExtendedHeader(source);

        // Unused int, and writePayload emits zero in its place.
        CurrencyData.readInt32(source);

        int flags32A = (int)CurrencyData.readInt32(source);

        flagOne = (flags32A & 0x00000001) != 0;
        flagTwo = (flags32A & 0x00000002) != 0;

        // Bits 5-8 hold the kind. For kindBits2 5 the writer stores 0xA0, and this line reads it
        // back as 5.
        kindBits2 = (byte)((flags32A & 0x000001e0) >>> 5);

        flagThree = (flags32A & 0x00000200) != 0;
        flagFour = (flags32A & 0x00000400) != 0;

        CurrencyData.readInt32(source);
        CurrencyData.readInt32(source);
        CurrencyData.readInt32(source);
        CurrencyData.readInt32(source);

        if (result)
        {
            payload.readFields(source);

            // The ObjectFlagsRecord read result is not checked, so success here depends only on
            // the header read.
            result = true;
        }

        // Bytes past the fixed 674-byte part of the record are kept as raw data
        if (recordLength > 674)
        {
            payloadLength = recordLength - 674;
            payloadBytes = new byte[Math.min(payloadLength, PAYLOAD_CHUNK_SIZE)];

            // The buffer grows only as data is actually read from the source
            int offset = 0;

            while (result && offset < payloadLength)
            {
                int count = Math.min(payloadLength - offset, PAYLOAD_CHUNK_SIZE);

                if (offset + count > payloadBytes.length)
                {
                    // Growth at least doubles the buffer and is capped at payloadLength. For
                    // recordLength 200000 the tail is 199326 bytes, and the buffer goes from 65536
                    // to 131072 to 199326, where the last 2718-byte chunk fits.
                    long grown = Math.max((long)offset + count, (long)payloadBytes.length * 2);
                    payloadBytes = Arrays.copyOf(payloadBytes, (int)Math.min(grown, payloadLength));
                }

                result = CurrencyData.readBytes(source, payloadBytes, offset, count, true);
                offset += count;
            }

            if (!result)
                payloadLength = Math.min(payloadLength, payloadBytes.length);
        }

        return result;
    }

    public final boolean writePayload(ByteArrayWriter writer)
    {
        boolean result = true;

        result = writeExtendedHeader(writer) && CurrencyData.checkInt32(writer, 0);

        int flags32A = 0;

        flags32A |= flagOne ? 0x00000001 : 0;
        flags32A |= flagTwo ? 0x00000002 : 0;
        flags32A |= (kindBits2 & 0x0f) << 5;
        flags32A |= flagThree ? 0x00000200 : 0;
        flags32A |= flagFour ? 0x00000400 : 0;

        result = result && CurrencyData.checkInt32(writer, flags32A);
        result = result && CurrencyData.checkInt32(writer, 0);
        result = result && CurrencyData.checkInt32(writer, 0);
        result = result && CurrencyData.checkInt32(writer, 0);
        result = result && CurrencyData.checkInt32(writer, 0);

        result = result && payload.checkFields(writer);

        // With no tail, as when recordLength was 674 or less, nothing follows the
        // ObjectFlagsRecord.
        if (payloadLength > 0)
            result = result && CurrencyData.writeBytes(writer, payloadBytes, 0, payloadLength);

        return result;
    }
}
