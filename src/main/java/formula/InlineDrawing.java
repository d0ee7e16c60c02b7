/*
 * Reads an inline drawing element into fields inherited from DrawingBase. The four distance
 * attributes are stored as text. Frame properties, document properties, effect extent, extent and
 * graphic are each parsed from the child element of the matching name. Children with other names
 * are skipped.
 */
package formula;

final class InlineDrawing extends DrawingBase {
	private InlineDrawing(XmlElement element) {
        super(element);
    }
    @Override
    public final void onReleased(){}

	public static InlineDrawing read(XmlElement element, ShapeContext context) {
        InlineDrawing inlineDrawing = new InlineDrawing(element);
        // One holder serves all four attributes: each value is taken out before the next attribute
        // is requested, and the holder is released once all four are stored.
        ValueHolder holder = new ValueHolder();
        element.getAttributeValue("distB", holder);
        inlineDrawing.bottomDistance = holder.takeText();
        element.getAttributeValue("distL", holder);
        inlineDrawing.leftDistance = holder.takeText();
        element.getAttributeValue("distR", holder);
        inlineDrawing.rightDistance = holder.takeText();
        element.getAttributeValue("distT", holder);
        inlineDrawing.topDistance = holder.takeText();
        holder.release();
        ValueList list = element.children;
        int count = CurrencyData.sizeOf(list);
        for (int i = 0; i < count; i++) {
            XmlElement element2 = CurrencyData.valueAt(list, i);
            if (element2.equalsString("wp:cNvGraphicFramePr")) {
                // This parser, like those for wp:docPr and a:graphic, gets null as its second
                // argument instead of the context.
                inlineDrawing.graphicFrameProps = GraphicFrameNonVisual.parse(element2, null);
            } else if (element2.equalsString("wp:docPr")) {
                inlineDrawing.docProperties = NonVisualDrawingProps.parse(element2, null);
            } else if (element2.equalsString("wp:effectExtent")) {
                inlineDrawing.effectExtent = EffectExtent.read(element2);
            } else if (element2.equalsString("wp:extent")) {
                inlineDrawing.extent = ExtentSize.parse(element2);
            } else if (element2.equalsString("a:graphic")) {
                inlineDrawing.graphic = ReflectionEffect.parse(element2, null);
            }
        }
        return inlineDrawing;
	}
}
