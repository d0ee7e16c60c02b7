/*
 * Builds a record from an XML element through create, which constructs it and fills it with
 * readAll using the given shape context before returning it.
 */
package formula;

final class TimeEffectRecord extends ShapeTransform
{
    private TimeEffectRecord(XmlElement xmlele)
    {
        super(xmlele);
    }

    @Override
    public final void onReleased()
    {
    }

    public static TimeEffectRecord create(XmlElement xmlele, ShapeContext context)
    {
        TimeEffectRecord animcmd = new TimeEffectRecord(xmlele);
        animcmd.readAll(context);
        return animcmd;
    }
}
