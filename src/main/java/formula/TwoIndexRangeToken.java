package formula;

public final class TwoIndexRangeToken extends ExprNode {

   private byte lowIndex;
   private byte highIndex;
   private char lowChar;
   private char highChar;

   public final void setLowIndex(byte value) {
      this.lowIndex = value;
   }

   public final void setHighChar(char value) {
      this.highChar = value;
   }

   public TwoIndexRangeToken(int id) {
      super(id);
      this.lowIndex = 0;
      this.highIndex = 0;
      this.lowChar = 0;
      this.highChar = 0;
   }

   @Override // formula.ExprNode
   public final void onReleased() {
   }

   @Override // formula.ExprNode
   public final boolean readFrom(DataReader reader) {
      // Field order is lowIndex, highIndex, lowChar, highChar. writeTo uses the same order, so
      // both must change together.
      this.lowIndex = CurrencyData.readByte(reader);
      this.highIndex = CurrencyData.readByte(reader);
      this.lowChar = CurrencyData.readChar(reader);
      this.highChar = CurrencyData.readChar(reader);
      return true;
   }

   @Override // formula.ExprNode
   public final boolean writeTo(BinaryOutput out) {
      // Stops at the first failed write and returns false, though earlier fields may already be
      // written.
      boolean written = CurrencyData.writeByte(out, this.lowIndex);
      boolean result = false;
      if(written) {
         written = CurrencyData.writeByte(out, this.highIndex);
         if(written) {
            written = CurrencyData.writeChar(out, this.lowChar);
            if(written) {
               written = CurrencyData.writeChar(out, this.highChar);
               if(written) {
                  result = true;
               }
            }
         }
      }

      return result;
   }

   @Override // formula.ExprNode
   public final StringValue renderImpl(TokenEvaluator evaluator, EvalContext context, char srcLow, char srcHigh) {
      return CurrencyData.getEmptyString();
   }
}
