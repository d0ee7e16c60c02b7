/*
 * Reads a horizontal position element: the relativeFrom attribute as text, and the wp:align and
 * wp:posOffset children, each parsed into a PositionOffset that holds the child's text. onReleased
 * frees whichever of the three values were set.
 */
package formula;

final class HorizontalPosition2 extends ShapeOptionReader {
    private StringValue relativeFrom;
    private PositionOffset alignment;
    public PositionOffset offset;

    private HorizontalPosition2(XmlElement element) {
        super(element);
        this.relativeFrom = null;
        this.alignment = null;
        this.offset = null;
    }

    @Override
    public final void onReleased() {
        // The null checks cover values the element never supplied, and nulling each field after
        // release makes a second call do nothing.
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

	public static HorizontalPosition2 read(XmlElement element, ShapeContext context) {
        HorizontalPosition2 position = new HorizontalPosition2(element);
        ValueHolder holder = new ValueHolder();
        element.getAttributeValue("relativeFrom", holder);
        position.relativeFrom = holder.takeText();
        // The holder is released as soon as relativeFrom has been taken, because no other
        // attribute is read.
        holder.release();
        ValueList list = element.children;
        int count = CurrencyData.sizeOf(list);
        for (int i = 0; i < count; i++) {
            XmlElement element2 = CurrencyData.valueAt(list, i);
            // Children with any other name are skipped.
            if (element2.equalsString("wp:align"))
                position.alignment = PositionOffset.read(element2);
            else
                if (element2.equalsString("wp:posOffset"))
                    position.offset = PositionOffset.read(element2);
        }
        return position;
	}
}
