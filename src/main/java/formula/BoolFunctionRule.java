package formula;

final class BoolFunctionRule extends NodeFactory {

   @Override // formula.NodeFactory
   public final DocumentLayoutHelper resolve(StringValue p0, MatchState p1, Marker2 p2) {
      StringValue text = p1.textOf(p0);
      BooleanRule token = new BooleanRule(29);
      // Any text other than TRUE, as compared by equalsString, gives a false token.
      boolean isTrue = CurrencyData.equalsString(text, "TRUE");
      token.setValue(isTrue);

      if(text != null) {
         text.release();
      }

      DocumentLayoutHelper result = toList(token);
      return result;
   }
}
