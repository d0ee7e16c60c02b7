/*
 * A SimpleRecord subtype with nothing extra to release; it reads and sizes exactly as SimpleRecord
 * does.
 */
package formula;

public final class NoOpRecord extends SimpleRecord {

  @Override public final void onReleased() {
  }
}
