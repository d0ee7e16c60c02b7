package formula;

public final class TwoIndexRangeToken extends ExprNode {

   private byte lowIndex;
   private byte highIndex;
   private char lowChar;
   private char highChar;

   public final void setLowIndex(byte p0) {
      this.lowIndex = p0;
   }

   public final void setHighChar(char p0) {
      this.highChar = p0;
   }

   public TwoIndexRangeToken(int p0) {
      super(p0);
      this.lowIndex = 0;
      this.highIndex = 0;
      this.lowChar = 0;
      this.highChar = 0;
   }

   @Override // formula.ExprNode
   public final void onReleased() {
   }

   @Override // formula.ExprNode
   public final boolean readFrom(DataReader p0) {
      // Field order is lowIndex, highIndex, lowChar, highChar. writeTo uses the same order, so
      // both must change together.
      this.lowIndex = CurrencyData.readByte(p0);
      this.highIndex = CurrencyData.readByte(p0);
      this.lowChar = CurrencyData.readChar(p0);
      this.highChar = CurrencyData.readChar(p0);
      return true;
   }

   @Override // formula.ExprNode
   public final boolean writeTo(BinaryOutput p0) {
      // Stops at the first failed write and returns false, though earlier fields may already be
      // written.
      boolean written = CurrencyData.writeByte(p0, this.lowIndex);
      boolean result = false;
      if(written) {
         written = CurrencyData.writeByte(p0, this.highIndex);
         if(written) {
            written = CurrencyData.writeChar(p0, this.lowChar);
            if(written) {
               written = CurrencyData.writeChar(p0, this.highChar);
               if(written) {
                  result = true;
               }
            }
         }
      }

      return result;
   }

   @Override // formula.ExprNode
   public final StringValue renderImpl(TokenEvaluator p0, EvalContext p1, char p2, char p3) {
      StringValue empty = CurrencyData.getEmptyString();
      return empty;
   }
}
