/*
 * Token holding four chars that are read and written in order. CharClassToken.copy and
 * CharSetToken.copy produce this type. Rendering ignores the fields and returns ColorUtil text 23.
 */
package formula;

public final class FourCharToken extends ExprNode {
   private char firstChar = 0;
   private char secondChar = 0;
   private char thirdChar = 0;
   private char fourthChar = 0;

   public FourCharToken(int flags) {
      super(flags);
   }

   @Override
   public final void onReleased() {
   }

   @Override
   public final boolean readFrom(DataReader reader) {
      // Order matters: writeTo emits the same four fields in the same sequence.
      this.firstChar = CurrencyData.readChar(reader);
      this.secondChar = CurrencyData.readChar(reader);
      this.thirdChar = CurrencyData.readChar(reader);
      this.fourthChar = CurrencyData.readChar(reader);
      return true;
   }

   @Override
   public final boolean writeTo(BinaryOutput out) {
      return CurrencyData.writeChar(out, this.firstChar)
            && CurrencyData.writeChar(out, this.secondChar)
            && CurrencyData.writeChar(out, this.thirdChar)
            && CurrencyData.writeChar(out, this.fourthChar);
   }

   @Override
   public final StringValue renderImpl(TokenEvaluator evaluator, EvalContext context, char rowDelta, char colDelta) {
      StringValue text = ColorUtil.getText(23);
      if (text != null) {
         // The shared text is retained before it is returned, so the caller owns one reference it
         // can release.
         text.retain();
      }

      return text;
   }
}
