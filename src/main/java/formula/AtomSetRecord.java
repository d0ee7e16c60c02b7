/*
 * Owns one Uuid created in the constructor; onReleased releases it and nulls the field, so a
 * repeated release does nothing.
 */
package formula;

final class AtomSetRecord extends DocumentLayoutHelper {
   private Uuid atomSet;

   public AtomSetRecord() {
      this.atomSet = null;
      this.atomSet = new Uuid();
   }

   @Override
   public final void onReleased() {
      if (this.atomSet != null) {
         this.atomSet.release();
         this.atomSet = null;
      }
   }
}
