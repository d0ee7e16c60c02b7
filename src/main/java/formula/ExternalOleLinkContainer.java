package formula;

final class ExternalOleLinkContainer extends LineStyle
{
 	private ExternalOleLinkAtom 		linkAtom;
	public ExternalOleObjectAtom 		objectAtom;
	private DefaultOneRecord 			firstCString;
	private CStringAtomVariant 			secondCString;
	private ShortRecord		 			thirdCString;
	private ByteArrayRecord3 			metaFileRecord;
	
	public ExternalOleLinkContainer()
	{
		super((byte)15, '\0', (char)RecordTypes.RT_ExternalOleLink.code);
		linkAtom 		= new ExternalOleLinkAtom();
		objectAtom 		 = new ExternalOleObjectAtom();
		firstCString 	 = null;
		secondCString 	 = null;
		thirdCString 	 = null;
		metaFileRecord = null;
	}

	@Override
	public final void onReleased()
	{
		if(linkAtom != null)
		{
			linkAtom.release();
			linkAtom = null;
		}
		if(objectAtom != null)
		{
			objectAtom.release();
			objectAtom = null;
		}
		if(firstCString != null)
		{
			firstCString.release();
			firstCString = null;
		}
		if(secondCString != null)
		{
			secondCString.release();
			secondCString = null;
		}
		if(thirdCString != null)
		{
			thirdCString.release();
			thirdCString = null;
		}
		if(metaFileRecord != null)
		{
			metaFileRecord.release();
			metaFileRecord = null;
		}
	}
	
	@Override
	public final boolean readBody(ByteArraySource stream, IdCounter reader)
	{
		boolean result = true;
		
		DrawingState drawingState = (DrawingState)reader;

		// Link atom, then the OLE object atom
		boolean readSuccessful = linkAtom.readRecord(stream, drawingState) && objectAtom.readRecord(stream, drawingState);

		BorderSpec currentHeader = new BorderSpec();

		if(readSuccessful)
		{
			currentHeader.readFrom(stream);
			readSuccessful = true;
		}

		// Optional first string
		if(currentHeader.recordType == (char)RecordTypes.RT_CString.code && currentHeader.instance == '\u0001')
		{
			firstCString = new DefaultOneRecord();
			firstCString.setHeader(currentHeader);
			if(readSuccessful && firstCString.readBody(stream, drawingState))
				currentHeader.readFrom(stream);
			else
				readSuccessful = false;
		}
		
		// Optional second string
		if(currentHeader.recordType == (char)RecordTypes.RT_CString.code && currentHeader.instance == '\u0002')
		{
			secondCString = new CStringAtomVariant();
			secondCString.setHeader(currentHeader);
			if(readSuccessful && secondCString.readBody(stream, drawingState))
				currentHeader.readFrom(stream);
			else
				readSuccessful = false;
		}

		// Optional third string
		if(currentHeader.recordType == (char)RecordTypes.RT_CString.code && currentHeader.instance == '\u0003')
		{
			thirdCString = new ShortRecord();
			thirdCString.setHeader(currentHeader);
			if(readSuccessful && thirdCString.readBody(stream, drawingState))
				currentHeader.readFrom(stream);
			else
				readSuccessful = false;
		}

		if(currentHeader.recordType == (char)RecordTypes.RT_MetaFile.code)
		{
			metaFileRecord = new ByteArrayRecord3();
			metaFileRecord.setHeader(currentHeader);
			if(!(readSuccessful && metaFileRecord.readBody(stream, drawingState) && currentHeader.readFrom(stream)))
				result = false;
		}
		else
			result = readSuccessful;
		stream.position -= 8;
		
		currentHeader.release();

		return result;
	}
	
	@Override
	public final boolean writeBody(ByteArrayWriter stream, IdCounter writer)
	{
		boolean result = true;
		
		result = result && linkAtom.writeRecord(stream, writer);
		result = result && objectAtom.writeRecord(stream, writer);
		
		if(firstCString != null)
			result = result && firstCString.writeRecord(stream, writer);
		if(secondCString != null)
			result = result && secondCString.writeRecord(stream, writer);
		if(thirdCString != null)
			result = result && thirdCString.writeRecord(stream, writer);
		if(metaFileRecord != null)
			result = result && metaFileRecord.writeRecord(stream, writer);
		
		return result;
	}
}
