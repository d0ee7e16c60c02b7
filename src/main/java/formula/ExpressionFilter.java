/*
 * Serializes a filter value made of a type byte, an expression and an 8-byte double threshold. The
 * threshold is present only when the expression code is 0 and the type is neither 2 nor 3.
 * Reading, sizing and writing each test that same condition against the stored type, so the
 * threshold keeps its default 0.0 when it is absent.
 */
package formula;

final class ExpressionFilter extends TextNode {
   private TextSpan expression = null;
   private byte valueType = 0;
   private double threshold = 0.0D;

   public ExpressionFilter() {
      this.expression = new TextSpan();
   }

   @Override
   public final void onReleased() {
      if (this.expression != null) {
         this.expression.release();
         this.expression = null;
      }

   }

   /**
    * The type is read before the expression, and the threshold is read only after a successful
    * expression read.
    */
   public final boolean evaluateValue(DataReader reader) {
      byte type = CurrencyData.readByteValue(reader);
      this.valueType = type;
      boolean result = this.expression.readFrom(reader);
      if (result && this.expression.getCode() == 0 && type != 2 && type != 3) {
         this.threshold = CurrencyData.readDouble(reader);
      }

      return result;
   }

   @Override
   public final int getByteLength() {
      // The extra 8 bytes must follow the same condition as evaluateValue and write, or the
      // lengths will not line up.
      int length = this.expression.getLength() + 2 + 1;
      byte type = this.valueType;
      if (this.expression.getCode() == 0 && type != 2 && type != 3) {
         length += 8;
      }

      return length;
   }

   public final boolean write(BinaryOutput output) {
      boolean result = true;
      byte type = this.valueType;
      boolean written = CurrencyData.writeByte(output, type) && this.expression.matchCode(output);
      if (this.expression.getCode() == 0 && type != 2 && type != 3) {
         if (!written || !CurrencyData.writeDouble(output, this.threshold)) {
            result = false;
         }
      } else {
         result = written;
      }

      return result;
   }

   /**
    * Passes the range mover and both char arguments to the expression's visitor and always reports
    * success.
    */
   public final boolean setRange(CellRangeMover mover, char first, char second) {
      this.expression.applyVisitor(mover, first, second);
      return true;
   }
}
