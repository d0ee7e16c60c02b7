/*
 * Turns the matched text into a string value record after replacing each doubled quote with a
 * single one, so a""b becomes a"b. Both temporary strings are released once the record holds its
 * value.
 */
package formula;

final class QuoteFunction extends NodeFactory {
   public QuoteFunction() {
   }

   @Override
   public final DocumentLayoutHelper resolve(StringValue formula, MatchState state, Marker2 marker) {
      StringValue text = state.textOf(formula);
      StringValue unquoted = CurrencyData.replaceCopyStrings(text, "\"\"", "\"", true);
      StringValueRecord record = new StringValueRecord();
      record.setString(unquoted);
      if (unquoted != null) {
         unquoted.release();
      }

      if (text != null) {
         text.release();
      }

      return record;
   }
}
