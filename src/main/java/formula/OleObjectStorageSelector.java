package formula;

/**
 * Chooses the OLE object storage record by the instance of the record header.
 */
final class OleObjectStorageSelector extends ChainAtom
{
	public OleObjectStorageSelector()
	{
		super();
	}
	
	@Override
	public final boolean selectChild(ByteArraySource pArgument, DrawingState pStack)
	{
		boolean result = true;
		switch (style.instance)
		{
			case 0x00:
				child = new ExternalOleObjectStgRaw2();
				break;
			case 0x01:
				child = new ExternalOleObjectStgIdBytes();
				break;
			default:
				result = false;
		}
		return result;
	}
}
