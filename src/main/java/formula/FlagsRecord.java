/*
 * Reads and writes a record of four 16-bit char bounds (first and last row, first and last column)
 * followed by one packed flags char. Bits 0 to 6 hold outlineLevel, bits 8 to 14 iconSet and bit
 * 15 collapsed. Bit 7 is dropped on read and written as 0.
 */
package formula;

public final class FlagsRecord extends DocumentLayoutHelper
{
	public char rowFirst;
	public char rowLast;
	public char colFirst;
	public char colLast;
	public byte outlineLevel;
	public byte iconSet;
	public boolean collapsed;
	
	
	public FlagsRecord()
	{
		rowFirst = 0;
		rowLast = 0;
		colFirst = 0;
		colLast = 0;
		outlineLevel = 0;
		iconSet = 0;
		collapsed = false;
		
		rowFirst = 0;
		rowLast = 0;
		colFirst = 0;
		colLast = 0;
		outlineLevel = 0;
		iconSet = 0;
		collapsed = false;
	}
	
	
	@Override
	public final void
	onReleased()
	{
	}
	
	
	public final boolean
	readFields(ByteArraySource input)
	{
		char flags;
		
		
		rowFirst = CurrencyData.readChar(input);
		rowLast = CurrencyData.readChar(input);
		colFirst = CurrencyData.readChar(input);
		colLast = CurrencyData.readChar(input);
		flags = CurrencyData.readChar(input);
		// Example: flags 0x8305 gives outlineLevel 5, iconSet 3 and collapsed true.
		outlineLevel = (byte)(flags & 0x007F);
		iconSet = (byte)((flags & 0x7F00) >>> 8);
		collapsed = (flags & 0x8000) != 0;
		return true;
	}
	
	
	public final boolean
	checkFields(ByteArrayWriter output)
	{
		boolean	result;
		char	flags;
		
		
		result = CurrencyData.writeChar(output, rowFirst) && CurrencyData.writeChar(output, rowLast);
		result = result && CurrencyData.writeChar(output, colFirst) && CurrencyData.writeChar(output, colLast);
		
		flags = 0;
		// Each byte is masked to 7 bits before packing, so only its low 7 bits survive and it
		// cannot spill into the neighboring field.
		flags = (char)(flags | (char)(outlineLevel & 0x007F));
		flags = (char)(flags | (char)((iconSet & 0x007F) << 8));
		flags = (char)(flags | (char)(collapsed ? 0x8000 : 0x0000));
		return result && CurrencyData.writeChar(output, flags);
	}
}
