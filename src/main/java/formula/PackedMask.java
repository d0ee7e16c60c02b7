/*
 * Splits one 32-bit integer into six bit fields and joins them back, so it can be read and written
 * as a single 4-byte value.
 */
package formula;

public final class PackedMask
	extends DocumentLayoutHelper
{
	public char lowField;
	public char secondField;
	public char thirdField;
	public char fourthField;
	public char fifthField;
	private char sixthField;
	
	public PackedMask()
	{
		lowField = 0;
		secondField = '\000';
		thirdField = '\000';
		fourthField = '\000';
		fifthField = 0;
		sixthField = 0;
	}
	
	public PackedMask(char lowValue, char secondValue, char thirdValue, char fourthValue, char fifthValue)
	{
		lowField = lowValue;
		secondField = secondValue;
		thirdField = thirdValue;
		fourthField = fourthValue;
		fifthField = fifthValue;
		sixthField = 0;
	}
	
	/**
	 * The fields come from fromInt, so sixthField is set from the top 3 bits; the other
	 * constructors leave it zero.
	 */
	public PackedMask(int value)
	{
		fromInt(value);
	}
	
	@Override
	public final void onReleased()
	{
	}
	
	public final boolean read(ByteArraySource src)
	{
		fromInt(CurrencyData.readInt(src));
		return true;
	}
	
	public final boolean write(ByteArrayWriter dst)
	{
		return CurrencyData.writeInt(dst, toInt());
	}
	
	// Bit layout: 6 | 5 | 5 | 4 | 9 | 3 bits, lowest first.
	private void fromInt(int val)
	{
		lowField = (char)(val & 0x3f & 0xffff);
		secondField = (char)((val & 0x7c0) >>> 6 & 0xffff);
		thirdField = (char)((val & 0xf800) >>> 11 & 0xffff);
		fourthField = (char)((val & 0xf0000) >>> 16 & 0xffff);
		fifthField = (char)((val & 0x1ff00000) >>> 20 & 0xffff);
		sixthField = (char)((val & 0xe0000000) >>> 29 & 0xffff);
	}
	
	public final int toInt()
	{
		return lowField & 0x3f | 
			(secondField & 0x1f) << 6 | 
			(thirdField & 0x1f) << 11 | 
			(fourthField & 0xF) << 16 | 
			(fifthField & 0x1FF) << 20 | 
			(sixthField & 0x7) << 29;
	}
}
