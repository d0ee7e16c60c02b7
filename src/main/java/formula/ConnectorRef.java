/*
 * Pairs an index with a retained anchor point and an optional retained value list, and releases
 * both when it is released itself.
 */
package formula;

final class ConnectorRef extends DocumentLayoutHelper
{
    public int index;
    public AnchorPoint anchor;
    public ValueList list;

    public ConnectorRef(int index, AnchorPoint anchor, ValueList list)
    {
        this.index = 0;
        this.anchor = null;
        this.list = null;
        this.index = index;
        // anchor must not be null, because retain is called on it directly; list may be null.
        this.anchor = (AnchorPoint) anchor.retain();
        this.list = (list == null) ? null : (ValueList) list.retain();
    }

    @Override
    public final void onReleased()
    {
        if (this.anchor != null)
        {
            this.anchor.release();
            this.anchor = null;
        }
        CurrencyData.clear(this.list);
        if (this.list != null)
        {
            this.list.release();
            this.list = null;
        }
    }
}
