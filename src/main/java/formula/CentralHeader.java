/*
 * Holds one central directory record of a ZIP archive as public fields plus name, extra and
 * comment byte arrays, and moves it between a DataReader and a BinaryOutput. read fills the
 * fixed-width fields in stream order, then uses the three length fields to size and fill the
 * variable parts. write emits the same sequence from the fields as they stand. Anyone building a
 * header by hand must keep nameLength, extraLength and commentLength in step with the arrays,
 * since write takes its byte counts from the length fields and not from the arrays. onReleased
 * only drops the three array references.
 */
package formula;

/**
 * ZIP central directory file header. write mirrors read field by field, and each field must keep
 * its helper pair: readChar2 with writeCharAlias, readChar with writeChar, and readInt32 with the matching write.
 */
public final class CentralHeader extends DocumentLayoutHelper
{
	/**
	 * Set to the central directory marker by the constructor and overwritten by read, so write
	 * re-emits whatever value was last read rather than checking it.
	 */
	private int signature = 0;
	public char versionMadeBy = (char)0;
	public char versionNeeded = (char)0;
	public char flags = (char)0;
	public char compressionMethod = (char)0;
	public char modTime = (char)0;
	public char modDate = (char)0;
	public int crc = 0;
	public int compressedSize = 0;
	public int uncompressedSize = 0;
	/**
	 * These lengths are Java chars, unsigned 16-bit values from 0 to 65535, so the length + 1
	 * allocations in read cannot overflow an int.
	 */
	public char nameLength = (char)0;
	public char extraLength = (char)0;
	public char commentLength = (char)0;
	public char diskStart = (char)0;
	public char internalAttributes = (char)0;
	public int externalAttributes = 0;
	public int localHeaderOffset = 0;
	/**
	 * When filled by read, name and comment are one byte longer than their length field and end in
	 * a zero byte, while extra holds exactly extraLength bytes.
	 */
	public byte [] name = null;
	public byte [] extra = null;
	public byte [] comment = null;
	
	public CentralHeader()
	{
		super();
		this.signature=0x02014b50;//'PK' 0x01 0x02
		this.versionMadeBy=(char)0;
		this.versionNeeded=(char)0;
		this.flags=(char)0;
		this.compressionMethod=(char)0;
		this.modTime=(char)0;
		this.modDate=(char)0;
		this.crc=(int)0;
		this.compressedSize=(int)0;
		this.uncompressedSize=(int)0;
		this.nameLength=(char)0;
		this.extraLength=(char)0;
		this.commentLength=(char)0;
		this.diskStart=(char)0;
		this.internalAttributes=(char)0;
		this.externalAttributes=(int)0;
		this.localHeaderOffset=(int)0;
		this.name=null;
		this.extra=null;
		this.comment=null;
	}
	
	@Override
	public final void onReleased()
	{
		this.name=null;
		this.extra=null;
		this.comment=null;
	}
	
	public final boolean read(DataReader reader)
	{
		// v changes only through the checked extra-field read; the fixed fields, the name and the
		// comment reads report no status here.
		boolean v = true;
		
		this.signature = CurrencyData.readInt32(reader);
		this.versionMadeBy = CurrencyData.readChar2(reader);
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
		this.commentLength = CurrencyData.readChar(reader);
		this.diskStart = CurrencyData.readChar(reader);
		this.internalAttributes = CurrencyData.readChar2(reader);
		this.externalAttributes = CurrencyData.readInt32(reader);
		this.localHeaderOffset = CurrencyData.readInt32(reader);
		
		// A zero nameLength skips allocation and leaves name as it was, which is null on a fresh
		// header. For nameLength 8, the array has 9 bytes: bytes 0 to 7 come from the stream and
		// byte 8 is set to zero.
		if( this.nameLength > 0 )
		{
			this.name = new byte[(int)this.nameLength + 1];
			CurrencyData.readBytes(reader,this.name,this.nameLength);
			this.name[(int)this.nameLength] = (byte)0;
		}
		
		if( this.extraLength > 0 )
		{
			this.extra = new byte[(int)this.extraLength];
			v = v && CurrencyData.readBytesChecked(reader,this.extra,0,this.extraLength,true);
		}
		
		if( this.commentLength > 0 )
		{
			// The comment array is allocated and zero-terminated even when v is false, but its
			// bytes are read only when v is true, so after a failed extra read it stays all zeros.
			this.comment=new byte[(int)this.commentLength + 1];
			if( v ) CurrencyData.readBytes(reader,this.comment,this.commentLength);
			this.comment[(int)this.commentLength] = (byte)0;
		}
		
		return v;
	}
	
	public final boolean write(BinaryOutput writer)
	{
		// Each write is chained with &&, so after the first failing helper no further bytes are
		// written and the method returns false.
		boolean success = true;
		
		success = success && CurrencyData.writeInt32(writer,this.signature);
		success = success && CurrencyData.writeCharAlias(writer,this.versionMadeBy);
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
		success = success && CurrencyData.writeChar(writer,this.commentLength);
		success = success && CurrencyData.writeChar(writer,this.diskStart);
		success = success && CurrencyData.writeCharAlias(writer,this.internalAttributes);
		success = success && CurrencyData.writeInt32(writer,this.externalAttributes);
		success = success && CurrencyData.writeInt32(writer,this.localHeaderOffset);
		
		// Only nameLength bytes are written, so the trailing zero that read appends never reaches
		// the output and a read-then-write round trip keeps the original length.
		if( this.nameLength > 0 )
		{
			success = success && CurrencyData.writeBytes(writer,this.name,0,this.nameLength);
		}
		if( this.extraLength > 0 )
		{
			// extra goes through writeRawBytes while name and comment use writeBytes, matching
			// read, where extra alone uses the checked read.
			success = success && CurrencyData.writeRawBytes(writer,this.extra,0,this.extraLength);
		}
		if( this.commentLength > 0 )
		{
			success = success && CurrencyData.writeBytes(writer,this.comment,0,this.commentLength);
		}
		
		return success;
	}
}
