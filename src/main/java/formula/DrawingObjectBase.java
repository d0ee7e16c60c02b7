/*
 * SimpleContainer subclass built from an element, with an empty release hook.
 */
package formula;

class DrawingObjectBase extends SimpleContainer
{
    public DrawingObjectBase(XmlElement element)
    {
        super(element);
    }

    @Override
    public void onReleased()
    {
    }
}
