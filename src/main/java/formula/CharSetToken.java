/*
 * Token wrapping a PairedGeometry range. Reading and writing delegate to the range. Column moves
 * shift it by the row and column deltas, and rendering builds a span using those same deltas.
 */
package formula;

public final class CharSetToken extends ExprNode {
   private PairedGeometry range = new PairedGeometry();

   public CharSetToken(int flags) {
      super(flags);
   }

   @Override
   public final void onReleased() {
      this.range = null;
   }

   @Override
   public final boolean readFrom(DataReader reader) {
      // Serialization belongs entirely to the range; this token adds no fields of its own.
      return this.range.read(reader);
   }

   @Override
   public final boolean writeTo(BinaryOutput out) {
      return this.range.write(out);
   }

   /**
    * Only a COLUMN step with the mover's flag set shifts the range by the deltas; other steps pass
    * unchanged.
    */
   @Override
   public final boolean accepts(CellRangeMover mover, char rowDelta, char colDelta) {
      boolean result = true;
      if (mover.getFlag() && mover.getType() == CellKind.COLUMN) {
         result = this.range.moveWithDeltas(mover, rowDelta, colDelta);
      }

      return result;
   }

   @Override
   public final ExprNode copy() {
      // Like CharClassToken, the copy is a FourCharToken with flags 43 merged with precedence, and
      // the range is not kept.
      return new FourCharToken(mergeFlags(43, this.getPrecedence()));
   }

   @Override
   public final StringValue renderImpl(TokenEvaluator evaluator, EvalContext context, char rowDelta, char colDelta) {
      // The deltas passed to rendering reach the span, so the same range can render differently
      // depending on the offsets given.
      return this.range.createSpan(rowDelta, colDelta);
   }
}
