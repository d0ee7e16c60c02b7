/*
 * Base for wrappers around one extension element. It keeps the element and offers a once-only load
 * guarded by the public loaded flag, and create chooses the subclass from the element's uri
 * attribute.
 */
package formula;

class ExtensionBase extends DocumentLayoutHelper
{
    // Member Variables.  
    private XmlElement element;
    public boolean loaded = false;
    
    // Methods.  
    public final XmlElement getElement()
    {
        return this.element;
    }

    public ExtensionBase(XmlElement el)
    {
        this.element = el;
        this.loaded = false;
    }

    // Picks the extension class from the element's "uri" attribute.
    public static ExtensionBase create(XmlElement el)
    {
        ExtensionBase extn = null;
        
        final LiteralValue att= el.findAttribute("uri");
        // Without a uri attribute, or with a uri matching neither of the two fixed values, create
        // returns null.
        if (att != null)
        {
            if (att.equalsText(new StringValue("{78C0D931-6437-407d-A8EE-F0AAD7539E65}")))
                extn = new ConditionalFormatsExt(el);
            else if (att.equalsText(new StringValue("{B025F937-C7B1-47D3-B67F-A62EFF666E3E}")))
                extn = new ExtIdExt(el);
        }
        return extn;
    }

    @Override
    public void onReleased()
    {
    }

    public void load()
    {
        if (!this.loaded)
            this.loaded = true;
    }
}
