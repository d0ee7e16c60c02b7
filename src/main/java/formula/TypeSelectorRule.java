/*
 * Turns matched text into a one-element list holding a TypeTool whose type is the byte parsed from
 * that text.
 */
package formula;

final class TypeSelectorRule extends NodeFactory {
  public TypeSelectorRule() {}

  public final @Override DocumentLayoutHelper resolve(StringValue s, MatchState r, Marker2 c) {
    final StringValue tab = r.textOf(s);
    final TypeTool res = new TypeTool(28);

    res.setType((byte) ColorUtil.parseByte(tab));

    // The text is released after parsing, and the list is returned on every path.
    if (tab != null) tab.release();
    return toList(res);
  }
}
