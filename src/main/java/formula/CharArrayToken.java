/*
 * Token holding a char length and a char buffer read and written together. The buffer always
 * carries one more char than the length field says. Rendering ignores the content and returns the
 * empty string.
 */
package formula;

public final class CharArrayToken extends ExprNode {
   private char length = 0;
   private char[] chars = null;

   public CharArrayToken(int flags) {
      super(flags);
   }

   @Override
   public final void onReleased() {
      this.chars = null;
   }

   @Override
   public final boolean readFrom(DataReader reader) {
      char size = CurrencyData.readChar(reader);
      this.length = size;
      // The buffer holds size + 1 chars: a length of 5 reads 6 chars. writeTo writes length + 1
      // back, so both sides must change together.
      this.chars = new char[size + 1];
      CurrencyData.readChars(reader, (char[])this.chars, size + 1);
      return true;
   }

   @Override
   public final boolean writeTo(BinaryOutput out) {
      boolean result;
      if (CurrencyData.writeChar(out, this.length)
            && CurrencyData.writeChars(out, (char[])this.chars, 0, this.length + 1)) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public final StringValue renderImpl(TokenEvaluator evaluator, EvalContext context, char rowDelta, char colDelta) {
      return CurrencyData.getEmptyString();
   }
}
