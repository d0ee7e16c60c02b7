/*
 * Owns one ExternSheetRefRecord, which is created with the record and released with it.
 */
package formula;

public final class BufferHolderRecord extends IndexedValue
{
	public ExternSheetRefRecord workBuffer;
	
	public BufferHolderRecord()
	{
		workBuffer = new ExternSheetRefRecord();
	}
	
	@Override
	public final void onReleased()
	{
		if(workBuffer != null)
		{
			workBuffer.release();
			// Nulling the field after release makes a second onReleased call do nothing.
			workBuffer = null;
		}
	}
}
