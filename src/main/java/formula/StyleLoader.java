/*
 * Builds a reader over an XML element and parses it at once; the private constructor makes create
 * the only way in.
 */
package formula;

final class StyleLoader extends ShapeOptionReader {
    private StyleLoader(XmlElement xmlElement) {
        super(xmlElement);
    }

    @Override
    public final void onReleased() {
    }

    public static StyleLoader create(XmlElement xmlElement, ShapeContext parseContext) {
        StyleLoader styleLoader = new StyleLoader(xmlElement);
        styleLoader.parse(parseContext);
        return styleLoader;
    }
}
