/*
 * Reads a record with a 32-bit count, two skipped shorts and four kept shorts. The short form,
 * chosen by the instance value, adds one extra word before the four shorts. The long form ends
 * with a PictureBlipRecord. hasFlag records which form was read, and fixedSize counts the parts of
 * that form.
 */
package formula;

public final class CellFormatRecord extends PictureAtom
{
    /**
     * True for the short form, with the extra word and no extra; set by readFrom.
     */
    public boolean hasFlag;
    public int count;
    public short widthUnits;
    public short heightUnits;
    public short xOffset;
    public short yOffset;
    /**
     * Created only by readFrom in the long form; null otherwise.
     */
    public PictureBlipRecord extra=null;

    public CellFormatRecord()
    {
        super();
        this.hasFlag=false;
        this.count=0;
        this.widthUnits=0;
        this.heightUnits=0;
        this.xOffset=0;
        this.yOffset=0;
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
        // saved holds the base result; the fields below are read even when it is false.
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
        CurrencyData.readShort(reader);
        CurrencyData.readShort(reader);
        if (this.hasFlag)
        {
            CurrencyData.readWord(reader);
        }
        this.widthUnits=CurrencyData.readShort(reader);
        this.heightUnits=CurrencyData.readShort(reader);
        this.xOffset=CurrencyData.readShort(reader);
        this.yOffset=CurrencyData.readShort(reader);
        if (!this.hasFlag)
        {
            this.extra=new PictureBlipRecord();
            // In the long form success needs both the base read and the blip read; in the short
            // form it is the base result alone.
            b=(saved&&this.extra.read(reader));
        }
        return b;
    }

    @Override
    public final int fixedSize()
    {
        int n=super.fixedSize();
        n+=4;
        n+=2;
        n+=2;
        if (this.hasFlag)
        {
            n+=2;
        }
        n+=2;
        n+=2;
        n+=2;
        n+=2;
        if (!this.hasFlag)
        {
            // extra exists only after a long-form read, so fixedSize depends on readFrom having
            // run.
            n+=this.extra.blipSize();
        }
        return n;
    }
}
