/*
 * Reads and writes a container made of exactly two child records, a media header atom followed by
 * an audio atom. Both directions use a short-circuit chain, so a failure on the header skips the
 * audio atom and the whole call returns false.
 */
package formula;

final class ExternalWavAudioEmbeddedContainer extends LineStyle
{
 	private ExternalMediaAtom 			headerAtom;
	private ExternalWavAudioEmbeddedAtom audioAtom;
	
	public ExternalWavAudioEmbeddedContainer()
	{
		super((byte)15, '\0', (char)RecordTypes.RT_ExternalWavAudioEmbedded.code);
		headerAtom = new ExternalMediaAtom();
		audioAtom = new ExternalWavAudioEmbeddedAtom();
	}

	@Override
	public final void onReleased()
	{
		// Releases each child once and clears its reference, so repeated calls do nothing further.
		if(headerAtom != null)
		{
			headerAtom.release();
			headerAtom = null;
		}
		if(audioAtom != null)
		{
			audioAtom.release();
			audioAtom = null;
		}
	}
	
	@Override
	public final boolean readBody(ByteArraySource stream, IdCounter reader)
	{
		return headerAtom.readRecord(stream, reader) && audioAtom.readRecord(stream, reader);
	}

	@Override
	public final boolean writeBody(ByteArrayWriter stream, IdCounter writer)
	{
		return headerAtom.writeRecord(stream, writer) && audioAtom.writeRecord(stream, writer);
	}
}
