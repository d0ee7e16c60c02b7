/*
 * Holds a set of override settings with plain getters and setters and no logic of its own.
 * Defaults are enabled, not hidden, wrapped, and alignment AxisPosition.AUTOMATIC, while the seven
 * object fields start null. Each setter stores the reference it is given, so the caller and this
 * holder point at the same object.
 */
package formula;

final class StyleOverride extends DocumentLayoutHelper {
  private boolean enabled = true;
  private boolean hidden = false;
  /**
   * Stored and returned as a plain int, with no range check.
   */
  private int alignment = AxisPosition.AUTOMATIC;
  private boolean wrapped = true;
  private FormulaRule leftBorder = null;
  private FormulaRule rightBorder = null;
  private FontStyle topBorder = null;
  private FontStyle bottomBorder = null;
  private FontStyle font = null;
  private FontStyle fill = null;
  private FontStyle numberFormat = null;

  public final void setEnabled(boolean value) {
    enabled = (boolean)(value);
  }

  public final boolean isEnabled() {
    return enabled;
  }

  public final void setHidden(boolean value) {
    hidden = (boolean)(value);
  }

  public final boolean isHidden() {
    return hidden;
  }

  public final void setAlignment(int value) {
    alignment = (int)(value);
  }

  public final int getAlignment() {
    return alignment;
  }

  public final void setWrapped(boolean value) {
    wrapped = (boolean)(value);
  }

  public final boolean isWrapped() {
    return wrapped;
  }

  public final void setLeftBorder(FormulaRule value) {
    leftBorder = (FormulaRule)(value);
  }

  public final FormulaRule getLeftBorder() {
    return leftBorder;
  }

  public final void setRightBorder(FormulaRule value) {
    rightBorder = (FormulaRule)(value);
  }

  public final FormulaRule getRightBorder() {
    return rightBorder;
  }

  public final void setFont(FontStyle value) {
    font = (FontStyle)(value);
  }

  public final FontStyle getFont() {
    return font;
  }

  public final void setFill(FontStyle value) {
    fill = (FontStyle)(value);
  }

  public final FontStyle getFill() {
    return fill;
  }

  public final void setTopBorder(FontStyle value) {
    topBorder = (FontStyle)(value);
  }

  public final FontStyle getTopBorder() {
    return topBorder;
  }

  public final void setBottomBorder(FontStyle value) {
    bottomBorder = (FontStyle)(value);
  }

  public final FontStyle getBottomBorder() {
    return bottomBorder;
  }

  public final void setNumberFormat(FontStyle value) {
    numberFormat = (FontStyle)(value);
  }

  public final FontStyle getNumberFormat() {
    return numberFormat;
  }

  public StyleOverride( ) {
  }

  /**
   * Clears the seven references without calling release on any of them, so releasing this holder
   * does not release the objects it pointed to.
   */
  @Override
  public final void onReleased(){
    leftBorder = null;
    rightBorder = null;
    topBorder = null;
    bottomBorder = null;
    font = null;
    fill = null;
    numberFormat = null;
  }

}
