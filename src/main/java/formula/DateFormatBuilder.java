/*
 * A builder can be had only from create. It builds from an XmlElement, then calls readAll with the
 * context, so callers get a builder that has already been read.
 */
package formula;

final class DateFormatBuilder extends BaseColorElement {
    @Override
    public final void onReleased() {
    }

    private DateFormatBuilder(XmlElement element) {
        super(element);
    }

    public static DateFormatBuilder create(XmlElement element, ShapeContext context) {
        DateFormatBuilder builder = new DateFormatBuilder(element);
        builder.readAll(context);
        return builder;
    }
}
