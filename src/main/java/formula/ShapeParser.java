/*
 * Binds a shape element to its properties, style and picture-fill children. It then links the
 * shape to the matching shape in the nearest ancestor part, building a chain that follows the part
 * hierarchy. The chain is built recursively: each ancestor shape found gets its own parser, which
 * in turn searches further up from its own part.
 */
package formula;

public final class ShapeParser extends ShapeProperties2 {
  @Override
  public final void onReleased() {}

  public final void parse(final SlidePart slidePart, final XmlElement xmlElement, final XmlElement xmlElement2) {
    this.node = xmlElement;
    if (this.node != null) {
      final StringValue namespace = this.node.prefix();
      // Group shapes keep their properties under grpSpPr, so that name is tried when spPr is
      // absent.
      this.shapeProperties = this.node.findQualifiedChild(namespace, "spPr", 0);
      if (this.shapeProperties == null) {
        this.shapeProperties = this.node.findQualifiedChild(namespace, "grpSpPr", 0);
      }
      this.styleNode = this.node.findQualifiedChild(namespace, "style", 0);
      this.blipFillNode = this.node.findQualifiedChild(namespace, "blipFill", 0);
      if (this.blipFillNode == null) {
        // A picture wrapped in markup-compatibility content keeps its blipFill under mc:Choice.
        // The mc:Fallback alternative is stored separately in extraNode.
        final XmlElement qualifiedChild = this.node.findQualifiedChild(new StringValue("mc"), "AlternateContent", 0);
        if (qualifiedChild != null) {
          final XmlElement qualifiedChild2 = qualifiedChild.findQualifiedChild(new StringValue("mc"), "Choice", 0);
          if (qualifiedChild2 != null) {
            this.blipFillNode = qualifiedChild2.findQualifiedChild(namespace, "blipFill", 0);
          }
          final XmlElement qualifiedChild3 = qualifiedChild.findQualifiedChild(new StringValue("mc"), "Fallback", 0);
          if (qualifiedChild3 != null) {
            this.extraNode = qualifiedChild3.findQualifiedChild(namespace, "blipFill", 0);
          }
        }
      }
      if (namespace != null) {
        namespace.release();
      }
    }
    // Walk up the part hierarchy until an ancestor holds the matching shape.
    final ValueList defaultBag = CurrencyData.newDefault();
    SlidePart slideParent = slidePart;
    // The continue after a null parent ends the loop, because the loop condition is checked again.
    // The first ancestor holding the shape stops the search.
    while (slideParent != null) {
      slideParent = slideParent.getParent();
      if (slideParent == null) {
        continue;
      }
      // Each visited ancestor is added to the bag, which is cleared and released once the search
      // ends.
      CurrencyData.addPart(defaultBag, slideParent, false);
      final XmlElement shape =
          slideParent.findShape(
              xmlElement2);
      if (shape != null) {
        final ShapeParser parent = new ShapeParser();
        parent.parse(
            slideParent,
            shape,
            xmlElement2);
        this.parent = parent;
        break;
      }
    }
    CurrencyData.clearValueList(defaultBag);
    if (defaultBag != null) {
      defaultBag.release();
    }
  }
}
