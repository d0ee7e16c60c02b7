/*
 * Plain holder of a rule's enabled flag, an integer kind and a formula string, defaulting to
 * enabled, ThresholdKind.MIN and an empty formula. It releases the formula both when it is
 * replaced and in onReleased.
 */
package formula;

final class FormulaRule extends DocumentLayoutHelper {
   private boolean enabled = true;
   private int kind;
   private StringValue formula;

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   public final void setKind(int kind) {
      this.kind = kind;
   }

   public final int getKind() {
      return this.kind;
   }

   /**
    * Releases the old formula first, then stores what copyElcOrDefault returns for the argument.
    */
   public final void setFormula(StringValue formula) {
      if (this.formula != null) {
         this.formula.release();
         this.formula = null;
      }

      this.formula = CurrencyData.copyElcOrDefault(formula, true, TriBool._invalid_bool);
   }

   public final StringValue getFormula() {
      return this.formula;
   }

   public FormulaRule() {
      this.kind = ThresholdKind.MIN;
      this.formula = new StringValue("");
   }

   @Override
   public final void onReleased() {
      if (this.formula != null) {
         this.formula.release();
         this.formula = null;
      }

   }
}
