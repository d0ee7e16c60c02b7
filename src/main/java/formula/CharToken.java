/*
 * Token holding one char that is read and written as a single char field. onReleased has nothing
 * to drop, and rendering ignores the value and always returns the empty string.
 */
package formula;

public final class CharToken extends ExprNode {
   private char value = 0;

   public CharToken(int flags) {
      super(flags);
   }

   @Override
   public final void onReleased() {
   }

   @Override
   public final boolean readFrom(DataReader reader) {
      // readFrom always reports success; the read result is not checked.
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
