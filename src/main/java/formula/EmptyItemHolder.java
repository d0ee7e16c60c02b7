/*
 * An item holder with no fields; construction and release leave no state.
 */
package formula;

final class EmptyItemHolder extends ItemHolder2 {

  public EmptyItemHolder() {
    CondFormatTimePeriod mode = CondFormatTimePeriod._cfrtpt_none;
  } // EmptyItemHolder

  @Override
  public final void onReleased() {
    
  }

}
