/*
 * Token holding a single char that is read and written unchanged as one char field. It releases
 * nothing, and whatever its value, it always renders as the empty string.
 */
package formula;

public final class CharToken3 extends ExprNode {
   private char value = 0;

   public CharToken3(int flags) {
      super(flags);
   }

   @Override
   public final void onReleased() {
   }

   @Override
   public final boolean readFrom(DataReader reader) {
      // The read result is not validated; success is always reported.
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
