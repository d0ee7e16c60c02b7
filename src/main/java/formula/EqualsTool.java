/*
 * Renders an equals sign through concatRepeat with the evaluator and keeps no state of its own.
 */
package formula;

public final class EqualsTool extends ExprNode {
  public EqualsTool(int flags) { super(flags); }

  public final @Override void onReleased() {}

  public final @Override StringValue renderImpl(TokenEvaluator s, EvalContext c, char f, char g) {
    final StringValue tab = new StringValue("=");
    return concatRepeat(s, tab);
  }
}
