/*
 * Reads and writes a named-show record made of a header atom followed by an optional slide-list
 * atom. readBody fills both parts, getCount adds their sizes to the base count, and writeBody
 * emits them in the same order. onReleased drops both references.
 */
package formula;

final class NamedShowContainer extends LineStyle
{
    private HeaderRecord5 header;
    private SlideIdList namedShowSlides;


    public NamedShowContainer()
    {
        // The record type given to the base is RT_NamedShow. The slide list starts absent and is
        // created only when reading finds one.
        super((byte) 0x0f, (char) 0x00, (char) RecordTypes.RT_NamedShow.code);
        namedShowSlides = null;
        header = new HeaderRecord5();
    }


    @Override
    public final void onReleased()
    {
        if (header != null)
        {
            header.release();
            header = null;
        }

        if (this.namedShowSlides != null)
        {
            namedShowSlides.release();
            namedShowSlides = null;
        }
    }


    @Override
    public final boolean readBody(ByteArraySource source, IdCounter context)
    {
        DrawingState state = (DrawingState) context;
        boolean valid = true;
        boolean bfh = header.readContents(source, state);
        BorderSpec recordHeader = new BorderSpec();

        // The next record header is read only after the header atom succeeds, and its type decides
        // whether a slide list follows.
        if (bfh == true)
            recordHeader.read(source);

        if (recordHeader.recordType == (char) RecordTypes.RT_NamedShowSlidesAtom.code)
        {
            // The slide list is initialised from the record header just read. A failed header read
            // or a failed body read marks the whole record invalid.
            namedShowSlides = new SlideIdList();

            namedShowSlides.read(recordHeader);

            if (bfh == true && namedShowSlides.readBody(source, state))
                recordHeader.read(source);
            else
                valid = false;
        }
        else
            valid = bfh;

        // Calls alignTo(8) on every path, including after a failed read.
        source.alignTo(8);
        recordHeader.release();
        return valid;
    }


    @Override
    public final int getCount()
    {
        int size = super.getCount() + header.getCount();
        return namedShowSlides != null ? size + namedShowSlides.getCount() : size;
    }


    @Override
    public final boolean writeBody(ByteArrayWriter context, IdCounter state)
    {
        boolean valid = this.header.writeContents(context, state);

        // The && skips writing the slide list once the header write has failed.
        if (this.namedShowSlides != null)
            return valid == true && this.namedShowSlides.writeContents(context, state);

        return valid;
    }
}
