/*
 * Parses an element only through the superclass's option and child handling and keeps no state of
 * its own, so onReleased has nothing to free.
 */
package formula;

final class StubSection extends ShapeOptionReader
{
    private StubSection(XmlElement model)
    {
        super(model);
    }
    
    @Override public final void onReleased() {}

    public static StubSection create(XmlElement model, ShapeContext info)
    {
        StubSection result = new StubSection(model);
        result.parseChildren(info);
        return result;
    }
}
