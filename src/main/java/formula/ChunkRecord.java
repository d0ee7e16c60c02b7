/*
 * BaseRecord subtype that adds no fields; its read and size3 are BaseRecord's.
 */
package formula;

public class ChunkRecord extends BaseRecord {
   @Override
   public void onReleased() {
   }
}
