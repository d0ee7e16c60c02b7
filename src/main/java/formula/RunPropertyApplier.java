/*
 * Collects run-property elements for text, adding each element found to the inherited node list.
 * Direct sources are a run's a:rPr, the default run properties in a paragraph's a:pPr, or an
 * end-paragraph element taken as is. Inherited sources are the a:defRPr inside an a:lvlNpPr of a
 * list style. These are searched in the text body, then in matching placeholder shapes of each
 * parent part, and finally in the presentation's default text style. Every public entry except
 * applyFromParent clears the list first; applyFromParent adds to whatever the list already holds.
 */
package formula;

final class RunPropertyApplier extends PlaceholderRecord5 {
  public RunPropertyApplier() {}

  @Override
  public final void onReleased() {}

  public final boolean applyRunProps(final XmlElement xmlElement, final int n) {
    CurrencyData.releaseList(nodes);
    // Only a direct a:rPr child counts, and the level argument is not consulted.
    final XmlElement child = xmlElement.findChildNamed("a:rPr", 0);
    boolean b;
    if (child != null) {
      this.add(child);
      b = true;
    } else {
      b = false;
    }
    return b;
  }

  public final boolean applyParaProps(final XmlElement xmlElement, final int n) {
    CurrencyData.releaseList(nodes);
    final XmlElement child = xmlElement.findChildNamed("a:pPr", 0);
    boolean applyDefRPr;
    if (child != null) {
      applyDefRPr = this.applyDefRPr(child);
    } else {
      applyDefRPr = false;
    }
    return applyDefRPr;
  }

  /**
   * The given element itself becomes the run-property source, so this always reports success.
   */
  public final boolean applyEndParaRunProps(final XmlElement xmlElement, final int n) {
    CurrencyData.releaseList(nodes);
    this.add(xmlElement);
    return true;
  }

  public final boolean applyInherited(
      final SlidePart slidePart,
      final TextBoxInfo textBoxInfo,
      final XmlElement xmlElement,
      final int n) {
    CurrencyData.releaseList(nodes);
    // Unlike the paragraph-level applier, this always searches both the element's list style and
    // the parent chain, and returns true if either one matched.
    final boolean applyLstStyle = this.applyLstStyle(xmlElement, n);
    boolean b = applyLstStyle;
    if (this.applyFromParent(
        slidePart,
        textBoxInfo,
        n)) {
      b = true;
    }
    return b;
  }

  /**
   * Walks the hierarchy like the paragraph resolver. The root uses the default text style, and a
   * parent without the placeholder shape is skipped. A parent that has the shape adds its
   * text-body list style, and the recursion then continues above it.
   */
  public final boolean applyFromParent(final SlidePart slidePart, final TextBoxInfo textBoxInfo, final int n) {
    boolean applied = false;
    final SlidePart parent = slidePart.getParent();
    SlidePart slidePart2;
    if (parent == null) {
      final XmlElement defaultTextStyle = PresentationBuilder.getDefaultTextStyle(slidePart, textBoxInfo);
      boolean applyLevel;
      if (defaultTextStyle != null) {
        applyLevel = this.applyLevel(defaultTextStyle, n);
      } else {
        applyLevel = false;
      }
      applied = applyLevel;
      slidePart2 = parent;
    } else {
      final XmlElement shape = parent.findShape(textBoxInfo.getPlaceholder());
      if (shape == null) {
        applied = this.applyFromParent(
            parent,
            textBoxInfo,
            n);
        slidePart2 = parent;
      } else {
        applied = this.applyTxBody(shape, n);
        final TextBoxInfo textBoxInfo2 = new TextBoxInfo(
            shape,
            textBoxInfo);
        // The recursion is evaluated before applied, so the upward search is never short-circuited
        // by an earlier match.
        applied = this.applyFromParent(
            parent,
            textBoxInfo2,
            n) || applied;
        textBoxInfo2.release();
        slidePart2 = parent;
      }
    }
    if (slidePart2 != null) {
      slidePart2.release();
    }
    return applied;
  }

  private boolean applyTxBody(final XmlElement parent, final int n) {
    final XmlElement child = parent.findChildNamed("p:txBody", 0);
    boolean applyLstStyle = false;
    if (child != null) {
      applyLstStyle = this.applyLstStyle(
          child,
          n);
    }
    return applyLstStyle;
  }

  private boolean applyLstStyle(final XmlElement parent, final int n) {
    final XmlElement child = parent.findChildNamed("a:lstStyle", 0);
    boolean applyLevel = false;
    if (child != null) {
      applyLevel = this.applyLevel(child, n);
    }
    return applyLevel;
  }

  private boolean applyLevel(final XmlElement parent, final int n) {
    boolean b = false;
    // n + 1 turns the zero-based level into the element name: n = 1 looks for a:lvl2pPr.
    final StringValue stringValue =
        CurrencyData.formatWithInt(
            new StringValue("a:lvl%dpPr"),
            n + 1);
    final XmlElement childByValue = parent.findChildByValue(stringValue, 0);
    if (childByValue != null) {
      // A level entry counts only if it contains an a:defRPr; a level element without one yields
      // false.
      b = this.applyDefRPr(childByValue);
    }
    if (stringValue != null) {
      stringValue.release();
    }
    return b;
  }

  private boolean applyDefRPr(final XmlElement parent) {
    final XmlElement childByValue = parent.findChildByValue(new StringValue("a:defRPr"), 0);
    boolean b;
    if (childByValue != null) {
      this.add(childByValue);
      b = true;
    } else {
      b = false;
    }
    return b;
  }
}
