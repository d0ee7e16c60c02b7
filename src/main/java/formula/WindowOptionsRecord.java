/*
 * Reads and writes a record made of a packed flags char, two chars, and two fixed-length char
 * buffers of 101 and 51 entries. Bit 0 is visible, bits 1-2 byteA, bits 3-4 byteB, bit 5 flagD,
 * bits 7-9 level and bit 10 collapsed. Bit 6 and bits 11 to 15 are dropped on read and written as
 * 0. Both buffers are allocated and zeroed once in the constructor; readFields fills every entry
 * and checkFields writes every entry, whatever they hold.
 */
package formula;

public final class WindowOptionsRecord extends DocumentLayoutHelper
{
	public boolean visible;
	public byte byteA;
	public byte byteB;
	public boolean flagD;
	public byte level;
	public boolean collapsed;
	public char charA;
	public char charB;
	private char[] buffer101;
	private char[] buffer51;
	
	
	public
	WindowOptionsRecord()
	{
		visible = false;
		byteA = 0;
		byteB = 0;
		flagD = false;
		level = 0;
		collapsed = false;
		charA = 0;
		charB = 0;
		buffer101 = null;
		buffer51 = null;
		
		buffer101 = new char[101];
		buffer51 = new char[51];
		ArrayUtils.clearChars(buffer101, 101);
		ArrayUtils.clearChars(buffer51, 51);
	}
	
	
	@Override
	public final void
	onReleased()
	{
		// Once the buffers are dropped, readFields and checkFields must not be called again.
		buffer101 = null;
		buffer51 = null;
	}
	
	
	public final boolean
	readFields(ByteArraySource input)
	{
		char flags;
		
		
		flags = CurrencyData.readChar(input);
		// Example: flags 0x0523 gives visible, byteA 1, byteB 0, flagD set, level 2 and collapsed
		// set.
		visible = (flags & 0x0001) != 0;
		byteA = (byte)((flags & 0x0006) >>> 1);
		byteB = (byte)((flags & 0x0018) >>> 3);
		flagD = (flags & 0x0020) != 0;
		level = (byte)((flags & 0x0380) >>> 7);
		collapsed = (flags & 0x0400) != 0;
		
		charA = CurrencyData.readChar(input);
		charB = CurrencyData.readChar(input);
		CurrencyData.readCharArray(input, buffer101, 101);
		CurrencyData.readCharArray(input, buffer51, 51);
		return true;
	}
	
	
	public final boolean
	checkFields(ByteArrayWriter output)
	{
		boolean	result;
		int		flags;
		
		
		flags = 0;
		flags = flags | (int)(visible ? 0x0001 : 0x0000);
		// Each field is masked to its bit width, so only the low bits of a byte survive packing.
		flags = flags | (int)((byteA & 0x0003) << 1);
		flags = flags | (int)((byteB & 0x0003) << 3);
		flags = flags | (int)(flagD ? 0x0020 : 0x0000);
		flags = flags | (int)((level & 0x0007) << 7);
		flags = flags | (int)(collapsed ? 0x0400 : 0x0000);
		
		result = CurrencyData.writeChar(output, (char)flags);
		result = result && CurrencyData.writeChar(output, charA);
		result = result && CurrencyData.writeChar(output, charB);
		result = result && CurrencyData.writeChars(output, buffer101, 0, 101);
		result = result && CurrencyData.writeChars(output, buffer51, 0, 51);
		return result;
	}
}
