/*
 * A text body variant whose empty onReleased replaces the parent's cleanup of runs and text.
 */
package formula;

final class EscherTextHolder extends EscherTextBody {
  public EscherTextHolder() {
  }

  @Override
  public final void onReleased() {
	
  }
}
