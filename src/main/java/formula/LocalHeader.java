/*
 * Holds one ZIP local file header: fixed fields, then a name and an extra block whose sizes come
 * from nameLength and extraLength. read fills the fields in stream order, and write emits them in
 * the same order. The version, flags, method and time fields use the readChar2 and writeCharAlias
 * pair, and the two lengths use readChar and writeChar. ZipEntry2 decodes the name bytes read here
 * into its entry name.
 */
package formula;

public final class LocalHeader extends DocumentLayoutHelper
{
	/**
	 * Set to the local-header marker by the constructor and replaced by read; write emits the
	 * value as held.
	 */
	private int signature = 0;            //  'PK' 0x03 0x04
	public char versionNeeded = (char)0;     //  short
	public char flags = (char)0;             //  short
	public char compressionMethod = (char)0; //  short
	public char modTime = (char)0;           //  short
	public char modDate = (char)0;           //  short
	public int crc = 0;               //  long
	public int compressedSize = 0;    //  long
	public int uncompressedSize = 0;  //  long
	public char nameLength = (char)0;        //  short
	public char extraLength = (char)0;       //  short
	public byte [] name = null;
	public byte [] extra = null;
	
	public LocalHeader()
	{
		super();
		this.signature=0x04034b50;
		this.versionNeeded=(char)0;
		this.flags=(char)0;
		this.compressionMethod=(char)0;
		this.modTime=(char)0;
		this.modDate=(char)0;
		this.crc=0;
		this.compressedSize=0;
		this.uncompressedSize=0;
		this.nameLength=(char)0;
		this.extraLength=(char)0;
		this.name=null;
		this.extra=null;
	}
	
	@Override
	public final void onReleased()
	{
		this.name=null;
		this.extra=null;
	}
	
	public final boolean read(DataReader reader)
	{
		boolean v = true;
		
		this.signature = CurrencyData.readInt32(reader);
		this.versionNeeded = CurrencyData.readChar2(reader);
		this.flags = CurrencyData.readChar2(reader);
		this.compressionMethod = CurrencyData.readChar2(reader);
		this.modTime = CurrencyData.readChar2(reader);
		this.modDate = CurrencyData.readChar2(reader);
		this.crc = CurrencyData.readInt32(reader);
		this.compressedSize = CurrencyData.readInt32(reader);
		this.uncompressedSize = CurrencyData.readInt32(reader);
		this.nameLength = CurrencyData.readChar(reader);
		this.extraLength = CurrencyData.readChar(reader);
		
		// v is still true at this check, so the name is always read when nameLength is positive.
		// For nameLength 3, the array holds 4 bytes, and the last one is set to zero.
		if( (v==true) && this.nameLength > 0 )
		{
			this.name = new byte[(int)this.nameLength + 1];
			CurrencyData.readBytes(reader,this.name,this.nameLength);
			this.name[(int)this.nameLength] = (byte)0;
		}
		if( (v==true) && this.extraLength > 0 )
		{
			this.extra = new byte[(int)this.extraLength];
			// Only this checked read can turn v false, and it is the last step, so nothing after
			// it is skipped.
			v = v && CurrencyData.readBytesChecked(reader,this.extra,0,this.extraLength,true);
		}
		return v;
	}
	
	public final boolean write(BinaryOutput writer)
	{
		boolean success = true;
		
		success = success && CurrencyData.writeInt32(writer,this.signature);
		success = success && CurrencyData.writeCharAlias(writer,this.versionNeeded);
		success = success && CurrencyData.writeCharAlias(writer,this.flags);
		success = success && CurrencyData.writeCharAlias(writer,this.compressionMethod);
		success = success && CurrencyData.writeCharAlias(writer,this.modTime);
		success = success && CurrencyData.writeCharAlias(writer,this.modDate);
		success = success && CurrencyData.writeInt32(writer,this.crc);
		success = success && CurrencyData.writeInt32(writer,this.compressedSize);
		success = success && CurrencyData.writeInt32(writer,this.uncompressedSize);
		success = success && CurrencyData.writeChar(writer,this.nameLength);
		success = success && CurrencyData.writeChar(writer,this.extraLength);
		
		// write sends nameLength bytes rather than name.length, so the trailing zero added by read
		// is not written.
		if( this.nameLength > 0 )
		{
			success = success && CurrencyData.writeBytes(writer,this.name,0,this.nameLength);
		}
		if( this.extraLength > 0 )
		{
			success = success && CurrencyData.writeRawBytes(writer,this.extra,0,this.extraLength);
		}
		
		return success;
	}
}
