/*
 * Reads and writes a record of five fields in fixed order (role, storage type, stream flags,
 * subtype and extra flags), followed by four unused bytes. The enum fields are decoded through
 * fromValue on read and written back through their value, so write order must match read order.
 */
package formula;

final class ExternalOleObjectAtom extends LineStyle
{
 	private RenderOption objectRole;
	private OleType 	 storageType;
	private int 		 streamFlags;
	private OleSubType 	 subType;
	public int 		 	 extraFlags;
	
	public ExternalOleObjectAtom()
	{
		super((byte)1, '\0', (char)RecordTypes.RT_ExternalOleObjectAtom.code);
		objectRole = RenderOption.OR_Content;
		storageType = OleType.ExOle_Embedded;
		streamFlags = 0;
		subType = OleSubType.ExOleSub_Default;
		extraFlags = 0;
	}

	@Override
	public final void onReleased()
	{
	}
	
	@Override
	public final boolean readBody(ByteArraySource stream, IdCounter reader)
	{
		objectRole = RenderOption.fromValue(CurrencyData.readInt32(stream));
		storageType = OleType.fromValue(CurrencyData.readInt32(stream));
		streamFlags = CurrencyData.readInt(stream);
		subType = OleSubType.fromValue(CurrencyData.readInt32(stream));
		extraFlags = CurrencyData.readInt(stream);
		// The trailing four bytes are skipped rather than stored, and writeBody writes a zero
		// integer in their place.
		stream.skip(4);
		return true;
	}
	
	@Override
	public final boolean writeBody(ByteArrayWriter stream, IdCounter writer)
	{
		boolean result = true;
		
		result = result && CurrencyData.writeInt32(stream, objectRole.value);
		
		result = result && CurrencyData.writeInt32(stream, storageType.value);
		
		result = result && CurrencyData.writeInt(stream, streamFlags);
		
		result = result && CurrencyData.writeInt32(stream, subType.value);

		result = result && CurrencyData.writeInt(stream, extraFlags);
		
		result = result && CurrencyData.writeInt(stream, 0);
		
		return result;
	}
}
