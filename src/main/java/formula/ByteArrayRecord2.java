/*
 * Reads the base record, then a signed length, that many bytes, one pad byte when the length is
 * odd, and finally two shorts.
 */
package formula;

// A length-prefixed byte array, padded to an even length, followed by two shorts
public final class ByteArrayRecord2 extends StyleAtom {
    public short length; // Length of data
    public byte[] data;
    public short third;
    public short fourth;

    public ByteArrayRecord2() {
        length=0;
        data=null;
        third=0;
        fourth=0;
    }

    @Override
    public final void onReleased() {
        data=null;
    }

    @Override
	public final boolean readFrom(DataReader reader) {
        boolean baseOk=super.readFrom(reader);
        length=CurrencyData.readShort(reader);
        // A negative length stops the read early: data becomes an empty array, the two trailing
        // shorts are left unread and false is returned.
        if(length<0) {
            length=0;
            data=new byte[0];
            return false;
        }
        data=new byte[length];
        CurrencyData.readBytes(reader,data,length);
        if((length&1)!=0)
            reader.skip(1);
        third=CurrencyData.readShort(reader);
        fourth=CurrencyData.readShort(reader);
        return baseOk;
    }

    @Override
	public final int fixedSize() {
        // Rounds the length up to an even count to match the pad byte, so length 5 counts as 6
        // bytes and length 4 stays 4.
        return super.fixedSize()+2+((length+1)>>1<<1)+2+2;
    }
}
