/*
 * Reads and writes a record made of a fixed 12-byte header, two chars, two bytes, a flags char and
 * a 32-bit count, followed by optional raw data. readFrom fills the header fields and data from a
 * stream, getLength reports the header plus data size, and writeTo emits them in the same order.
 * setData replaces the data with a copy of the given bytes.
 */
package formula;

import java.util.Arrays;

final class ExtraDataRecord extends TextNode
{
	private static final int READ_CHUNK_SIZE = 8192;

	private char flags;

	private char firstCode;

	private char secondCode;

	private byte firstByte;

	private byte secondByte;

	private int count;
	
	private byte[] data;
	
	private int dataLength;
	
	public final void setFirstCode(char code){
		firstCode = code;
	}
	public final char getSecondCode(){
		return this.secondCode;
	}
	public final void setSecondCode(char code){
		this.secondCode = code;
	}
	
	public final char getFirstCode(){
		return firstCode;
	}

	public final void setFirstByte( byte value){
		this.firstByte = value;
	}
	
	public final byte getFirstByte(){
		return this.firstByte;
	}
	
	public final void setSecondByte( byte value){
		this.secondByte = value;
	}
	
	public final byte getSecondByte(){
		return this.secondByte;
	}
	public final byte[] getData(){
		
		return this.data;
	}
	public final int getDataLength(){
		return this.dataLength;
	}
	public ExtraDataRecord()
	{
		firstCode = 0;
		secondCode = 0;
		firstByte = 0;
		secondByte = 0;
		flags = 0;
		count = 0;
		data = null;
		dataLength = 0;
	}
	
	@Override
	public final void onReleased(){
		
		data = null;
		
	}

	@Override
	public final boolean readFrom(CharCode formulaText, DataReader stream, int sz)
	{
		boolean result = true;
		firstCode = CurrencyData.readChar(stream);
		secondCode = CurrencyData.readChar(stream);
		firstByte = CurrencyData.readByte(stream);
		secondByte = CurrencyData.readByte(stream);
		flags = CurrencyData.readChar2(stream);
		count =  CurrencyData.readInt32(stream);
		
		// the fixed header takes 12 bytes, the rest is raw data
		if(sz > 12){
			// Example: sz 20012 leaves 20000 data bytes.
			int remaining = sz - 12;
			// the buffer grows with the bytes actually read instead of trusting the declared size up front
			byte[] buffer = new byte[Math.min(remaining, READ_CHUNK_SIZE)];
			int filled = 0;
			// Continuing that example, the buffer starts at 8192, doubles to 16384, then is capped
			// at 20000. Each pass asks readBytes for the unfilled part of the buffer, and the loop
			// stops early as soon as a read fails.
			while(result && filled < remaining){
				if(filled == buffer.length){
					long grown = Math.min((long)remaining, (long)buffer.length * 2);
					buffer = Arrays.copyOf(buffer, (int)grown);
				}
				int n = buffer.length - filled;
				result = CurrencyData.readBytes(stream, buffer, filled, n, true);
				filled += n;
			}
			data = buffer;
			dataLength = filled;
		}
		return result;
	}

	@Override
	public final int getLength(CharCode formulaText)
	{
		int result = 0;
		// Consistent with readFrom, which treats everything past 12 bytes as data.
		result = dataLength + 12;
		return result;
	}

	@Override
	public final boolean writeTo(CharCode formulaText, BinaryOutput stream)
	{
		boolean result;
		result = CurrencyData.writeChar(stream, this.firstCode) && CurrencyData.writeChar(stream, this.secondCode) ;
		
		if(result) result = CurrencyData.writeByte(stream, this.firstByte);
		if(result) result = CurrencyData.writeByte(stream, this.secondByte);
		// The low bit, value 1, is always set in the written flags, whatever was read or stored.
		if(result) result = CurrencyData.writeChar2(stream,(char)(flags | 1));
		
		if(result) result = CurrencyData.writeInt32(stream, count);
		
		// A record read with sz of 12 or less, or never given data, writes only its header.
		if(data != null){
		
		if(result) result = CurrencyData.writeBytes(stream, data, 0, dataLength);
			
		}

		return result;
	}
	
	public final void setData(byte[] data_, int length)
	{
		// Replaces any previous buffer with an exact-size copy of the first length bytes of data_.
		data = null;
		data = new byte[length];
		ArrayUtils.copyBytes(data, data_, length);
		dataLength = length;
	}
	

}
