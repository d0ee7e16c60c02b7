/*
 * A color list built on the ColorTransform base with no fields of its own; create parses its
 * children, and onReleased frees nothing.
 */
package formula;

final class TextLinColorList extends ColorTransform
{
    private TextLinColorList(XmlElement model)
    {
        super(model);
    }
    
    @Override public final void onReleased() {}
    
    public static TextLinColorList create(XmlElement model, ShapeContext info)
    {
        TextLinColorList result = new TextLinColorList(model);
        result.parseChildren(info);
        return result;
    }
}
