/*
 * Reads the base header, then a BitmapRecord2 header, skips 18 bytes and reads a pixel block. The
 * block has height rows, each sized from the header's width and bitsPerPixel and rounded up to 16
 * bits. fixedSize adds the header size, the 18 skipped bytes and the block length to the base
 * size.
 */
package formula;

public final class ByteBlobRecord extends FontAtom
{
    private int length;
    private BitmapRecord2 header =null;
    private byte[] bytes =null;

    public ByteBlobRecord()
    {
        super();
        this.length=0;
        this.header =new BitmapRecord2();
        this.bytes =null;
    }

    @Override
    public final void onReleased()
    {
        if (this.header !=null)
        {
            this.header.release();
            this.header =null;
        }
        this.bytes =null;
    }

    @Override
    public final boolean readFrom(final DataReader reader)
    {
        boolean b=false;
        do
        {
            if (!super.readFrom(reader))
            {
                break;
            }
            this.header.read(reader);
            b=true;
        }while (false);
        final int initial=reader.position();
        // The 18-byte skip is taken from the current position whether or not the header was read.
        reader.seek(initial+18);
        // each row is padded to a 16-bit boundary
        final long rowSize=((long)this.header.width*this.header.bitsPerPixel+15>>4)<<1;
        // Negative dimensions, or a height whose product with rowSize would pass
        // Integer.MAX_VALUE, give an empty array and false. The rowSize>0 test keeps the division
        // from dividing by zero.
        if (this.header.width<0||this.header.bitsPerPixel<0||this.header.height<0||
          (rowSize>0&&this.header.height>Integer.MAX_VALUE/rowSize))
        {
            this.length=0;
            this.bytes =new byte[0];
            return false;
        }
        this.length=(int)(rowSize*this.header.height);
        this.bytes =new byte[this.length];
        CurrencyData.readFully(reader,this.bytes,0,this.length,true);
        return b;
    }

    @Override
    public final int fixedSize()
    {
        return super.fixedSize()+this.header.headerSize()+18+this.length;
    }
}
