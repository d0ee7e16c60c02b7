/*
 * A chain of tri-state flags: isTrue is true for a _true flag and defers to the parent while the
 * flag is _invalid_bool. It is false for any other flag or when no parent is left.
 */
package formula;

public final class TruthScope extends DocumentLayoutHelper
{
  public TruthScope(TruthScope parent, TriBool flag) {
    this.parent = null;
    this.flag = TriBool._invalid_bool;
    this.parent = parent;
    this.flag = flag;
  }
  
  @Override
  public final void onReleased() {}
  
  public final boolean isTrue() {
    boolean result = false;
    if (flag == TriBool._true) {
      result = true;
    } else if (flag == TriBool._invalid_bool && parent != null) {
      result = parent.isTrue();
    }
    return result;
  }
  
  public TruthScope parent;
  private TriBool flag;
}
