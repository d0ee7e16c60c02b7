/*
 * Converts the matched text to a double value record. When textOf yields null, the record is
 * returned without setValue being called.
 */
package formula;

final class DoubleFunction extends NodeFactory {
   public DoubleFunction() {
   }

   @Override
   public final DocumentLayoutHelper resolve(StringValue formula, MatchState state, Marker2 marker) {
      StringValue text = state.textOf(formula);
      DoubleValueRecord record = new DoubleValueRecord();
      if (text != null) {
         record.setValue(text.toDouble());
         text.release();
      }

      return record;
   }
}
