/*
 * Parses the matched text as an integer and narrows it to a byte, so 300 is stored as 44, in an
 * enum value record.
 */
package formula;

final class ByteFunction extends NodeFactory {
   public ByteFunction() {
   }

   @Override
   public final DocumentLayoutHelper resolve(StringValue formula, MatchState state, Marker2 marker) {
      StringValue text = state.textOf(formula);
      EnumValueRecord record = new EnumValueRecord();
      record.setValue((byte)ColorUtil.parseInteger(text));
      if (text != null) {
         text.release();
      }

      return record;
   }
}
