package formula;

final class DoubleFunction extends NodeFactory {
   public DoubleFunction() {
   }

   @Override
   public final DocumentLayoutHelper resolve(StringValue formula, MatchState state, Marker2 marker) {
      StringValue text = state.textOf(formula);
      // The number is read before text is released below.
      double number = text.toDouble();
      if (text != null) {
         text.release();
      }

      DoubleValueRecord record = new DoubleValueRecord();
      record.setValue(number);
      return record;
   }
}
