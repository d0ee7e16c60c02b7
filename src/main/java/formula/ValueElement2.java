/*
 * Base for small value elements that hold no resources of their own.
 */
package formula;

class ValueElement2 extends SimpleContainer
{
    public ValueElement2(XmlElement owner)
    {
        super(owner);
    }

    @Override
    public void onReleased()
    {
        // nothing to release
    }
}
