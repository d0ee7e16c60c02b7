/*
 * Reads a header of shorts, booleans and bytes, keeping three shorts and one flag, then a
 * BitFlagRecord and a caller-given number of bytes into a 32-byte buffer.
 */
package formula;

// Shorts, flags and a 32-byte buffer
public final class HeaderRecord3 extends DocumentLayoutHelper {
	public short first;
	public short second;
	public short third;
	public boolean flag;
	private BitFlagRecord bitField;
	public byte[] buffer;

	public HeaderRecord3() {
		first=0;
		second=0;
		third=0;
		flag=false;
		bitField=new BitFlagRecord();
		buffer=new byte[32];
	}

	@Override
	public final void onReleased() {
		if(bitField!=null) {
			bitField.release();
			bitField=null;
		}
		buffer=null;
	}

	public final boolean readWithBuffer(DataReader aInputStream, int aAlignedSize) {
		this.first=CurrencyData.readShort(aInputStream);
		CurrencyData.readShort(aInputStream);
		CurrencyData.readShort(aInputStream);
		this.second=CurrencyData.readShort(aInputStream);
		this.third=CurrencyData.readShort(aInputStream);
		this.flag=CurrencyData.readBoolean(aInputStream);
		CurrencyData.readBoolean(aInputStream);
		CurrencyData.readBoolean(aInputStream);
		CurrencyData.readUnsignedByte(aInputStream);
		CurrencyData.readUnsignedByte(aInputStream);
		CurrencyData.readUnsignedByte(aInputStream);
		CurrencyData.readUnsignedByte(aInputStream);
		this.bitField.read(aInputStream);
		// aAlignedSize bytes go into the buffer the constructor allocates at 32 bytes; buffer and
		// bitField are nulled on release, so this must run before release.
		CurrencyData.readBytes(aInputStream,this.buffer,aAlignedSize);
		return true;
	}
}
