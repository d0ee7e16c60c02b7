/*
 * Builds one span token from a matched pair: the first child yields a sheet name and the second
 * the bounds text. When the sheet matches a known name and the bounds parse, the token carries the
 * sheet value and the bounds; otherwise the result is null.
 */
package formula;

final class SpanRule extends NodeFactory {
  public SpanRule() {}

  public final @Override DocumentLayoutHelper resolve(StringValue s, MatchState r, Marker2 c) {
    final ContextHolder h = (ContextHolder) c;
    final MatchState tab = (MatchState) CurrencyData.firstChild(r.children);
    final StringValue k = FormulaGrammar.getSheetName(tab, s);

    final MatchState l = (MatchState) CurrencyData.secondChild(r.children);
    final StringValue m = l.textOf(s);

    final CharValue n = new CharValue((char) 0);
    final IntHolder2 o = new IntHolder2(0);
    final IntHolder2 p = new IntHolder2(0);
    final FlagHolder q = new FlagHolder(false);
    final FlagHolder endFlag = new FlagHolder(false);

    final EvalContext g = h.getContext();
    final boolean f = g.names.matchSheet(k, n);
    // Bounds are parsed only after the sheet has matched.
    final boolean e = f && ColorUtil.parseBounds(m, o, p, q, endFlag);

    ValueList result;
    if (f && e) {
      final CharNode toks = new CharNode(90);
      toks.setCurrent(n.value);

      final BoundedGeometry bounds = toks.getState();

      // The second parsed value becomes the start value and the first becomes the end index; both
      // flags are stored inverted.
      bounds.start.value = (char) p.value;
      bounds.end.index = (char) o.value;
      bounds.end.locked = !endFlag.enabled;
      bounds.end.hidden = !q.enabled;

      result = toList(toks);
    } else result = null;

    // Both texts are released whether or not a token was built.
    if (k != null) k.release();
    if (m != null) m.release();
    return result;
  }
}
