/*
 * Reads a CharArrayRecord after the StyleAtom base header only when the base read succeeds, and
 * reports the base size plus the item's arraySize.
 */
package formula;

public final class ItemRecord extends StyleAtom
{
    public CharArrayRecord item=null;

    public ItemRecord()
    {
        super();
        this.item=new CharArrayRecord();
    }

    @Override
    public final void onReleased()
    {
        if (this.item !=null)
        {
            this.item.release();
            this.item=null;
        }
    }

    @Override
    public final boolean readFrom(final DataReader reader)
    {
        boolean b=false;
        if (super.readFrom(reader))
        {
            // The item's own read result is ignored; success depends only on the base read.
            this.item.read(reader);
            b=true;
        }
        return b;
    }

    @Override
    public final int fixedSize()
    {
        return super.fixedSize()+this.item.arraySize();
    }
}
