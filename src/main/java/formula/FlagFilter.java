/*
 * Wraps the base node's contents with four extra bytes after them. Reading skips those bytes, and
 * writing emits a zero 32-bit int in their place.
 */
package formula;

final class FlagFilter extends WrapperNode
{

	public FlagFilter() { }

	@Override
	public final void onReleased() { }

	@Override
	public final boolean readContents(final ByteArraySource source, final IdCounter serialID) {
		final boolean bResult = super.readContents(source, serialID);
		if (bResult) 
		{
			// skip(4) runs only after the base check succeeds.
			source.skip(4);
		}
		return bResult;
	}

	@Override
	public final boolean writeContents(final ByteArrayWriter sink, final IdCounter serialID) {
		// The result is false when the base write fails; otherwise it depends on whether the zero
		// int is written.
		boolean bResult = false;
		final boolean bCreated = super.writeContents(sink, serialID);
		if (bCreated) {
	        if (bCreated && CurrencyData.writeInt32(sink, 0)) 
	        {
	        	bResult = true;
	        }
	    } else
	    	bResult = bCreated;
		return bResult;
	}

}
