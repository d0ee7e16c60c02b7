/*
 * Reads three shorts and a flags char, then a PaddingAtom when flag bit 0x2 or 0x4 is set, then
 * count bytes padded to an even length. If the length given by instance is not yet used up, count
 * chars follow. bytes is always filled; chars stays null when no room is left.
 */
package formula;

public final class TextBytesRecord extends StyleAtom
{
    public short first=0;
    public short second=0;
    /**
     * Length of bytes, and of chars when present; a negative value makes those allocations throw
     * NegativeArraySizeException.
     */
    public short count=0;
    public char flags=0;
    public PaddingAtom text=null;
    public byte[] bytes=null;
    public char[] chars=null;

    public TextBytesRecord()
    {
        super();
        this.first=0;
        this.second=0;
        this.count=0;
        this.flags=0;
        this.text=new PaddingAtom();
        this.bytes=null;
        this.chars=null;
    }

    @Override
    public final void onReleased()
    {
        if (this.text !=null)
        {
            this.text.release();
            this.text=null;
        }
        this.bytes=null;
        this.chars=null;
    }

    @Override
    public final boolean readFrom(final DataReader reader)
    {
        boolean b=false;
        // Taken before the base read so the offset check below covers the whole record.
        final int origin=reader.position();
        final boolean ok=super.readFrom(reader);
        this.first=CurrencyData.readShort(reader);
        this.second=CurrencyData.readShort(reader);
        this.count=CurrencyData.readShort(reader);
        this.flags=CurrencyData.readChar(reader);
        final int wordFlags=this.flags;
        // Either bit with a successful base read reads the PaddingAtom; with neither bit set, the
        // base result alone decides b.
        if ((wordFlags&0x2)!=0x0||(wordFlags&0x4)!=0x0)
        {
            if (ok)
            {
                this.text.readFrom(reader);
                b=true;
            }
        }
        else
        {
            b=ok;
        }
        this.bytes=new byte[this.count];
        CurrencyData.readByteArray(reader,this.bytes,this.count);
        // byte data is padded to an even length
        if ((this.count&0x1)!=0x0)
        {
            reader.skip(1);
        }
        // a char copy of the text follows only if the record has room left
        final int offset=reader.position()-origin;
        // Example: instance 10 means 20 bytes; if the reader is exactly 20 bytes past origin no
        // chars are read.
        if (offset!=this.instance<<1)
        {
            this.chars=new char[this.count];
            CurrencyData.readChars(reader,this.chars,this.count);
        }
        return b;
    }

    @Override
    public final int fixedSize()
    {
        // Adds 8 bytes beyond the 8 for the four fixed fields, the bytes rounded up to even, and 2
        // per char whether or not chars was read. Count 5 gives 8+8+6+10 = base plus 32.
        final int n=super.fixedSize()+2+2+2+2+8+(this.count+1>>1<<1)+(this.count<<1);
        return n;
    }
}
