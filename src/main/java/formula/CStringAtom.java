/*
 * A record whose body is one UnicodeText string: it is read, sized and written at two bytes per
 * character.
 */
package formula;

class CStringAtom extends LineStyle
{
	private UnicodeText text;

	public CStringAtom(byte nVer, char nInst)
	{
		super((byte) 0, nInst, (char) RecordTypes.RT_CString.code);
		text = new UnicodeText();
	}

	@Override
	public final void onReleased()
	{
		if (text != null)
		{
			text.release();
			text = null;
		}

	}

	@Override
	public final boolean readBody(ByteArraySource inputStream, IdCounter counter)
	{
		boolean result;
		// The record length is in bytes, so halving it gives the character count. For example, a
		// length of 10 reads 5 characters; an odd length drops its last byte from the count.
		result = text.readFrom(inputStream, (char) (this.style.length / 2));
		return result;
	}

	@Override
	public final int getCount()
	{
		return (super.getCount() + getMinSize());
	}

	@Override
	public final int getMinSize()
	{
		// Each character adds two bytes, so 5 characters add 10 to the base size.
		return super.getMinSize() + (text.length << 1);
	}

	@Override
	public final boolean writeBody(ByteArrayWriter outputStream, IdCounter counter)
	{
		boolean result = false;
		result = text.writeTo(outputStream);
		return result;
	}

}
