/*
 * Keeps retained references to a start id and an end id for a connection. Each setter swaps its
 * reference only when given a different object, and onReleased drops both. read and write leave
 * the stream untouched, and getKind returns 0.
 */
package formula;

public final class ShapeConnection extends ShapeBase3
{
    private StringValue startId;
    private StringValue endId;

    public ShapeConnection(DocumentLayoutHelper owner)
    {
        super(owner);
        this.startId = null;
        this.endId = null;
    }

    @Override
    public final void onReleased()
    {
        if (this.startId != null)
        {
            this.startId.release();
            this.startId = null;
        }
        if (this.endId != null)
        {
            this.endId.release();
            this.endId = null;
        }
    }

    public final void setStartId(StringValue id)
    {
        // Passing the object already held does nothing, so it is never released before being
        // retained again.
        if (id != this.startId)
        {
            if (this.startId != null)
            {
                this.startId.release();
                this.startId = null;
            }
            this.startId = (id != null) ? (StringValue) id.retain() : null;
        }
    }

    public final void setEndId(StringValue id)
    {
        if (id != this.endId)
        {
            if (this.endId != null)
            {
                this.endId.release();
                this.endId = null;
            }
            // Passing null clears the id.
            this.endId = (id != null) ? (StringValue) id.retain() : null;
        }
    }

    @Override
    public final int getKind()
    {
        return 0;
    }

    @Override
    public final boolean read(DataReader reader, SlideContext context)
    {
        return true;
    }

    @Override
    public final boolean write(BinaryOutput writer, SlideContext context)
    {
        return true;
    }
}
