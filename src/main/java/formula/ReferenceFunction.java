/*
 * Resolves to whatever the match's child 1 resolves to, passing formula and marker through
 * unchanged; the other children are ignored.
 */
package formula;

final class ReferenceFunction extends NodeFactory {
   public ReferenceFunction() {
   }

   @Override
   public final DocumentLayoutHelper resolve(StringValue formula, MatchState state, Marker2 marker) {
      return ((MatchState)CurrencyData.getAt(state.children, 1)).resolve(formula, marker);
   }
}
