/*
 * Reads the x and y attributes of a point element as text values, and frees both in onReleased.
 */
package formula;

final class Point4 extends ShapeOptionReader {
	private StringValue x;
	private StringValue y;

	private Point4(XmlElement element) {
        super(element);
        this.x = null;
        this.y = null;
    }
    @Override
    public final void onReleased(){
        if (x != null) {
            x.release();
            x = null;
        }
        if (y != null) {
            y.release();
            y = null;
        }
    }

	public static Point4 read(XmlElement element) {
        Point4 point = new Point4(element);
        // One holder serves both attributes: x is taken out before y is requested, and the holder
        // is released afterwards.
        ValueHolder holder = new ValueHolder();
        element.getAttributeValue("x", holder);
        point.x = holder.takeText();
        element.getAttributeValue("y", holder);
        point.y = holder.takeText();
        holder.release();
        return point;
	}
}
