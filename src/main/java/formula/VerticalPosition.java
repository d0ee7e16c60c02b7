/*
 * Reads a vertical position element: the relativeFrom attribute as text, and the wp:align and
 * wp:posOffset children, each parsed into a PositionOffset that holds the child's text. onReleased
 * frees whichever of the three values were set.
 */
package formula;

final class VerticalPosition extends ShapeOptionReader {
    private StringValue relativeFrom;
    private PositionOffset alignment;
	public PositionOffset offset;

    private VerticalPosition(XmlElement element) {
        super(element);
        this.relativeFrom = null;
        this.alignment = null;
        this.offset = null;
    }
    @Override
    public final void onReleased(){
        // A field stays null when the element lacked it, and nulling after release keeps a
        // repeated call harmless.
        if (relativeFrom != null) {
            relativeFrom.release();
            relativeFrom = null;
        }
        if (alignment != null) {
            alignment.release();
            alignment = null;
        }
        if (offset != null) {
            offset.release();
            offset = null;
        }
    }
	public static VerticalPosition read(XmlElement element, ShapeContext context) {
        VerticalPosition position = new VerticalPosition(element);
        ValueHolder holder = new ValueHolder();
        element.getAttributeValue("relativeFrom", holder);
        position.relativeFrom = holder.takeText();
        // The holder is released right after relativeFrom, because this element has no other
        // attribute to read.
        holder.release();
        ValueList list = element.children;
        int count = CurrencyData.sizeOf(list);
        for (int i = 0; i < count; i++) {
            XmlElement element2 = (XmlElement) CurrencyData.valueAt(list, i);
            // Any child that is neither wp:align nor wp:posOffset is skipped.
            if (element2.equalsString("wp:align"))
                position.alignment = PositionOffset.read(element2);
            else
            if (element2.equalsString("wp:posOffset"))
                position.offset = PositionOffset.read(element2);
        }
        return position;
	}
}
