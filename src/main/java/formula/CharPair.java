/*
 * Text node holding two 16-bit characters, which it reads from and writes to four little-endian
 * bytes at a shared offset, advancing that offset past them.
 */
package formula;

final class CharPair extends TextNode
{

	private char firstValue = 0;
	public char secondValue = 0;

	public CharPair()
	{
		firstValue = 0;
		secondValue = 0;
	}

	@Override
	public final boolean acceptsBytes( byte[] data, IntHolder2 offset )
	{
		int ofs = offset.value;
		// Low byte first, so the bytes 0x41, 0x00 give the character 'A'.
		firstValue = (char)( ( data[ofs] & 0xff ) + ( ( data[ofs + 1] & 0xff ) << 8 ) );
		ofs += 2;
		secondValue = (char)( ( data[ofs] & 0xff ) + ( ( data[ofs + 1] & 0xff ) << 8 ) );
		ofs += 2;
	
		if ( offset != null )
		{
			offset.value = ofs;
		}
		return true;
	}

	@Override
	public final int getByteLength()
	{
		return 4;
	}

	@Override
	public final boolean fillBytes( byte[] data, IntHolder2 offset )
	{
		int ofs = offset.value;
		// The byte cast keeps only the low eight bits, and the high byte follows it.
		data[ofs] = (byte)( firstValue );
		data[ofs + 1] = (byte)( ( firstValue >>> 8 ) & 0xff );
		ofs += 2;
		data[ofs] = (byte)( secondValue );
		data[ofs + 1] = (byte)( ( secondValue >>> 8 ) & 0xff );
		ofs += 2;
	
		if ( offset != null )
		{
			offset.value = ofs;
		}
		return true;
	}

}
