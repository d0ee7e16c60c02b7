package formula;

final class SlideSyncInfoAtom extends LineStyle
{
    private EmptyRecord6 syncHeader;
    private CStringAtom2 syncBody;
    private RoundTripSlideSyncInfoAtom syncTrailer;
    
    public SlideSyncInfoAtom()
    {
        super((byte)15, '\u0000', (char)RecordTypes.RT_RoundTripSlideSyncInfo12.code);
        syncHeader = null;
        syncBody = null;
        syncTrailer = null;
        syncHeader = new EmptyRecord6();
        syncBody = new CStringAtom2();
        syncTrailer = new RoundTripSlideSyncInfoAtom();
    }
    
    @Override
    public final void onReleased()
    {
        if(syncHeader != null)
        {
            syncHeader.release();
            syncHeader = null;
        }
        if(syncBody != null)
        {
            syncBody.release();
            syncBody = null;
        }
        if(syncTrailer != null)
        {
            syncTrailer.release();
            syncTrailer = null;
        }
    }
    
    @Override
    public final boolean readBody(ByteArraySource bytearraysource, IdCounter recordcontext)
    {
        return syncHeader.readRecord(bytearraysource, recordcontext)
                && syncBody.readRecord(bytearraysource, recordcontext)
                && syncTrailer.readRecord(bytearraysource, recordcontext);
    }
    
    @Override
    public final int getCount()
    {
        return super.getCount() + syncHeader.getCount() + syncBody.getCount() + syncTrailer.getCount();
    }
    
    @Override
    public final boolean writeBody(ByteArrayWriter bytearraywriter, IdCounter recordcontext)
    {
        return syncHeader.writeRecord(bytearraywriter, recordcontext)
                && syncBody.writeRecord(bytearraywriter, recordcontext)
                && syncTrailer.writeRecord(bytearraywriter, recordcontext);
    }
}
