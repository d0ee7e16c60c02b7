/*
 * Reads a TextContainer2 after the FontAtom base header and reports the base size plus the
 * container's byteSize.
 */
package formula;

public final class ShapeAnchorRecord extends FontAtom
{
    private TextContainer2 anchor=null;

    public ShapeAnchorRecord()
    {
        super();
        this.anchor=new TextContainer2();
    }

    @Override
    public final void onReleased()
    {
        if (this.anchor !=null)
        {
            this.anchor.release();
            this.anchor=null;
        }
    }

    @Override
    public final boolean readFrom(final DataReader reader)
    {
        boolean b=false;
        do
        {
            if (!super.readFrom(reader))
            {
                break;
            }
            // The container is read only when the base read succeeded, and its own result becomes
            // the record's result.
            b=this.anchor.readFrom(reader);
        }while (false);
        return b;
    }

    @Override
    public final int fixedSize()
    {
        return super.fixedSize()+this.anchor.byteSize();
    }
}
