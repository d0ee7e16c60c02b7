/*
 * Reads an 8-byte record in which value is the little-endian int at bytes 0–3.
 */
package formula;

public final class FlagRecord6 extends DocumentLayoutHelper
{
    public int value = 0;
    public byte flag = 0;

    public FlagRecord6()
    {
        this.value = 0;
        this.flag = 0;
    }

    @Override
    public final void onReleased()
    {
    }

    public final void readFrom(byte[] data)
    {
        this.value = ((int)(data[0]) & 0xFF) + (((int)(data[1]) & 0xFF) << 8) + (((int)(data[2]) & 0xFF) << 16) + (((int)(data[3]) & 0xFF) << 24);
        // flag is the second byte of the second word, that is data[5]; bytes 4, 6 and 7 do not
        // affect it.
        this.flag = (byte)(((((int)(data[4]) & 0xFF) + (((int)(data[5]) & 0xFF) << 8) + (((int)(data[6]) & 0xFF) << 16) + (((int)(data[7]) & 0xFF) << 24)) >>> (8)) & 0xFF);
    }
}
