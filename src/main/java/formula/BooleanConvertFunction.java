/*
 * Turns the matched text into a boolean value record that is true only when the text matches
 * "TRUE", then releases the text.
 */
package formula;

final class BooleanConvertFunction extends NodeFactory {
   public BooleanConvertFunction() {
   }

   @Override
   public final DocumentLayoutHelper resolve(StringValue formula, MatchState state, Marker2 marker) {
      StringValue text = state.textOf(formula);
      BooleanValueRecord record = new BooleanValueRecord();
      record.setValue(CurrencyData.textEquals(text, "TRUE"));
      if (text != null) {
         text.release();
      }

      return record;
   }
}
