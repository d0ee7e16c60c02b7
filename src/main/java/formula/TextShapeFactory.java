/*
 * Builds a LineFormatContainer subclass over a text body element and attaches it to a ShapeContext
 * in one step. The constructor is private, so create is the only way to obtain one.
 */
package formula;

final class TextShapeFactory extends LineFormatContainer {

                private TextShapeFactory(XmlElement textBodyNode) {
                                super(textBodyNode);
                }
                @Override
                public final void onReleased() {
                }
                public static TextShapeFactory create(XmlElement node, ShapeContext context) {
                                TextShapeFactory factory = new TextShapeFactory(node);
                                factory.attach(context);
                                return factory;
                }
}
