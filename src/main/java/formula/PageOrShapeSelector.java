/*
 * Picks the child from the header's record type: a page atom for the visual page code, or a visual
 * shape selector for the visual shape code.
 */
package formula;

final class PageOrShapeSelector extends ChainAtom {
  public PageOrShapeSelector() { }

  @Override
  public final boolean selectChild(ByteArraySource source, DrawingState state) {
    boolean result = false;

    switch (RecordTypes.fromCode(style.recordType)) {
      case RT_VisualPageAtom:
        this.child = new PageAtom();
        result = true;
        break;
      case RT_VisualShapeAtom:
        this.child = new VisualShapeSelector();
        result = true;
        break;
      // Any other record type leaves child unset and returns false, so ChainAtom.readBody reads
      // nothing.
      default:
        break;
    }

    return result;
  }
}
