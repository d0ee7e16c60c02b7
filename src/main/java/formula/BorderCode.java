/*
 * Packs border settings into one little-endian 32-bit word and unpacks them again. The low byte
 * holds line width, the second byte the border type and the third byte the color. Bits 24–28 hold
 * space, bit 29 shadow and bit 30 frame. readFromBytes and writeToBytes work on a caller's array
 * at an offset and return the offset just past the four bytes. The stream methods wrap them with a
 * temporary four-byte buffer.
 */
package formula;

public class BorderCode extends DocumentLayoutHelper
{
    public byte lineWidth = 0;
    public BorderType type = BorderType._brc_type_none;
    public byte color = 0;
    public byte space = 0;
    public boolean shadow = false;
    public boolean frame = false;

    public BorderCode()
    {
        this.lineWidth = 0;
        this.type = BorderType._brc_type_none;
        this.color = 0;
        this.space = 0;
        this.shadow = false;
        this.frame = false;
    }

    public int readFromBytes(byte[] data, int pt)
    {
        int val = (((int)(data[pt])) & 0xFF) + ((((int)(data[pt + 1])) & 0xFF) << 8) + ((((int)(data[pt + 2])) & 0xFF) << 16) + ((((int)(data[pt + 3])) & 0xFF) << 24);
        pt += 4;

        this.lineWidth = (byte)val;
        this.type = BorderType.fromValue((byte)((val) >>> 8) & 0xFF);
        this.color = (byte)(((val) >>> 16) & 0xFF);
        // The 0x1F000000 mask keeps five bits, so space is 0 to 31 and the shadow and frame bits
        // never leak into it.
        this.space = (byte)((val & 0x1F000000) >> 24);
        this.shadow = ((val & 536870912) != 0);
        this.frame = ((val & 1073741824) != 0);
        return pt;
    }

    public int writeToBytes(byte[] data, int pt)
    {
        // Space is masked to 31 before shifting so a larger value cannot spill into the shadow or
        // frame bits; for example, space 33 is written as 1.
        int val = (((int)(this.lineWidth)) & 0xFF) | (((int)(this.type.value)) & 0xFF) << 8 | (((int)(this.color)) & 0xFF) << 16 | (((int)(this.space)) & 31) << 24 | (this.shadow ? 536870912 : 0) | (this.frame ? 1073741824 : 0);

        data[pt] = (byte)val;
        data[pt + 1] = (byte)(((val) >>> 8) & 0xFF);
        data[pt + 2] = (byte)(((val) >>> 16) & 0xFF);
        data[pt + 3] = (byte)((val & (~0x00FFFFFF)) >> 24);
        return pt + 4;
    }

    public final boolean readFromStream(ByteArraySource src)
    {
        byte data[] = new byte[4];
        boolean res = CurrencyData.readFullyFrom(src, data, 0, 4, true);
        // The buffer is parsed even when the read reports failure, so the fields may come from a
        // partly filled buffer; only the returned flag tells the caller.
        this.readFromBytes(data, 0);
        return res;
    }

    public final boolean writeToStream(ByteArrayWriter wr)
    {
        byte data[] = new byte[4];
        this.writeToBytes(data, 0);
        return CurrencyData.writeFullyTo(wr, data, 0, 4);
    }
}
