/*
 * Reads a short count and that many ShortPairData entries into a ValueList made at construction.
 * The size is the base plus 2 plus 4 per entry, and the list is cleared, then released, in
 * onReleased.
 */
package formula;

public final class ItemListRecordB extends StyleAtom
{
    private short count=0;
    public ValueList list=null;

    public ItemListRecordB()
    {
        super();
        this.count=0;
        this.list=CurrencyData.newDefault();
    }

    @Override
    public final void onReleased()
    {
        CurrencyData.clearValueList(this.list);
        if (this.list !=null)
        {
            this.list.release();
            this.list=null;
        }
    }

    @Override
    public final boolean readFrom(final DataReader reader)
    {
        final boolean b=super.readFrom(reader);
        this.count=CurrencyData.readShort(reader);
        // Zero or a negative count adds nothing. When the base read fails, blank entries are still
        // added, one per count.
        for (int i=0;i<this.count;++i)
        {
            final ShortPairData shortPairData=new ShortPairData();
            if (b)
            {
                shortPairData.read(reader);
            }
            CurrencyData.addToList(this.list,shortPairData,false);
        }
        return b;
    }

    @Override
    public final int fixedSize()
    {
        int n=super.fixedSize();
        n+=2;
        for (int count=CurrencyData.countItems(this.list),i=0;i<count;++i)
        {
            CurrencyData.skipItem(this.list,i);
            // 4 bytes are counted per entry.
            n+=4;
        }
        return n;
    }
}
