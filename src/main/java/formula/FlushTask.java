/*
 * Wraps an XmlElement as a ShapeOptionReader; create constructs one and binds it to a ShapeContext
 * before returning it.
 */
package formula;

final class FlushTask extends ShapeOptionReader {
    private FlushTask(XmlElement element) {
        super(element);
    }

    @Override
    public final void onReleased() {
    }

    public static FlushTask create(XmlElement element, ShapeContext context) {
        FlushTask flushTask = new FlushTask(element);
        flushTask.bind(context);
        return flushTask;
    }
}
