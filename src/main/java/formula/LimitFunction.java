/*
 * Keeps the unquoted value of a "lim" option read from an XML element and passes every other
 * option to the base reader; create builds the reader and runs init with the context before
 * returning it.
 */
package formula;

final class LimitFunction extends ShapeOptionReader {
    /* value of the "lim" option */
    private StringValue limit;

    private LimitFunction(final XmlElement element)
    {
        super(element);
        limit = null;
    }

    @Override
    public final void onReleased() {
        // Releasing and then clearing the value means a second call does nothing.
        if (limit != null) {
            limit.release();
            limit = null;
        }
    }

    public static LimitFunction create(final XmlElement element, ShapeContext context) {
        final LimitFunction _result = new LimitFunction(element);
        _result.init(context);
        return _result;
    }

    @Override
    public final boolean readOption(final LiteralValue in_option, ShapeContext context) {
        boolean _result = true;

        if (in_option.isNamed("lim")) {
            /* value of the "lim" option */
            limit = in_option.unquoted(true);
        }
        else {
            _result = super.readOption(in_option, context);
        }

        return _result;
    }
}
