/*
 * Shape option reader that keeps the value of option a as a task string and releases it in
 * onReleased; create builds it and binds the context.
 */
package formula;

final class TextEditAction extends ShapeOptionReader {
    private TextEditAction(final XmlElement node) {
        super(node);
        task = null;
    }

    private StringValue task = null;

    @Override
    public final void onReleased() {
        // Releases once and clears the field, so a second call does nothing.
        if (task != null) {
            task.release();
            task = null;
        }
    }

    public static TextEditAction create(final XmlElement element, final ShapeContext context) {
        TextEditAction action = new TextEditAction(element);
        action.bindContext(context);
        return action;
    }

    @Override
    public final boolean readOption(final LiteralValue option, final ShapeContext context)
    {
        boolean handled = true;
        // Only option a is handled here and returns true; every other option goes to the base
        // reader, whose result is returned.
        if (option.hasName("a")) {
            task = option.unquoted(true);
        }
        else {
            handled = super.readOption(option, context);
        }
        return handled;
    }

}
