/*
 * Token holding a single char that round-trips through readFrom and writeTo as one char field. It
 * has nothing to release and always renders as the empty string.
 */
package formula;

public final class CharToken2 extends ExprNode {
   private char value = 0;

   public CharToken2(int flags) {
      super(flags);
   }

   @Override
   public final void onReleased() {
   }

   @Override
   public final boolean readFrom(DataReader reader) {
      // The value is stored as read, and readFrom returns true unconditionally.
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
