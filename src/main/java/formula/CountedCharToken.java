package formula;

public final class CountedCharToken extends ExprNode {

   private int index;
   private char character;

   public CountedCharToken(int precedence) {
      super(precedence);
      this.index = 0;
      this.character = 0;
   }

   @Override // formula.ExprNode
   public final void onReleased() {
   }

   /**
    * Stream layout is an int32 index followed by one char. writeTo keeps this order and fails if
    * either write fails.
    */
   @Override // formula.ExprNode
   public final boolean readFrom(DataReader in) {
      this.index = CurrencyData.readInt32(in);
      this.character = CurrencyData.readChar(in);
      return true;
   }

   @Override // formula.ExprNode
   public final boolean writeTo(BinaryOutput out) {
      boolean written = CurrencyData.writeInt32(out, this.index);
      boolean result = false;
      if(written) {
         written = CurrencyData.writeChar(out, this.character);
         if(written) {
            result = true;
         }
      }

      return result;
   }
}
