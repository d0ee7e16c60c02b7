/*
 * Reads the x14:conditionalFormattings child of one extension element on demand.
 * getConditionalFormats triggers load, which scans the children at most once per object because
 * the inherited loaded flag is set by super.load before the children are read.
 */
package formula;

final class ConditionalFormatsExt extends ExtensionBase
{
    private ExtConditionalFormatting conditionalFormats = null;
    
    // Methods.  
    public ConditionalFormatsExt(XmlElement el)
    {
        super(el);
        this.conditionalFormats = null;
    }

    @Override
    public final void onReleased()
    {
        if (this.conditionalFormats != null)
        {
            this.conditionalFormats.release();
            this.conditionalFormats = null;
        }
    }

    public final ExtConditionalFormatting getConditionalFormats()
    {
        this.load();
        return this.conditionalFormats;
    }

    @Override
    public final void load()
    {
        if (!this.loaded)
        {
            // Calling the base first sets loaded, so a nested or later load call returns at once.
            super.load();
            final XmlElement root = this.getElement();
            final ValueList lst = root.children;
            int cnt = CurrencyData.sizeOf(lst);
            int i;
            for (i = 0; i < cnt; i++)
            {
                final XmlElement el = CurrencyData.itemAt(lst, i);
                if (((CharSpan)el).equalsString("x14:conditionalFormattings"))
                {
                    // With several matching children the last one wins, and the earlier wrapper is
                    // released before it is replaced.
                    if (this.conditionalFormats != null)
                    {
                        this.conditionalFormats.release();
                        this.conditionalFormats = null;
                    }
                    this.conditionalFormats = new ExtConditionalFormatting(el);
                }
            }
        }
    }
}
