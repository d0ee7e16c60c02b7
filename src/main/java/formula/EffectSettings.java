/*
 * A plain holder of an index and visible and locked flags, each with a getter and setter and no
 * checks. Release has nothing to free because every field is a primitive.
 */
package formula;

final class EffectSettings extends TargetHolder {
  
  private int index = 0;
  private boolean visible = false;
  private boolean locked = false;

  public final void setIndex(int index) {
    this.index = index;
  }


  public final int getIndex() {
    return index;
  }


  public final void setVisible(boolean visible) {
    this.visible = visible;
  }


  public final boolean isVisible() {
    return visible;
  }


  public final void setLocked(boolean locked) {
    this.locked = locked;
  }


  public final boolean isLocked() {
    return locked;
  }


  @Override
  public final void onReleased() {
  }


  public EffectSettings() {

  } // EffectSettings

  
}
