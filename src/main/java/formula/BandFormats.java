/*
 * Collects each c:bandFmt child of its element as a BandFormat in a list it owns and passes every
 * other child to the inherited readComplex. Release frees the items and then the list.
 */
package formula;

final class BandFormats extends ValueElement2
{
    /**
     * Created empty in the constructor, so parse can append to it without a null check.
     */
    private ValueList bandFormats = null;
    
    private BandFormats(XmlElement owner)
    {
        super(owner);
        
        bandFormats = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased()
    {
        // Items are released first, while the list still holds them, and then the list itself.
        CurrencyData.releaseAll(bandFormats);
        if (bandFormats != null)
        {
            bandFormats.release();
            bandFormats = null;
        }
    }

    public static BandFormats parse(XmlElement owner, ShapeContext ctx)
    {
        BandFormats result = new BandFormats(owner);
        
        ValueList items = owner.children;
        
        int count = CurrencyData.sizeOf(items);
        for (int i = 0; i < count; i++)
        {
            XmlElement value = (XmlElement)CurrencyData.getItem(items, i);
            
            if (value.equalsString("c:bandFmt"))
            {
                BandFormat bf = BandFormat.parse(value, ctx);
                CurrencyData.addItem(result.bandFormats, bf, false);
            }   
            else
                result.readComplex(value, ctx);
        }
        
        return result;
    }
}
