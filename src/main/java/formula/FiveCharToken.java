/*
 * Token holding five chars that are read and written in a fixed order. Only firstChar is settable,
 * which OptionalToken.copy uses to carry its matchChar over. Rendering looks up a name for
 * firstChar and combines it with ColorUtil text 23; the other four chars never affect the output.
 */
package formula;

public final class FiveCharToken extends ExprNode {
   private char firstChar = 0;
   private char secondChar = 0;
   private char thirdChar = 0;
   private char fourthChar = 0;
   private char fifthChar = 0;

   public final void setFirstChar(char firstChar) {
      this.firstChar = firstChar;
   }

   public FiveCharToken(int flags) {
      super(flags);
   }

   @Override
   public final void onReleased() {
   }

   @Override
   public final boolean readFrom(DataReader reader) {
      // The read order here must match the write order in writeTo; swapping fields would corrupt
      // the round trip.
      this.firstChar = CurrencyData.readChar(reader);
      this.secondChar = CurrencyData.readChar(reader);
      this.thirdChar = CurrencyData.readChar(reader);
      this.fourthChar = CurrencyData.readChar(reader);
      this.fifthChar = CurrencyData.readChar(reader);
      return true;
   }

   @Override
   public final boolean writeTo(BinaryOutput out) {
      // The && chain stops at the first failed write and reports false.
      return CurrencyData.writeChar(out, this.firstChar)
            && CurrencyData.writeChar(out, this.secondChar)
            && CurrencyData.writeChar(out, this.thirdChar)
            && CurrencyData.writeChar(out, this.fourthChar)
            && CurrencyData.writeChar(out, this.fifthChar);
   }

   @Override
   public final StringValue renderImpl(TokenEvaluator evaluator, EvalContext context, char rowDelta, char colDelta) {
      TextBuffer text;
      // firstChar selects the name; the second argument true is passed to the lookup unchanged.
      StringValue prefix = context.names.getName(this.firstChar, true);
      if (prefix == null) {
         // With no name the output is text 23 alone, without any "!" separator.
         text = CurrencyData.newBuilderFromElc(ColorUtil.getText(23), false);
      } else {
         // With a name N the result becomes N, then "!", then text 23; N is released once copied
         // into the buffer.
         text = CurrencyData.newBuilderFromElc(prefix, false);
         if (prefix != null) {
            prefix.release();
         }

         // If building from the name gave no buffer, an empty one is used so the appends below
         // still have a target.
         if (text == null) {
            text = new TextBuffer();
         }

         CurrencyData.appendIfPresent(text, new StringValue("!"));
         StringValue suffix = ColorUtil.getText(23);
         if (text == null) {
            text = new TextBuffer();
         }

         CurrencyData.appendIfPresent(text, suffix);
      }

      return text;
   }
}
