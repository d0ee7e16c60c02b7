/*
 * A color list built on the ColorTransform base with no fields of its own; create parses its
 * children, and onReleased frees nothing.
 */
package formula;

final class TextFillColorList extends ColorTransform
{
    private TextFillColorList(XmlElement model)
    {
        super(model);
    }
    
    @Override public final void onReleased() {}
    
    public static TextFillColorList create(XmlElement model, ShapeContext info)
    {
        TextFillColorList result = new TextFillColorList(model);
        result.parseChildren(info);
        return result;
    }
}
