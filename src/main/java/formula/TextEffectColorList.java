/*
 * A color list built on the ColorTransform base with no fields of its own; create parses the
 * element's children with the context, and onReleased has nothing to free.
 */
package formula;

final class TextEffectColorList extends ColorTransform
{
    private TextEffectColorList(XmlElement model)
    {
        super(model);
    }
    
    @Override public final void onReleased() {}
    
    public static TextEffectColorList create(XmlElement model, ShapeContext info)
    {
        TextEffectColorList result = new TextEffectColorList(model);
        result.parseChildren(info);
        return result;
    }
}
