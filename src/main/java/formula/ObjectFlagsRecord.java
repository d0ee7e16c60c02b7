/*
 * Reads and writes a fixed record: a packed flags word, a font id, number format and xf index
 * words, four words that are not kept, and an extra value word. Bits 0-1 hold lineStyle, bits 2-3
 * fillStyle and bits 4-6 alignment. Bits 8 to 12 hold hidden, locked, shadow, bold and italic. Bit
 * 7 and bits 13 to 15 are dropped on read and written as 0.
 */
package formula;

final class ObjectFlagsRecord extends DocumentLayoutHelper
{
	private byte		lineStyle;
	private byte		fillStyle;
	private byte		alignment;
	private boolean		hidden;
	private boolean		locked;
	private boolean		shadow;
	private boolean		bold;
	private boolean		italic;
	private char		fontId;
	private int			numberFormat;
	private int			xfIndex;
	private int			extraValue;
	
	
	public
	ObjectFlagsRecord()
	{
		lineStyle = 0;
		fillStyle = 0;
		alignment = 0;
		hidden = false;
		locked = false;
		shadow = false;
		bold = false;
		italic = false;
		fontId = 0;
		numberFormat = 0;
		xfIndex = 0;
		extraValue = 0;
		
		lineStyle = 0;
		fillStyle = 0;
		alignment = 0;
		hidden = false;
		locked = false;
		shadow = false;
		bold = false;
		italic = false;
		fontId = 0;
		numberFormat = 0;
		xfIndex = 0;
		extraValue = 0;
	}
	
	
	@Override
	public final void
	onReleased()
	{
	}
	
	
	public final boolean
	readFields(ByteArraySource input)
	{
		int flags;
		
		
		flags = CurrencyData.readWord(input);
		// Example: flags 0x0A5E gives lineStyle 2, fillStyle 3 and alignment 5, with locked and
		// bold set and the other booleans clear.
		lineStyle = (byte)((flags & 0x03) >>> 0);
		fillStyle = (byte)((flags & 0x0C) >>> 2);
		alignment = (byte)((flags & 0x70) >>> 4);
		hidden = (flags & 0x0100) != 0;
		locked = (flags & 0x0200) != 0;
		shadow = (flags & 0x0400) != 0;
		bold = (flags & 0x0800) != 0;
		italic = (flags & 0x1000) != 0;
		fontId = CurrencyData.readChar(input);
		numberFormat = CurrencyData.readWord(input);
		xfIndex = CurrencyData.readWord(input);
		// These four words are read only to advance the stream; their values are discarded.
		CurrencyData.readWord(input);
		CurrencyData.readWord(input);
		CurrencyData.readWord(input);
		CurrencyData.readWord(input);
		
		extraValue = CurrencyData.readWord(input);
		return true;
	}
	
	
	public final boolean
	checkFields(ByteArrayWriter output)
	{
		boolean	result;
		int		flags;
		
		
		flags = 0;
		// Each field is masked to its bit width before shifting, so an out-of-range value cannot
		// spill into the neighboring bits.
		flags = flags | ((lineStyle & 0x0003) << 0);
		flags = flags | ((fillStyle & 0x0003) << 2);
		flags = flags | ((alignment & 0x0007) << 4);
		flags = flags | (hidden ? 0x0100 : 0x0000);
		flags = flags | (locked ? 0x0200 : 0x0000);
		flags = flags | (shadow ? 0x0400 : 0x0000);
		flags = flags | (bold ? 0x0800 : 0x0000);
		flags = flags | (italic ? 0x1000 : 0x0000);
		
		result = CurrencyData.writeShort(output, flags);
		result = result && CurrencyData.writeChar(output, fontId);
		result = result && CurrencyData.writeShort(output, numberFormat);
		result = result && CurrencyData.writeShort(output, xfIndex);
		// In place of the four discarded words, the fixed values 0x0078, 0x0078, 0 and 0 are
		// written, so whatever was read there is not reproduced.
		result = result && CurrencyData.writeShort(output, 0x0078);
		result = result && CurrencyData.writeShort(output, 0x0078);
		result = result && CurrencyData.writeShort(output, 0);
		result = result && CurrencyData.writeShort(output, 0);
		
		result = result && CurrencyData.writeShort(output, extraValue);
		return result;
	}
}
