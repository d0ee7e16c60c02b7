/*
 * Looks up a character style for owner from up to five sources in a fixed order: the alternate
 * style's paragraph style, the owner's own style, its parent style, a bullet-list paragraph chosen
 * by level, and the host document's style. The tried flags are kept across calls, so repeated
 * calls on one instance walk further down the chain and return null once every source is used. The
 * fromParent and fromCell settings given to the constructor decide whether the first and last
 * sources apply.
 */
package formula;

class CellStyleResolver extends DocumentLayoutHelper {

  private CharStyle owner = null;
  private boolean fromCell = false;
  private boolean fromParent = false;
  private boolean inheritedTried = false;
  private boolean hyperlinkTried = false;
  private boolean cellTried = false;
  private boolean styleTried = false;
  private boolean referenceTried = false;


  public CellStyleResolver(CharStyle owner, boolean cell, boolean parent) {
    this.owner = owner;
    this.fromCell = cell;
    this.fromParent = parent;
    this.inheritedTried = false;
    this.hyperlinkTried = false;
    this.cellTried = false;
    this.styleTried = false;
    this.referenceTried = false;
  } // CellStyleResolver


  //---------------------------------------------------------------------------

  @Override
  public void onReleased() {
  } // onReleased


  public final CharStyle resolveDefault() {
    // For callers that do not need the default flag; the flag is computed and then dropped.
    FlagHolder is_default = new FlagHolder(false);
    return resolveRef(/*out*/is_default);
  } // resolveDefault


  // Each source is tried at most once; later calls continue with the next one.
  public CharStyle resolveRef(/*out*/FlagHolder is_default) {
    CharStyle result = null;
    boolean is_default2 = false;

    // The inherited source is marked as tried even when fromParent is false, so it is skipped for
    // good.
    if (!this.inheritedTried) {
      this.inheritedTried = true;
      if (this.fromParent) {
        TextStyleState pps = this.owner.getAltStyle();
        if (pps != null) {
          result = pps.getParagraphStyle();
        }
      }
    } // if

    if (result == null && !this.hyperlinkTried) {
      this.hyperlinkTried = true;
      TextStyleState cps = this.owner.getStyle();
      if (cps != null) {
        boolean is_hyperlink = false;
        // The Hyperlink style of an attached layout node is ignored.

        if (CurrencyData.textEquals(cps.getText(), "Hyperlink")) {
          final DocumentLayoutHelper owner = this.owner.getChild();
          if (owner instanceof LayoutNode) {
            LayoutNode shape = (LayoutNode)owner;
            is_hyperlink = shape.isAttached();
          }
        }

        if (!is_hyperlink) {
          result = cps.getParagraphStyle();
          // is_default ends up true for results from the own style, the parent style and the host
          // style, and false for the inherited and bullet-list results.
          is_default2 = (result != null);
        }
      }
    }

    if (result == null && !this.cellTried) {
      this.cellTried = true;
      result = this.owner.getParentStyle();
      is_default2 = (result != null);
    }

    // Attention: Called before referenceTried
    if (result == null && !this.styleTried) {
      this.styleTried = true;

      DocumentLayoutHelper owner = this.owner.getChild();
      // A TextShape child supplies the backing formula node, a Paragraph child is used as it is,
      // and any other child ends this step with no result.
      LayoutNode shape = (owner instanceof TextShape) ? this.owner.getBackingFormula() :
        (owner instanceof Paragraph) ? (Paragraph) owner : (Paragraph) null;
      if (shape != null) {
        final Paragraph2 paragraph = shape.getStyle();

        if (paragraph != null) {
          final Document host = shape.getHost();
          if (host instanceof ListParagraph) {
            final TextStyleHolder bulletStyle = ((ListParagraph) host).bulletList;
            if (bulletStyle instanceof BulletEntryList) {
              result = ((BulletEntryList)bulletStyle).getParagraph(paragraph.level);
            }
          }
        }
      }
    } // if

    if (result == null && !this.referenceTried) {
      this.referenceTried = true;

      if (this.fromCell) {
        DocumentLayoutHelper owner = this.owner.getChild();
        if (owner instanceof LayoutNode) {
          final Document prototype = ((LayoutNode) owner).getHost();
          if (prototype != null) {
            result = prototype.style;
            is_default2 = (result != null);
          }
        }
      }
    } // if

    is_default.enabled = is_default2;

    return result;
  } // resolveRef


} // class CellStyleResolver
