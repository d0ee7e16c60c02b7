package formula;

/**
 * Holder created from an element and initialized from a context.
 *
 * @see TableStyleHolder
 */
final class ShapeLoader extends TableStyleHolder {
    /**
     * The constructor is private, so every loader comes from create with its style already read.
     */
    private ShapeLoader(XmlElement element) {
            super(element);
    }

    /** Nothing to release. */
    @Override
    public final void onReleased() {
    }

    /** Instantiates the loader with the provided XML element and context. */
    public static ShapeLoader create(XmlElement element, ShapeContext context) {
        ShapeLoader loader = new ShapeLoader(element);
        // The style is read immediately, so the caller never receives a loader that has not yet
        // read its style.
        loader.readAll(context);
        return loader;
    }
}
