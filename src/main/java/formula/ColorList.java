/*
 * Collects 32-bit color values in insertion order and writes them out as consecutive little-endian
 * words. Each add allocates an array one slot larger and copies the earlier entries into it, so
 * count matches the array length.
 */
package formula;

public final class ColorList extends DocumentLayoutHelper
{
    public int count = 0;
    private int colors[] = null;

    public ColorList()
    {
        this.count = 0;
        this.colors = null;
    }

    @Override
    public final void onReleased()
    {
        this.colors = null;
    }

    public final void add(int c)
    {
        this.count++;
        int next[] = new int[this.count];
        if (this.count > 1)
        {
            ArrayUtils.copyIntsRange(next, 0, this.colors, 0, this.count - 1);
            this.colors = null;
        }
        this.colors = next;
        this.colors[this.count - 1] = c;
    }

    /**
     * Writes from index 0, so data must hold at least count × 4 bytes.
     */
    public final void writeColors(byte[] data)
    {
        int pt = 0;
        for (int i = 0; i < this.count; i++)
        {
            int c = this.colors[i];
            data[pt] = (byte)c;
            data[pt + 1] = (byte)(((c) >>> 8) & 0xFF);
            data[pt + 2] = (byte)(((c) >>> 16) & 0xFF);
            data[pt + 3] = (byte)((c & (~0x00FFFFFF)) >> 24);
            pt += 4;
        }
    }
}
