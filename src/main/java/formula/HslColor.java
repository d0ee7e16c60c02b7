/*
 * Colour element holding hue, luminance and saturation as retained strings. create is the only
 * public way to build one, and it runs readAll on the new instance before returning it. readOption
 * stores the unquoted values of the hue, lum and sat labels and passes any other label to the base
 * class.
 */
package formula;

final class HslColor extends BaseColorElement
{
    private StringValue hue = null;
    private StringValue luminance = null;
    private StringValue saturation = null;
    
    private HslColor(XmlElement _that)
    {
        super(_that);
        hue = null;
        luminance = null;
        saturation = null;
    }
    
    @Override
    public final void onReleased()
    {
        if (hue != null)
        {
            hue.release();
            hue = null;
        }
        if (luminance != null)
        {
            luminance.release();
            luminance = null;
        }
        if (saturation != null)
        {
            saturation.release();
            saturation = null;
        }
    }
    
    public static HslColor create(XmlElement _that, ShapeContext aContext)
    {
        HslColor result = new HslColor(_that);
        result.readAll(aContext);
        return result;
    }
    
    @Override
    public final boolean readOption(LiteralValue aLabel, ShapeContext aContext)
    {
        // Recognised labels report true; for any other label the base class's answer is returned.
        boolean result = true;
        if (aLabel.isNamed("hue"))
            hue = aLabel.unquoted(true);
        else if (aLabel.isNamed("lum"))
            luminance = aLabel.unquoted(true);
        else if (aLabel.isNamed("sat"))
            saturation = aLabel.unquoted(true);
        else
            result = super.readOption(aLabel, aContext);
        return result;
    }
}
