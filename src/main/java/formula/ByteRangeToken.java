/*
 * Token holding a byte, a char and an int, read and written in that order, plus an optional
 * GridTable handled by readAll and writeAll. Rendering is delegated to that table, so a token
 * without one renders as null.
 */
package formula;

public final class ByteRangeToken extends ExprNode {
   private byte byteValue = 0;
   private char charValue = 0;
   private int intValue = 0;
   private GridTable subToken = null;

   public final void setSubToken(GridTable subToken) {
      this.subToken = subToken;
   }

   public ByteRangeToken(int flags) {
      super(flags);
   }

   @Override
   public final void onReleased() {
      // Only the table reference is dropped; the scalar fields keep their values.
      this.subToken = null;
   }

   @Override
   public final boolean readFrom(DataReader reader) {
      this.byteValue = CurrencyData.readByte(reader);
      this.charValue = CurrencyData.readChar(reader);
      this.intValue = CurrencyData.readInt32(reader);
      return true;
   }

   @Override
   public final boolean writeTo(BinaryOutput out) {
      // The && chain stops at the first failed write, so the later fields are not written once one
      // fails.
      return CurrencyData.writeByte(out, this.byteValue) && CurrencyData.writeChar(out, this.charValue) && CurrencyData.writeInt32(out, this.intValue);
   }

   @Override
   public final boolean readAll(DataReader reader) {
      // readAll always starts from a fresh table, replacing any table that was set before.
      this.subToken = new GridTable();
      return this.subToken.readFrom(reader);
   }

   @Override
   public final boolean writeAll(BinaryOutput out) {
      boolean result = true;
      // Without a table writeAll reports success after writing nothing.
      if (this.subToken != null) {
         result = this.subToken.write(out);
      }

      return result;
   }

   @Override
   public final StringValue renderImpl(TokenEvaluator evaluator, EvalContext context, char rowDelta, char colDelta) {
      StringValue text = null;
      if (this.subToken != null) {
         text = this.subToken.createHandler();
      }

      return text;
   }
}
