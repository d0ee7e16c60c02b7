/*
 * Reads and writes a record holding a link object ID and an update mode, followed by four unused
 * bytes. readBody and writeBody handle the fields in the same order.
 */
package formula;

final class ExternalOleLinkAtom extends LineStyle
{
 	private int linkObjectId;
	private OutlineUpdateMode updateMode;

	public ExternalOleLinkAtom()
	{
		super((byte)0, '\0', (char)RecordTypes.RT_ExternalOleLinkAtom.code);
		linkObjectId = 0;
		updateMode = OutlineUpdateMode.OU_Always;
	}

	@Override
	public final void onReleased()
	{
	}
	
	@Override
	public final boolean readBody(ByteArraySource stream, IdCounter reader)
	{
		linkObjectId = CurrencyData.readInt(stream);
		updateMode = OutlineUpdateMode.fromValue(CurrencyData.readInt32(stream));
		// The four trailing bytes are discarded here, and writeBody writes a zero integer in their
		// place, so their original content is not kept.
		stream.skip(4);
		return true;
	}
	
	@Override
	public final boolean writeBody(ByteArrayWriter stream, IdCounter writer)
	{
		boolean result = true;

		result = result && CurrencyData.writeInt(stream, linkObjectId);

		result = result && CurrencyData.writeInt32(stream, updateMode.value);

		result = result && CurrencyData.writeInt(stream, 0);

		return result;
	}
}
