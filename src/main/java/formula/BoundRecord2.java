/*
 * Wraps an XML element; create builds one through the private constructor and parses it with the
 * given context before returning it.
 */
package formula;

final class BoundRecord2 extends TableStyleHolder {
    private BoundRecord2(XmlElement element) {
        super(element);
    }

    @Override
    public final void onReleased() {
    }

	public static BoundRecord2 create(XmlElement element,ShapeContext context) {
		BoundRecord2 result=new BoundRecord2(element);
		result.parse(context);
		return result;
	}
}
