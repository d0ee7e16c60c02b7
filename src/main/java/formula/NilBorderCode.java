/*
 * Adds a nil form to BorderCode: a dword with all bits set (-1) marks the border nil on read and
 * is written back as four 0xFF bytes. Any other value goes through the inherited bit-field layout.
 */
package formula;

public final class NilBorderCode extends BorderCode
{
    private boolean nil = false;

    public NilBorderCode()
    {
        this.nil = false;
    }

    @Override
    public final int readFromBytes(byte[] data, int pt)
    {
        int dword = (((int)(data[pt])) & 0xFF) + ((((int)(data[pt + 1])) & 0xFF) << 8) + ((((int)(data[pt + 2])) & 0xFF) << 16) + ((((int)(data[pt + 3])) & 0xFF) << 24);
        // Both branches consume four bytes, so the caller advances the same amount either way.
        if (dword == -1)
        {
            pt += 4;
            this.nil = true;
        }
        else
        {
            pt = super.readFromBytes(data, pt);
        }
        return pt;
    }

    @Override
    public final int writeToBytes(byte[] data, int pt)
    {
        if (this.nil)
        {
            data[pt] = -1;
            data[pt + 1] = -1;
            data[pt + 2] = -1;
            data[pt + 3] = -1;
            pt += 4;
        }
        else
        {
            pt = super.writeToBytes(data, pt);
        }
        return pt;
    }
}
