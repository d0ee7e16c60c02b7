package formula;

public final class NamedRefToken extends ExprNode {

   private int nameIndex;

   public NamedRefToken(int precedence) {
      super(precedence);
      this.nameIndex = 0;
   }

   @Override // formula.ExprNode
   public final void onReleased() {
   }

   /**
    * Serialized as a single int32 name index.
    */
   @Override // formula.ExprNode
   public final boolean readFrom(DataReader input) {
      this.nameIndex = CurrencyData.readInt32(input);
      return true;
   }

   @Override // formula.ExprNode
   public final boolean writeTo(BinaryOutput output) {
      boolean written = CurrencyData.writeInt32(output, this.nameIndex);
      return written;
   }

   @Override // formula.ExprNode
   public final StringValue renderImpl(TokenEvaluator evaluator, EvalContext context, char srcLow, char srcHigh) {
      NameResolver names = context.names;
      StringValue name = names.describeName(this.nameIndex);

      // An index the resolver cannot describe renders as Unknown_Name rather than null.
      if(name == null) {
         TriBool invalid = TriBool._invalid_bool;
         name = CurrencyData.copyStringOrDefault("Unknown_Name", false);
      }

      return name;
   }
}
