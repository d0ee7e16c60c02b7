package formula;

public final class CountedCharToken extends ExprNode {

   private int index;
   private char character;

   public CountedCharToken(int p0) {
      super(p0);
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
   public final boolean readFrom(DataReader p0) {
      this.index = CurrencyData.readInt32(p0);
      this.character = CurrencyData.readChar(p0);
      return true;
   }

   @Override // formula.ExprNode
   public final boolean writeTo(BinaryOutput p0) {
      boolean written = CurrencyData.writeInt32(p0, this.index);
      boolean result = false;
      if(written) {
         char value = this.character;
         written = CurrencyData.writeChar(p0, value);
         if(written) {
            result = true;
         }
      }

      return result;
   }
}
