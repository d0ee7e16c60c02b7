/*
 * Reads and writes a record holding a follow-colour setting and a red, green, blue triple. The
 * body is a 32-bit enum value, three colour bytes and one padding byte, and writeBody emits the
 * fields in the same order that readBody consumes them.
 */
package formula;

final class ExternalOleEmbedAtom extends LineStyle
{
	private ExtColorFollow followColor;
	private byte colorRed;
	private byte colorGreen;
	private byte colorBlue;
	
	public ExternalOleEmbedAtom()
	{
		super((byte)0, '\0', (char)RecordTypes.RT_ExternalOleEmbedAtom.code);
		// Defaults describe no colour following and black, and they stay in place until readBody
		// runs.
		followColor = ExtColorFollow.ExColor_FollowNone;
		colorRed 	= 0;
		colorGreen	= 0;
		colorBlue	= 0;
	}

	@Override
	public final void onReleased()
	{
	}
	
	@Override
	public final boolean readBody(ByteArraySource stream, IdCounter reader)
	{
		followColor = ExtColorFollow.fromValue(CurrencyData.readInt32(stream));
		colorRed = CurrencyData.readByte(stream);
		colorGreen = CurrencyData.readByte(stream);
		colorBlue = CurrencyData.readByte(stream);
		// Skips the padding byte after the colour bytes; writeBody writes a zero in its place, so
		// the body keeps the same length on output.
		stream.skip(1);
		return true;
	}
	
	@Override
	public final boolean writeBody(ByteArrayWriter stream, IdCounter writer)
	{
		boolean result = true;

		result = result && CurrencyData.writeInt32(stream, followColor.value);

		result = result && CurrencyData.writeByte(stream, colorRed);

		result = result && CurrencyData.writeByte(stream, colorGreen);

		result = result && CurrencyData.writeByte(stream, colorBlue);

		result = result && CurrencyData.writeByte(stream, (byte)0);
		
		return result;
	}
}
