/*
 * Reads a PictureAtom base and a block of one int and several shorts whose length depends on
 * whether instance equals (recordType>>8)+3; when it does not, a BitmapRecord2 is created and read
 * at the end.
 */
package formula;

// Ends with a bitmap record unless instance equals (recordType>>8)+3
public final class VariantRecord extends PictureAtom {
    private boolean isVariant;
    private BitmapRecord2 subRecord;

    public VariantRecord() {
        isVariant=false;
        subRecord=null;
    }

    @Override
    public final void onReleased() {
        if(subRecord!=null) {
            subRecord.release();
            subRecord=null;
        }
    }

    @Override
	public final boolean readFrom(DataReader reader) {
        boolean baseOk=super.readFrom(reader);
        // Worked case: recordType 0x0200 gives 2+3=5, so instance 5 reads one extra short and no
        // bitmap.
        isVariant=instance==(recordType>>8)+3;
        CurrencyData.readInt32(reader);
        CurrencyData.readShort(reader);
        CurrencyData.readShort(reader);
        CurrencyData.readShort(reader);
        CurrencyData.readShort(reader);
        if(isVariant)
            CurrencyData.readShort(reader);
        CurrencyData.readShort(reader);
        CurrencyData.readShort(reader);
        CurrencyData.readShort(reader);
        CurrencyData.readShort(reader);
        if(!isVariant) {
            subRecord=new BitmapRecord2();
            if(baseOk)
                subRecord.read(reader);
            else
                baseOk=false;
        }
        return baseOk;
    }

    @Override
	public final int fixedSize() {
        // Relies on readFrom having run first, since isVariant is set there and subRecord is null
        // until then; non-variant gives base+20 plus the bitmap size, variant gives base+22.
        int result=super.fixedSize()+4+2+2+2+2;
        if(isVariant)
            result+=2;
        result+=2;
        result+=2+2+2;
        if(!isVariant)
            result+=subRecord.bitmapSize();
        return result;
    }
}
