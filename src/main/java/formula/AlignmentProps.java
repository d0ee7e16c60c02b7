/*
 * Holds a single conditional-format operator value, which starts as _cfrot_none and has nothing to
 * free when released.
 */
package formula;

final class AlignmentProps extends ItemHolder2
{
  private CondFormatOperator alignment = CondFormatOperator._cfrot_none;
  
  public final void setAlignment(CondFormatOperator o)
  {
    alignment = o;
  }
  
  public final CondFormatOperator getAlignment()
  {
    return alignment;
  }
  
  public AlignmentProps()
  {
  }
  
  @Override
  public final void onReleased() {
  }
}
