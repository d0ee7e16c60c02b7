/*
 * Reads a square text-wrap element: the four distance attributes and wrapText as text values, plus
 * an optional wp:effectExtent child. onReleased frees each of the six values that was set and
 * nulls it, so a later call finds nothing left to free.
 */
package formula;

final class WrapSquare extends ShapeOptionReader {
    private StringValue distBottom;
    private StringValue distLeft;
    private StringValue distRight;
    private StringValue distTop;
    private StringValue wrapText;
    private EffectExtent effectExtent;

    private WrapSquare(XmlElement element) {
        super(element);
        this.distBottom = null;
        this.distLeft = null;
        this.distRight = null;
        this.distTop = null;
        this.wrapText = null;
        this.effectExtent = null;
    }

    @Override
    public final void onReleased(){
        // effectExtent stays null when the element has no wp:effectExtent child, and any text
        // field can still hold its initial null, so every field is checked.
        if (distBottom != null) {
            distBottom.release();
            distBottom = null;
        }
        if (distLeft != null) {
            distLeft.release();
            distLeft = null;
        }
        if (distRight != null) {
            distRight.release();
            distRight = null;
        }
        if (distTop != null) {
            distTop.release();
            distTop = null;
        }
        if (wrapText != null) {
            wrapText.release();
            wrapText = null;
        }
        if (effectExtent != null) {
            effectExtent.release();
            effectExtent = null;
        }
    }

	public static WrapSquare read(XmlElement element, ShapeContext context) {
        WrapSquare wrapSquare = new WrapSquare(element);
        // The holder is reused for all five attributes. Each value is taken out before the next
        // attribute is requested, and the holder is released before the children are walked.
        ValueHolder holder = new ValueHolder();
        element.getAttributeValue("distB", holder);
        wrapSquare.distBottom = holder.takeText();
        element.getAttributeValue("distL", holder);
        wrapSquare.distLeft = holder.takeText();
        element.getAttributeValue("distR", holder);
        wrapSquare.distRight = holder.takeText();
        element.getAttributeValue("distT", holder);
        wrapSquare.distTop = holder.takeText();
        element.getAttributeValue("wrapText", holder);
        wrapSquare.wrapText = holder.takeText();
        holder.release();
        ValueList list = element.children;
        int count = CurrencyData.sizeOf(list);
        for (int i = 0; i < count; i++) {
            XmlElement element2 = (XmlElement) CurrencyData.valueAt(list, i);
            // Only wp:effectExtent is parsed; every other child is skipped.
            if (element2.equalsString("wp:effectExtent"))
                wrapSquare.effectExtent = EffectExtent.read(element2);
        }
        return wrapSquare;
	}
}
