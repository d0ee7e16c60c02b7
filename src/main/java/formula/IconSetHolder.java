/*
 * Mutable box holding an IconSetType, which starts at _ist_3trafficlights1 when built without one.
 */
package formula;

public final class IconSetHolder
{
    public IconSetType iconSet = IconSetType._ist_3trafficlights1;

    public IconSetHolder()
    {
        iconSet = IconSetType._ist_3trafficlights1;
    }

    public IconSetHolder(IconSetType iconSet)
    {
        this.iconSet = iconSet;
    }
}
