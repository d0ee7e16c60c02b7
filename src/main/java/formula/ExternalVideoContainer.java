/*
 * Reads and writes a container made of a media header atom, optionally followed by a trailing
 * character-array atom. Whether the trailing atom exists is decided by how many bytes of the
 * container's length remain after the header is read.
 */
package formula;

final class ExternalVideoContainer extends LineStyle
{
 	private ExternalMediaAtom headerAtom;
	private CharArrayAtom trailingData;
	
	public ExternalVideoContainer()
	{
		super((byte)15, '\0', (char)RecordTypes.RT_ExternalVideo.code);
		headerAtom = new ExternalMediaAtom();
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
		
		int trailingDataBytes = 0;

		// Saves the position before the header so the bytes it actually consumes can be measured,
		// rather than assuming a fixed size.
		int bytesRead = stream.position;
		boolean readSuccessful = headerAtom.readRecord(stream, reader);
		
		// Bytes left in this record after the header atom belong to the trailing atom
		trailingDataBytes = style.length - (stream.position - bytesRead);
		// For example, a container length of 40 with a header that consumes 16 bytes leaves 24, so
		// a trailing atom is read. If exactly 16 are consumed, none is read.
		if(trailingDataBytes > 0)
		{
			trailingData = new CharArrayAtom();
			// If the header read failed, the trailing atom is still created but its read is
			// skipped through short-circuiting, and the result is false.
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
		
		// The trailing atom is written only if it was created during reading.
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
