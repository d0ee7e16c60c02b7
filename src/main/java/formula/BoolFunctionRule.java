package formula;

final class BoolFunctionRule extends NodeFactory {

   @Override // formula.NodeFactory
   public final DocumentLayoutHelper resolve(StringValue formulaText, MatchState match, Marker2 marker) {
      StringValue text = match.textOf(formulaText);
      BooleanRule token = new BooleanRule(29);
      // Any text other than TRUE, as compared by equalsString, gives a false token.
      boolean isTrue = CurrencyData.equalsString(text, "TRUE");
      token.setValue(isTrue);

      if(text != null) {
         text.release();
      }

      return toList(token);
   }
}
