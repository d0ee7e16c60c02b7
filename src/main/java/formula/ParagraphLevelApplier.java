/*
 * Collects the paragraph-property elements that apply to a paragraph at a given outline level.
 * Each match is added to the inherited node list, with the nearest source first.
 * readParagraphLevel reads a paragraph's own a:pPr and its lvl attribute. applyWithParagraph and
 * applyFromParent gather level styles from the text body's list style and, through resolveLevel,
 * from matching placeholder shapes in each parent part, up to the presentation's default text
 * style. Every public entry point first releases the list, so results never carry over from one
 * paragraph to the next.
 */
package formula;

final class ParagraphLevelApplier extends BulletFormat {
  public ParagraphLevelApplier() {}

  @Override
  public final void onReleased() {}

  /**
   * Returns whether the element has an a:pPr child. A missing child, or a lvl attribute reported
   * as -1, leaves the level at 0.
   */
  public final boolean readParagraphLevel(final XmlElement xmlElement) {
    CurrencyData.releaseList(nodes);
    boolean b = false;
    final XmlElement child = xmlElement.findChildNamed("a:pPr", 0);
    int level = 0;
    if (child != null) {
      b = true;
      this.add(child);
      final int attributeType = child.getAttributeType("lvl");
      if (attributeType != -1) {
        level = attributeType;
      }
    }
    this.level = level;
    return b;
  }

  public final boolean applyWithParagraph(
      final SlidePart slidePart,
      final TextBoxInfo textBoxInfo,
      final XmlElement xmlElement,
      final int n) {
    CurrencyData.releaseList(nodes);
    this.level = n;
    // The element's own list style wins outright: the parent chain is searched only when the list
    // style has no entry for this level.
    final boolean applyLstStyle = this.applyLstStyle(xmlElement, n);
    boolean b = true;
    if (!applyLstStyle) {
      b = this.resolveLevel(
          slidePart,
          textBoxInfo,
          n);
    }
    return b;
  }

  public final boolean applyFromParent(final SlidePart slidePart, final TextBoxInfo textBoxInfo, final int level) {
    CurrencyData.releaseList(nodes);
    this.level = level;
    return this.resolveLevel(
        slidePart,
        textBoxInfo,
        level);
  }

  /**
   * Recurses from a part to its parent. At the root, where there is no parent, the default text
   * style supplies the last candidate. A parent with no shape for this placeholder is skipped, and
   * the search goes on to the grandparent with the same placeholder info.
   */
  private boolean resolveLevel(final SlidePart slidePart, final TextBoxInfo textBoxInfo, final int n) {
    boolean applied = false;
    final SlidePart parent = slidePart.getParent();
    SlidePart slidePart2;
    if (parent == null) {
      final XmlElement defaultTextStyle = PresentationBuilder.getDefaultTextStyle(slidePart, textBoxInfo);
      boolean applyLevelStyle;
      if (defaultTextStyle != null) {
        applyLevelStyle = this.applyLevelStyle(defaultTextStyle, n);
      } else {
        applyLevelStyle = false;
      }
      applied = applyLevelStyle;
      slidePart2 = parent;
    } else {
      final XmlElement shape = parent.findShape(textBoxInfo.getPlaceholder());
      if (shape == null) {
        applied = this.resolveLevel(
            parent,
            textBoxInfo,
            n);
        slidePart2 = parent;
      } else {
        // The parent shape's own list style is added before the recursion, so nearer levels come
        // before farther ones in the list.
        applied = this.applyTxBody(shape, n);
        final TextBoxInfo textBoxInfo2 = new TextBoxInfo(
            shape,
            textBoxInfo);
        // The recursion sits to the left of || so it always runs, even when this shape already
        // matched.
        applied = this.resolveLevel(
            parent,
            textBoxInfo2,
            n) || applied;
        textBoxInfo2.release();
        slidePart2 = parent;
      }
    }
    // In the root branch slidePart2 is null, so only a parent obtained from getParent is released.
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
    boolean applyLevelStyle = false;
    if (child != null) {
      applyLevelStyle = this.applyLevelStyle(child, n);
    }
    return applyLevelStyle;
  }

  private boolean applyLevelStyle(final XmlElement parent, final int n) {
    boolean b = false;
    // Levels are zero-based but element names are one-based: n = 0 looks for a:lvl1pPr and n = 2
    // for a:lvl3pPr.
    final StringValue stringValue =
        CurrencyData.formatWithInt(
            new StringValue("a:lvl%dpPr"),
            n + 1);
    final XmlElement childByValue = parent.findChildByValue(stringValue, 0);
    if (childByValue != null) {
      b = true;
      this.add(childByValue);
    }
    if (stringValue != null) {
      stringValue.release();
    }
    return b;
  }
}
