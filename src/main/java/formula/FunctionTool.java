/*
 * Builds function-call text from an evaluator's pending results and operators. It pops the
 * arguments, joins them, wraps them in a name and parentheses, and lets queued operators modify
 * those pieces.
 */
package formula;

class FunctionTool extends ExprNode {
  public FunctionTool(int flags) { super(flags); }

  public @Override void onReleased() {}

  public static StringValue buildCall(TokenEvaluator tab, StringValue id, int len) {
    StringValue res = null;

    // Returns null when fewer results than len are available, before anything is popped.
    if (CurrencyData.sizeOf(tab.results) < len) return res;

    final TextBuffer out = CurrencyData.newBuilder();
    final boolean namedFunc = CurrencyData.equalsIgnoreCaseString(id, "NAMED.FUNCTION");

    // NAMED.FUNCTION, in any letter case, counts its name as one of the len items. So with len 3,
    // two arguments are popped and then the name.
    if (namedFunc) len--;

    int i = 0;

    StringValue k;

    // arguments are popped in reverse order, so each one is prepended
    for (i = 0; i < len; i++) {
      if (i > 0) CurrencyData.prependChar(out, ',');

      k = tab.popResult();
      CurrencyData.prepend(out, k);
      if (k != null) k.release();
    }

    if (namedFunc) {
      k = tab.popResult();
      if (k != null) {
        res = ColorUtil.formatName(k);
        if (k != null) k.release();
        id = res;
      } else {
        res = k;
      }
    }

    StringValue l = CurrencyData.copyElcOrDefault(id, false, TriBool._invalid_bool);
    StringValue open = CurrencyData.stringOf("(", false);
    StringValue close = CurrencyData.stringOf(")", false);

    // All queued operators are drained. Kinds 2 and 3 modify the open paren, kinds 0, 1 and 6 the
    // name, and kinds 4 and 5 the close paren; other kinds are released without effect.
    while (tab.hasOperators()) {
      OperatorToken g = tab.popOperator();
      switch (g.kind) {
        case 2:
        case 3:
          open = g.apply(open);
          break;
        case 0:
        case 1:
        case 6:
          l = g.apply(l);
          break;
        case 4:
        case 5:
          close = g.apply(close);
          break;
      }

      if (g != null) g.release();
    }

    // The final order is name, open paren, arguments, close paren, for example SUM(a,b).
    CurrencyData.appendIfPresent(out, close);
    CurrencyData.prepend(out, open);
    CurrencyData.prepend(out, l);

    if (close != null) close.release();
    if (open != null) open.release();
    if (l != null) l.release();

    if (res != null) res.release();
    return out;
  }
}
