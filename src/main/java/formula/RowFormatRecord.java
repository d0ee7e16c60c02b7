/*
 * Reads a 32-bit count, two kept shorts, two skipped shorts and, in the short form, one extra
 * word. Four more kept shorts follow, and in the long form a trailing PictureBlipRecord. hasFlag
 * records the form read so that fixedSize counts the matching parts.
 */
package formula;

public final class RowFormatRecord extends PictureAtom
{
    /**
     * Short-form marker set by readFrom; true means an extra word and no extra.
     */
    public boolean hasFlag=false;
    public int count=0;
    public short first=0;
    public short second=0;
    public short third=0;
    public short fourth=0;
    public short fifth=0;
    public short sixth=0;
    public PictureBlipRecord extra=null;

    public RowFormatRecord()
    {
        super();
        this.hasFlag=false;
        this.count=0;
        this.first=0;
        this.second=0;
        this.third=0;
        this.fourth=0;
        this.fifth=0;
        this.sixth=0;
        this.extra=null;
    }

    @Override
    public final void onReleased()
    {
        if (this.extra !=null)
        {
            this.extra.release();
            this.extra=null;
        }
    }

    @Override
    public final boolean readFrom(final DataReader reader)
    {
        // The base result is kept in saved; the fixed fields are read even when it is false.
        boolean saved=false;
        boolean b=false;
        do
        {
            if (!super.readFrom(reader))
            {
                break;
            }
            saved=true;
            break;
        }while (false);
        b=saved;
        // the short form has one extra word and no trailing blip
        this.hasFlag=(this.instance==(this.recordType>>8)+3);
        this.count=CurrencyData.readInt32(reader);
        this.first=CurrencyData.readShort(reader);
        this.second=CurrencyData.readShort(reader);
        CurrencyData.readShort(reader);
        CurrencyData.readShort(reader);
        if (this.hasFlag)
        {
            CurrencyData.readWord(reader);
        }
        this.third=CurrencyData.readShort(reader);
        this.fourth=CurrencyData.readShort(reader);
        this.fifth=CurrencyData.readShort(reader);
        this.sixth=CurrencyData.readShort(reader);
        // Example: if recordType>>8 is 1, any instance other than 4 takes this branch and reads
        // the blip.
        if (!this.hasFlag)
        {
            this.extra=new PictureBlipRecord();
            b=(saved&&this.extra.read(reader));
        }
        return b;
    }

    @Override
    public final int fixedSize()
    {
        // Short form: base plus 4 + 4*2 + 2 + 4*2 = base plus 22. Long form: base plus 20 plus
        // extra.blipSize().
        int i=super.fixedSize();
        i+=4;
        i+=2;
        i+=2;
        i+=2;
        i+=2;
        if (this.hasFlag)
        {
            i+=2;
        }
        i+=2;
        i+=2;
        i+=2;
        i+=2;
        if (!this.hasFlag)
        {
            // extra exists only after a long-form read, so this needs readFrom first.
            i+=this.extra.blipSize();
        }
        return i;
    }
}
