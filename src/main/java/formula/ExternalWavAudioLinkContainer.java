/*
 * Reads and writes a container holding a media header atom, optionally followed by a trailing
 * character-array atom. Unlike the video container, the presence of the trailing atom is decided
 * by comparing the container length against a fixed 16-byte header size.
 */
package formula;

final class ExternalWavAudioLinkContainer extends LineStyle
{
 	private ExternalMediaAtom 			headerAtom;
	private CharArrayAtom				trailingData;
	
	public ExternalWavAudioLinkContainer()
	{
		super((byte)15, '\0', (char)RecordTypes.RT_ExternalWavAudioLink.code);
		headerAtom		   = new ExternalMediaAtom();
		trailingData = null;
	}

	@Override
	public final void onReleased()
	{
		if(headerAtom != null)
		{
			headerAtom.release();
			headerAtom = null;
		}
		if(trailingData != null)
		{
			trailingData.release();
			trailingData = null;
		}
	}
	
	@Override
	public final boolean readBody(ByteArraySource stream, IdCounter reader)
	{
		boolean result = true;

		boolean readSuccessful = headerAtom.readRecord(stream, reader);

		// Anything past the 16 bytes of the header atom is trailing data
		if(style.length - 16 > 0)
		{
			// For example, a length of 16 reads only the header, while a length of 30 also reads a
			// trailing atom. A failed header read skips that atom's read and returns false.
			trailingData = new CharArrayAtom();
			if(!(readSuccessful && trailingData.readRecord(stream, reader)))
				result = false;
		}
		else
			result = readSuccessful;
		
		return result;
	}
	
	@Override
	public final boolean writeBody(ByteArrayWriter stream, IdCounter writer)
	{
		boolean result = true;
		boolean writeSuccessful = headerAtom.writeRecord(stream, writer);
		
		// On write, the trailing atom is emitted only when reading created it, so the output
		// mirrors the input structure.
		if(trailingData != null)
		{
			if(!(writeSuccessful && trailingData.writeRecord(stream, writer)))
				result = false;
		}
		else
			result = writeSuccessful;
		
		return result;
	}
}
