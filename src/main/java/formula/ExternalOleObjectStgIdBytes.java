/*
 * Reads and writes a storage record whose body is an integer object ID followed by the rest of the
 * record as raw bytes.
 */
package formula;

final class ExternalOleObjectStgIdBytes extends LineStyle
{
	private int		objectId;
	private byte	data[];
	private int 	dataLength;
	
	public ExternalOleObjectStgIdBytes()
	{
		super((byte)0, '\0', (char)RecordTypes.RT_ExternalOleObjectStg.code);
		objectId = 0;
		data = null;
		dataLength = 0;
	}

	@Override
	public final void onReleased()
	{
		data = null;
	}

	@Override
	public final boolean readBody(ByteArraySource stream, IdCounter reader)
	{
		boolean result = true;

		objectId = CurrencyData.readInt(stream);
		// The payload size is the header length minus the 4-byte ID. For example, a length of 20
		// leaves 16 bytes. A length below 4 gives no payload, and the read reports failure.
		dataLength = style.length-4;
		if(dataLength < 0)
		{
			dataLength = 0;
			result = false;
		}
		else
		{
			data = new byte[dataLength];
			// Reads exactly dataLength bytes into the new array, and a short read marks the record
			// as failed.
			if(!CurrencyData.readFully(stream, data, 0, dataLength, true))
				result = false;
		}

		return result;
	}

	@Override
	public final boolean writeBody(ByteArrayWriter stream, IdCounter writer)
	{
		boolean result = true;

		result = result && CurrencyData.writeInt(stream, objectId);
		result = result && CurrencyData.writeBytes(stream, data, 0, dataLength);
		
		return result;
	}
}
