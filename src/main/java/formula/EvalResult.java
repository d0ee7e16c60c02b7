/*
 * One entry on TokenEvaluator's result stack: a string value plus a flag; releasing the entry
 * releases the value.
 */
package formula;

final class EvalResult extends DocumentLayoutHelper {
   public StringValue value = null;
   public boolean valid = false;

   public EvalResult() {
      this.value = null;
      this.valid = false;
   }

   @Override
   public final void onReleased() {
      if (this.value != null) {
         this.value.release();
         this.value = null;
      }
   }
}
