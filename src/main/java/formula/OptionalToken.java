/*
 * Token holding a matchChar and an inner QuadGeometry area, serialized as the char followed by the
 * area. accepts tests the mover's previous char against matchChar to choose its action. copy
 * yields a FiveCharToken that keeps only matchChar. Rendering gives "name!inner" when matchChar
 * has a name and text 23 followed by the inner text when it does not.
 */
package formula;

public final class OptionalToken extends ExprNode {
   private char matchChar = 0;
   private QuadGeometry inner = new QuadGeometry();

   public final void setMatchChar(char matchChar) {
      this.matchChar = matchChar;
   }

   /**
    * The inner area is returned directly and can be edited in place.
    */
   public final QuadGeometry getInner() {
      return this.inner;
   }

   public OptionalToken(int flags) {
      super(flags);
   }

   @Override
   public final void onReleased() {
      this.inner = null;
   }

   @Override
   public final boolean readFrom(DataReader reader) {
      this.matchChar = CurrencyData.readChar(reader);
      // The char must come before the area, matching the order in writeTo.
      return this.inner.read(reader);
   }

   @Override
   public final boolean writeTo(BinaryOutput out) {
      return CurrencyData.writeChar(out, this.matchChar) && this.inner.write(out);
   }

   /**
    * matches is true when the mover's previous char equals matchChar. On a match, a cell move
    * (COLUMN) moves or checks the inner area, a removed sheet (BLOCK) rejects and a rename (CELL)
    * marks the mover modified. A sheet inserted or moved (SHEET, ROW) always marks it modified, and
    * all other types pass.
    */
   @Override
   public final boolean accepts(CellRangeMover mover, char rowDelta, char colDelta) {
      boolean result = true;
      boolean matches;
      // Example: with prevChar equal to matchChar, matches is true and the type-specific rules
      // below act on the inner area.
      if (mover.getPrevChar() == this.matchChar) {
         matches = true;
      } else {
         matches = false;
      }

      int type = mover.getType();
      if (type == CellKind.COLUMN) {
         if (matches) {
            if (mover.getFlag()) {
               // With the flag set the inner area is moved by the deltas; without it, applyVisitor
               // only checks the area through the mover.
               result = this.inner.moveSelection(mover, rowDelta, colDelta);
            } else {
               result = this.inner.applyVisitor(mover);
            }
         }
      } else if (type == CellKind.SHEET || type == CellKind.ROW) {
         // This branch does not test matches, so SHEET and ROW steps mark the mover modified for
         // every token.
         mover.setModified(true);
      } else if (type == CellKind.BLOCK) {
         if (matches) {
            result = false;
         }
      } else if (type == CellKind.CELL) {
         if (matches) {
            mover.setModified(true);
         }
      }

      return result;
   }

   @Override
   public final ExprNode copy() {
      // The copy gets flags 61 merged with precedence; the inner area is not carried over, only
      // matchChar.
      FiveCharToken token = new FiveCharToken(mergeFlags(61, this.getPrecedence()));
      token.setFirstChar(this.matchChar);
      return token;
   }

   @Override
   public final StringValue renderImpl(TokenEvaluator evaluator, EvalContext context, char rowDelta, char colDelta) {
      TextBuffer text;
      StringValue prefix = context.names.getName(this.matchChar, true);
      if (prefix == null) {
         // With no name the inner text follows text 23 directly, with no "!" between them.
         text = CurrencyData.newBuilderFromElc(ColorUtil.getText(23), false);
      } else {
         text = CurrencyData.newBuilderFromElc(prefix, false);
         if (prefix != null) {
            prefix.release();
         }

         if (text == null) {
            text = new TextBuffer();
         }

         // With a name N and inner text T the result reads N!T.
         CurrencyData.appendIfPresent(text, new StringValue("!"));
      }

      StringValue innerText = this.inner.createHandler();
      if (text == null) {
         text = new TextBuffer();
      }

      CurrencyData.appendIfPresent(text, innerText);
      // The inner text is released after it is appended, since the buffer keeps its own copy.
      if (innerText != null) {
         innerText.release();
      }

      return text;
   }
}
