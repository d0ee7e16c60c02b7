/*
 * Reads a fixed block of 22 bytes after the base record, keeping an int and six of the shorts,
 * then hands the rest of the stream to an owned PictureBlipRecord.
 */
package formula;

// An int, a char and eight shorts followed by a blip record
public final class ExtendedTableRecord extends PictureAtom {
    public int count;
    public short second;
    public short third;
    public short fourth;
    public short fifth;
    public short sixth;
    public short seventh;
    public PictureBlipRecord table;

    public ExtendedTableRecord() {
        count=0;
        second=0;
        third=0;
        fourth=0;
        fifth=0;
        sixth=0;
        seventh=0;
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
        count=CurrencyData.readInt32(reader);
        // This char and the two shorts after third are read only to move past them; they are still
        // counted in fixedSize.
        CurrencyData.readChar(reader);
        second=CurrencyData.readShort(reader);
        third=CurrencyData.readShort(reader);
        CurrencyData.readShort(reader);
        CurrencyData.readShort(reader);
        fourth=CurrencyData.readShort(reader);
        fifth=CurrencyData.readShort(reader);
        sixth=CurrencyData.readShort(reader);
        seventh=CurrencyData.readShort(reader);
        // Short-circuit: when the base read fails the blip record is not read at all and false is
        // returned.
        return baseOk&&table.read(reader);
    }

    @Override
	public final int fixedSize() {
        return super.fixedSize()+4+2+2+2+2+2+2+2+2+2+table.blipSize();
    }
}
