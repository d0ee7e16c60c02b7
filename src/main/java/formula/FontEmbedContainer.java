/*
 * Groups one font entity record with up to four embedded font data blobs, one each for header
 * instances 0 to 3 (regular, italic, bold and bold-italic). load reads the entity, then checks
 * each following header against the next expected instance in turn, so blobs are recognised only
 * in ascending instance order. computeSize and save walk the same members in the same order and
 * skip absent blobs. onReleased releases each member it holds.
 */
package formula;

final class FontEmbedContainer extends DocumentLayoutHelper
{
    public FontEmbedContainer()
    {
        // The entity record exists from construction until onReleased, so load, computeSize and
        // save use it without a null check.
        fontEntity = new FontEntityAtom();
        regularBlob = null;
        italicBlob = null;
        boldBlob = null;
        boldItalicBlob = null;
    }

    @Override
    public final void onReleased()
    {
        if (fontEntity != null) {
            fontEntity.release();
            fontEntity = null;
        }
        if (regularBlob != null) {
            regularBlob.release();
            regularBlob = null;
        }
        if (italicBlob != null) {
            italicBlob.release();
            italicBlob = null;
        }
        if (boldBlob != null) {
            boldBlob.release();
            boldBlob = null;
        }
        if (boldItalicBlob != null) {
            boldItalicBlob.release();
            boldItalicBlob = null;
        }
    }

    public final boolean load(ByteArraySource in, DrawingState drawingState)
    {
        // recHeader is filled from the stream only if the entity read succeeded.
        boolean readCheck = fontEntity.readRecord(in, drawingState);
        BorderSpec recHeader = new BorderSpec();
        if (readCheck)
            recHeader.read(in);
        // Each blob block needs a header of type RT_FontEmbedDataBlob with the expected instance;
        // the matched header goes to the new blob, and the next header is read ahead. Example:
        // instances 0 then 2 fill regularBlob and boldBlob and leave italicBlob null, while an
        // instance 1 arriving after instance 2 is not consumed here.
        if (recHeader.recordType == (char)RecordTypes.RT_FontEmbedDataBlob.code && recHeader.instance == 0) {
            regularBlob = new FontEmbedDataBlob();
            regularBlob.setHeader(recHeader);
            readCheck = (readCheck && regularBlob.readContent(in, drawingState));
            if (readCheck)
                recHeader.read(in);
        }
        if (recHeader.recordType == (char)RecordTypes.RT_FontEmbedDataBlob.code && recHeader.instance == 1) {
            italicBlob = new FontEmbedDataBlob();
            italicBlob.setHeader(recHeader);
            readCheck = (readCheck && italicBlob.readContent(in, drawingState));
            if (readCheck)
                recHeader.read(in);
        }
        if (recHeader.recordType == (char)RecordTypes.RT_FontEmbedDataBlob.code && recHeader.instance == 2) {
            boldBlob = new FontEmbedDataBlob();
            boldBlob.setHeader(recHeader);
            readCheck = (readCheck && boldBlob.readContent(in, drawingState));
            if (readCheck)
                recHeader.read(in);
        }
        if (recHeader.recordType == (char)RecordTypes.RT_FontEmbedDataBlob.code && recHeader.instance == 3) {
            boldItalicBlob = new FontEmbedDataBlob();
            boldItalicBlob.setHeader(recHeader);
            readCheck = (readCheck && boldItalicBlob.readContent(in, drawingState));
            if (readCheck)
                recHeader.read(in);
        }

        // The header read ahead belongs to the next record, so the stream goes back to its start.
        in.position -= 8;
        recHeader.release();
        return readCheck;
    }

    public final int computeSize()
    {
        // Sums getCount of the entity and of each blob that is present.
        int totalSize = fontEntity.getCount();
        if (regularBlob != null)
            totalSize += regularBlob.getCount();
        if (italicBlob != null)
            totalSize += italicBlob.getCount();
        if (boldBlob != null)
            totalSize += boldBlob.getCount();
        if (boldItalicBlob != null)
            totalSize += boldItalicBlob.getCount();
        return totalSize;         
    }

    public final boolean save(ByteArrayWriter out, DrawingState drawingState)
    {
        // Members are written in the same order load reads them, and no further writes run after
        // the first failure.
        boolean writeCheck = fontEntity.writeBody(out, drawingState);
        if (regularBlob != null)
            writeCheck = (writeCheck && regularBlob.writeBody(out, drawingState));
        if (italicBlob != null)
            writeCheck = writeCheck && italicBlob.writeBody(out, drawingState);
        if (boldBlob != null)
            writeCheck = writeCheck && boldBlob.writeBody(out, drawingState);
        if (boldItalicBlob != null)
            writeCheck = writeCheck && boldItalicBlob.writeBody(out, drawingState);
        return writeCheck;
    }

    public FontEntityAtom fontEntity = null;
    public FontEmbedDataBlob regularBlob = null;
    public FontEmbedDataBlob italicBlob = null;
    public FontEmbedDataBlob boldBlob = null;
    public FontEmbedDataBlob boldItalicBlob = null;
}
