/*
 * Reads and writes a record whose body is a single integer object reference.
 */
package formula;

final class ExternalObjectRefAtom extends LineStyle
{
	private int objectRefId;
	
	public ExternalObjectRefAtom()
	{
		super((byte)0, '\0', (char)RecordTypes.RT_ExternalObjectRefAtom.code);
		objectRefId = 0;
	}

	@Override
	public final void onReleased()
	{
	}
	
	@Override
	public final boolean readBody(ByteArraySource stream, IdCounter reader)
	{
		objectRefId = CurrencyData.readInt(stream);
		return true;
	}

	@Override
	public final int getCount()
	{
		// Reports the base count plus 4, the width of the one integer that readBody and writeBody
		// handle.
		return super.getCount() + 4;
	}
	
	@Override
	public final boolean writeBody(ByteArrayWriter stream, IdCounter writer)
	{
		boolean result = true;

		result = result && CurrencyData.writeInt(stream, objectRefId);

		return result;
	}
}
