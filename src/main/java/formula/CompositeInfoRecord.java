/*
 * Interactive-info container record made of a required InteractiveInfoAtom, optionally followed by
 * a CString record that is read into a DefaultValueRecord. Reading looks one 8-byte record header
 * past the body and then steps back, so the stream is left at the next record's header.
 */
package formula;

final class CompositeInfoRecord extends LineStyle
{
	private InteractiveInfoAtom firstPart;
	private DefaultValueRecord optionalPart;
	
	public CompositeInfoRecord()
	{
		super((byte)15, (char)1, (char)RecordTypes.RT_InteractiveInfo.code);
		
		firstPart = new InteractiveInfoAtom();
		optionalPart = null;
	}
	
	@Override
	public final void onReleased()
	{
		if(firstPart != null)
		{
    		firstPart.release();
    		firstPart = null;
		}
		
		if(optionalPart != null)
		{
    		optionalPart.release();
    		optionalPart = null;
		}
	}
	
	@Override
	public final boolean readBody(ByteArraySource source,
		IdCounter formatSupplier)
	{
		boolean Result = true;
		// formatSupplier must be a DrawingState, or this cast throws.
		DrawingState rdContext = (DrawingState)formatSupplier;
		
		boolean firstRead = firstPart.readRecord(source, rdContext);
		BorderSpec rtNext = new BorderSpec();
		
		// the header of the next record is only read when the first part was read
		if(firstRead)
			rtNext.readFrom(source);
		
		// Only a CString header marks the optional part; any other header belongs to the next
		// record and is left for the caller.
		if(rtNext.recordType == (char)RecordTypes.RT_CString.code)
		{
			optionalPart = new DefaultValueRecord();
			optionalPart.readHeader(rtNext);
			
			// The optional body is read only if the first part succeeded. On success the header
			// after it is also read ahead, so the rewind below steps back over that header
			// instead.
			if(firstRead && optionalPart.readBody(source, rdContext))
				rtNext.readFrom(source);
			else
				Result = false;
		}
		else
			Result = firstRead;
		
		// The read-ahead header is always given back, whether reading succeeded or not.
		source.position -= 8;
		rtNext.release();
		
		return Result;
	}
	
	@Override
	public final int getCount()
	{
		int Result = super.getCount() + firstPart.getCount();
		
		if(optionalPart != null)
			Result += optionalPart.getCount();
		
		return Result;
	}
	
	@Override
	public final boolean writeBody(ByteArrayWriter target, IdCounter formatSupplier)
	{
		boolean Result = true;
		// The && below skips writing the optional part once the first part has failed.
		Result = firstPart.writeContents(target, formatSupplier);
		
		if(optionalPart != null)
			Result = Result && optionalPart.writeContents(target, formatSupplier);
		
		return Result;
	}
}
