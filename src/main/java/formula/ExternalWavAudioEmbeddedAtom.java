package formula;

final class ExternalWavAudioEmbeddedAtom extends LineStyle
{
 	private int	audioId;
	private int audioSize;
	
	public ExternalWavAudioEmbeddedAtom()
	{
		super((byte)1, '\u0001', (char)RecordTypes.RT_ExternalWavAudioEmbeddedAtom.code);
		audioId = 0;
		audioSize = 0;
	}

	@Override
	public final void onReleased()
	{
	}
	
	@Override
	public final boolean readBody(ByteArraySource stream, IdCounter reader)
	{
		audioId = CurrencyData.readInt(stream);
		audioSize = CurrencyData.readInt(stream);
		return true;
	}

	@Override
	public final boolean writeBody(ByteArrayWriter stream, IdCounter writer)
	{
		boolean result = true;

		result = result && CurrencyData.writeInt(stream, audioId);

		result = result && CurrencyData.writeInt(stream, audioSize);

		return result;
	}
}
