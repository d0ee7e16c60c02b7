package formula;

public final class NamedRefToken extends ExprNode {

   private int nameIndex;

   public NamedRefToken(int p0) {
      super(p0);
      this.nameIndex = 0;
   }

   @Override // formula.ExprNode
   public final void onReleased() {
   }

   /**
    * Serialized as a single int32 name index.
    */
   @Override // formula.ExprNode
   public final boolean readFrom(DataReader p0) {
      this.nameIndex = CurrencyData.readInt32(p0);
      return true;
   }

   @Override // formula.ExprNode
   public final boolean writeTo(BinaryOutput p0) {
      boolean written = CurrencyData.writeInt32(p0, this.nameIndex);
      return written;
   }

   @Override // formula.ExprNode
   public final StringValue renderImpl(TokenEvaluator p0, EvalContext p1, char p2, char p3) {
      NameResolver names = p1.names;
      StringValue name = names.describeName(this.nameIndex);

      // An index the resolver cannot describe renders as Unknown_Name rather than null.
      if(name == null) {
         TriBool invalid = TriBool._invalid_bool;
         name = CurrencyData.copyStringOrDefault("Unknown_Name", false);
      }

      return name;
   }
}
