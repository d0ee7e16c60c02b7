/*
 * Holds the text of the x14:id child of one extension element, read lazily. getExtId calls load,
 * which scans the children once and keeps the text of the last matching child.
 */
package formula;

final class ExtIdExt extends ExtensionBase
{
    private StringValue extId = null;
    
    // Methods.  
    public ExtIdExt(XmlElement el)
    {
        super(el);
        this.extId = null;
    }

    @Override
    public final void onReleased()
    {
        if (this.extId != null)
        {
            this.extId.release();
            this.extId = null;
        }
    }

    public final StringValue getExtId()
    {
        this.load();
        return this.extId;
    }

    @Override
    public final void load()
    {
        if (!this.loaded)
        {
            super.load();
            final XmlElement root = this.getElement();
            final ValueList lst = root.children;
            int cnt = CurrencyData.sizeOf(lst);
            int i;
            for (i = 0; i < cnt; i++)
            {
                final XmlElement el = CurrencyData.itemAt(lst, i);
                if (((CharSpan)el).equalsString("x14:id"))
                {
                    // A later matching child replaces the earlier text, which is released before
                    // being overwritten.
                    if (this.extId != null)
                    {
                        this.extId.release();
                        this.extId = null;
                    }
                    // The text comes from getText(true) and is owned by this object until
                    // onReleased.
                    this.extId = el.getText(true);
                }
            }
        }
    }
}
