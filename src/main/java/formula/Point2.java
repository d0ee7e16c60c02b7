/*
 * Reads the x and y attributes of an element as text, without converting them to numbers and
 * without looking at child elements.
 */
package formula;

final class Point2
extends DrawingObjectBase {
    public StringValue offsetX = null;
    public StringValue offsetY = null;

    private Point2(XmlElement xmlElement) {
        super(xmlElement);
        this.offsetX = null;
        this.offsetY = null;
    }

    /**
     * Releases each coordinate that is set and nulls it, so a second call finds nothing to
     * release.
     */
    @Override
    public final void onReleased() {
        if (this.offsetX != null) {
            this.offsetX.release();
            this.offsetX = null;
        }
        if (this.offsetY != null) {
            this.offsetY.release();
            this.offsetY = null;
        }
    }

    public static Point2 parse(XmlElement xmlElement) {
        Point2 point2 = new Point2(xmlElement);
        // The holder is reused for both attributes and released before return; each field gets
        // whatever takeText yields for its attribute.
        ValueHolder valueHolder = new ValueHolder();
        xmlElement.getAttributeValue("x", valueHolder);
        point2.offsetX = valueHolder.takeText();
        xmlElement.getAttributeValue("y", valueHolder);
        point2.offsetY = valueHolder.takeText();
        valueHolder.release();
        return point2;
    }
}
