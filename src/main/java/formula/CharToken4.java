/*
 * Token holding one char that is serialized as a single char field. onReleased is empty because
 * there is nothing to free, and rendering ignores the value and always yields the empty string.
 */
package formula;

public final class CharToken4 extends ExprNode {
   private char value = 0;

   public CharToken4(int flags) {
      super(flags);
   }

   @Override
   public final void onReleased() {
   }

   @Override
   public final boolean readFrom(DataReader reader) {
      // readFrom stores whatever char is read and returns true without checking the result.
      this.value = CurrencyData.readChar(reader);
      return true;
   }

   @Override
   public final boolean writeTo(BinaryOutput out) {
      return CurrencyData.writeChar(out, this.value);
   }

   @Override
   public final StringValue renderImpl(TokenEvaluator evaluator, EvalContext context, char rowDelta, char colDelta) {
      return CurrencyData.getEmptyString();
   }
}
