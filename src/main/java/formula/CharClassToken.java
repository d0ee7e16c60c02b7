/*
 * Token wrapping a QuadGeometry set. Reading and writing go straight to the set. accepts lets the
 * set check column moves, and rendering is the set's own text. copy does not clone this class; it
 * yields a different token type.
 */
package formula;

public final class CharClassToken extends ExprNode {
   private QuadGeometry set = new QuadGeometry();

   /**
    * The set is handed out directly, so callers such as RangeFunction fill it in place.
    */
   public final QuadGeometry getSet() {
      return this.set;
   }

   public CharClassToken(int flags) {
      super(flags);
   }

   @Override
   public final void onReleased() {
      // After release the set is null, and any later read, write or render on this token would
      // dereference null.
      this.set = null;
   }

   @Override
   public final boolean readFrom(DataReader reader) {
      return this.set.read(reader);
   }

   @Override
   public final boolean writeTo(BinaryOutput out) {
      return this.set.write(out);
   }

   /**
    * Only a COLUMN step with the mover's flag set is checked against the set; every other step
    * passes.
    */
   @Override
   public final boolean accepts(CellRangeMover mover, char rowDelta, char colDelta) {
      boolean result = true;
      if (mover.getFlag() && mover.getType() == CellKind.COLUMN) {
         result = this.set.applyVisitor(mover);
      }

      return result;
   }

   @Override
   public final ExprNode copy() {
      // The copy is a FourCharToken built only from flags 43 merged with this token's precedence;
      // none of the set's values carry over.
      return new FourCharToken(mergeFlags(43, this.getPrecedence()));
   }

   @Override
   public final StringValue renderImpl(TokenEvaluator evaluator, EvalContext context, char rowDelta, char colDelta) {
      return this.set.createHandler();
   }
}
