/*
 * Builds a handler from an element's options that keeps the unquoted value of its "rad" option and
 * releases that value when the handler is released. Every other option is passed to ColorChoice2.
 * Instances are made only through create, which constructs the handler and then parses it.
 */
package formula;

final class MathRadicalHandler extends ColorChoice2 {
    private MathRadicalHandler(XmlElement element) { 
        super(element);

        _radicalHandler = null;
    }

    private StringValue _radicalHandler = null;

    @Override
    public final void onReleased() { 
        // Releases the stored value once and clears it, so a second dispose does nothing.
        if (_radicalHandler != null) {
            _radicalHandler.release();
            _radicalHandler = null;
        }
    }

    public static MathRadicalHandler create(XmlElement parent, ShapeContext context) {
        MathRadicalHandler handl = new MathRadicalHandler(parent);
        // Parsing runs after construction, so readOption fills the field after the constructor has
        // set it to null.
        handl.parse(context);
        return handl;
    }

    @Override
    public final boolean readOption(LiteralValue literal, ShapeContext context) {
        boolean handled = true;

        if (literal.hasName("rad")) {
            // Returning true marks the option as handled, and the base class is not consulted for
            // it.
            _radicalHandler = literal.unquoted(true);
        } else {
            handled = super.readOption(literal, context);
        }

        return handled;
    }
}
