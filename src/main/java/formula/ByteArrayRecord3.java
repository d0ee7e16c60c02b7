/*
 * Reads and writes a metafile record body made of three shorts followed by a raw byte tail whose
 * size comes from the header length. readBody, getCount and writeBody must agree on this layout so
 * that the counted size matches the bytes written.
 */
package formula;

final class ByteArrayRecord3 extends LineStyle
{
	private short unused1;
	private short unused2;
	private short embeddedStorageIndex;
	private byte[] unused;
	private int unusedSize;
	
	public ByteArrayRecord3()
	{
		super((byte)0, (char)0, (char)RecordTypes.RT_MetaFile.code);
		
		unused1 = 0;
		unused2 = 0;
		embeddedStorageIndex = 0;
		unused = null;
		unusedSize = 0;
	}
	
	@Override
	public final void onReleased()
	{
		unused = null;
	}
	
	@Override
	public final boolean readBody(ByteArraySource source, IdCounter formatSupplier)
	{
		unused1 = CurrencyData.readShort(source);
		unused2 = CurrencyData.readShort(source);
		embeddedStorageIndex = CurrencyData.readShort(source);
		// the rest of the record after the three shorts is kept as raw bytes
		unusedSize = style.length - 6;
		
		// Six bytes go to the three shorts, so a length of 10 leaves a 4-byte tail. A length under
		// 6 is rejected, and the tail is left empty.
		if(unusedSize < 0)
		{
			unusedSize = 0;
			return false;
		}
		
		unused = new byte[unusedSize];
		
		return CurrencyData.readFully(source, unused, 0, unusedSize, true);
	}
	
	@Override
	public final int getCount()
	{
		// Two bytes for each short, plus the raw tail, are added to the header size from the base
		// class.
		return super.getCount() + 2 + 2 + 2 + unusedSize;
	}
	
	@Override
	public final boolean writeBody(ByteArrayWriter target, IdCounter formatSupplier)
	{
		// Fields are written in the same order readFrom read them.
		return CurrencyData.writeChar(target, unused1) && CurrencyData.writeChar(target, unused2)
			&& CurrencyData.writeChar(target, embeddedStorageIndex)
			&& CurrencyData.writeBytes(target, unused, 0, unusedSize);
	}
}
