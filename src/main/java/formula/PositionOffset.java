/*
 * Holds the text content of a position child, such as the wp:align and wp:posOffset elements read
 * by the position classes, and frees that text when released.
 */
package formula;

final class PositionOffset extends ShapeOptionReader {
    public StringValue offset;

    private PositionOffset(XmlElement element) {
        super(element);
        this.offset = null;
    }
    @Override
    public final void onReleased(){
        if (offset != null) {
            offset.release();
            offset = null;
        }
    }

	public static PositionOffset read(XmlElement element) {
        PositionOffset ret = new PositionOffset(element);
        ret.offset = element.getText(true);
        return ret;
	}
}
