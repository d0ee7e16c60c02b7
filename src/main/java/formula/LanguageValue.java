package formula;

/**
 * Reads a lang and a val option into unquoted strings, as used for each dgm:title of a diagram
 * definition. create parses the element, and onReleased frees both strings. No child elements are
 * claimed, so those go to the superclass.
 */
final class LanguageValue extends ShapeOptionReader
{
    private StringValue lang = null;
    
    private StringValue value = null;
    
    private LanguageValue(XmlElement model)
    {
        super(model);
        lang = null;
        value = null;
    }
    
    @Override public final void onReleased()
    {
        if (lang != null)
        {
            lang.release();
            lang = null;
        }
        if (value != null)
        {
            value.release();
            value = null;
        }
    }
    
    public static LanguageValue create(XmlElement model, ShapeContext info)
    {
        LanguageValue result = new LanguageValue(model);
        result.parseChildren(info);
        return result;
    }
    
    /**
     * The val option is stored in value. Either field stays null when its option is absent.
     */
    @Override public final boolean readOption(LiteralValue part, ShapeContext info)
    {
        boolean flag;
        if (part.matchesName("lang"))
        {
            lang = part.unquoted(true);
            flag = true;
        }
        else
        if (part.matchesName("val"))
        {
            value = part.unquoted(true);
            flag = true;
        }
        else
            flag = super.readOption(part, info);
        return flag;
    }
}
