/*
 * Collects the ext children of one extension-list element into a list of ExtensionBase objects.
 * The list is built on the first getExtensions call, and its items and the list itself are
 * released together in onReleased.
 */
package formula;

final class ExtensionList extends DocumentLayoutHelper
{
    // Member Variables.  
    private XmlElement element;
    private boolean parsed = false;
    private ValueList/*ExtensionBase*/ extensions = null;
    
    // Methods.  
    public ExtensionList(XmlElement el)
    {
        this.element = el;
        this.parsed = false;
        this.extensions = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased()
    {
        // The items in the list are released before the list object itself.
        CurrencyData.releaseList(this.extensions); // list of ExtensionBase
        if (this.extensions != null)
        {
            this.extensions.release();
            this.extensions = null;
        }
    }

    public final ArgList/*ExtensionBase*/ getExtensions()
    {
        this.parseExtensions();
        return this.extensions;
    }

    private void parseExtensions()
    {
        if (!this.parsed)
        {
            // The flag is set before scanning, so later calls return the list as first built, even
            // if the element's children change afterwards.
            this.parsed = true;
            final ValueList lst = this.element.children;
            int cnt = CurrencyData.sizeOf(lst);
            int i;
            for (i = 0; i < cnt; i++)
            {
                final XmlElement el = CurrencyData.itemAt(lst, i);
                if (((CharSpan)el).equalsString("ext"))
                {
                    // create returns null for an unrecognized or missing uri, and that result is
                    // passed to addToList as is.
                    final ExtensionBase extn = ExtensionBase.create(el);
                    CurrencyData.addToList(this.extensions, extn, false);
                }
            }
        }
    }
}
