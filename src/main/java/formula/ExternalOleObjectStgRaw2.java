/*
 * Reads and writes a storage record whose whole body, sized by the header length, is kept as raw
 * bytes.
 */
package formula;

final class ExternalOleObjectStgRaw2 extends LineStyle
{
  	private byte	storageData[];
	private int 	dataLength;
	
	public ExternalOleObjectStgRaw2()
	{
		super((byte)0, '\0', (char)RecordTypes.RT_ExternalOleObjectStg.code);
		storageData = null;
		dataLength = 0;
	}

	@Override
	public final void onReleased()
	{
		storageData = null;
	}
	

	@Override
	public final boolean readBody(ByteArraySource stream, IdCounter reader)
	{
		boolean result = true;
		
		dataLength = style.length;
		// A length of zero or less reads nothing and leaves storageData null. writeBody checks the
		// same dataLength, so an empty record is written back with an empty body.
		if(dataLength > 0)
		{
			storageData = new byte[dataLength];
			if(!CurrencyData.readFully(stream, storageData, 0, dataLength, true))
				result = false;
		}

		return result;
	}
		
	@Override
	public final boolean writeBody(ByteArrayWriter stream, IdCounter writer)
	{
		boolean result = true;

		if(dataLength > 0)
			result = CurrencyData.writeBytes(stream, storageData, 0, dataLength);
		
		return result;
	}
}
