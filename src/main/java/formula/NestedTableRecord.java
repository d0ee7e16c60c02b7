/*
 * Reads the base record, skips nine chars, then reads a PictureBlipRecord that it owns and
 * releases.
 */
package formula;

// Nine chars followed by a blip record
public final class NestedTableRecord extends PictureAtom {
    private PictureBlipRecord table;

    public NestedTableRecord() {
        table=new PictureBlipRecord();
    }

    @Override
    public final void onReleased() {
        if(table!=null) {
            table.release();
            table=null;
        }
    }

    @Override
	public final boolean readFrom(DataReader reader) {
        boolean baseOk=super.readFrom(reader);
        // The nine chars, 18 bytes, are read only to move past them; fixedSize still counts them
        // before the blip size.
        CurrencyData.readChar(reader);
        CurrencyData.readChar(reader);
        CurrencyData.readChar(reader);
        CurrencyData.readChar(reader);
        CurrencyData.readChar(reader);
        CurrencyData.readChar(reader);
        CurrencyData.readChar(reader);
        CurrencyData.readChar(reader);
        CurrencyData.readChar(reader);
        // When the base read fails the blip record is not read and false is returned.
        return baseOk&&table.read(reader);
    }

    @Override
	public final int fixedSize() {
        return super.fixedSize()+2+2+2+2+2+2+2+2+2+table.blipSize();
    }
}
