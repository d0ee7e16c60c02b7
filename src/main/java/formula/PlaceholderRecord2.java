/*
 * An XML element wrapper with a private constructor, so it is built only through create, which
 * constructs the instance and immediately parses it with the given context; it has no extra
 * resources to release.
 */
package formula;

final class PlaceholderRecord2 extends ShapeOptionReader {

  private PlaceholderRecord2(final XmlElement xmlElement) {
    super(xmlElement);
  }

  @Override
  public final void onReleased() {
  }

  public static PlaceholderRecord2 create(final XmlElement xmlElement,
      final ShapeContext parseContext) {
    final PlaceholderRecord2 element = new PlaceholderRecord2(xmlElement);
    element.parse(parseContext);
    return element;
  }
}
