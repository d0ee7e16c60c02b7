/*
 * A formula leaf holding a constant boolean. Its value type is always logical, boolean evaluation
 * returns the stored flag, and its text comes from booleanToText.
 */
package formula;

public final class LogicalLiteral extends ValueRef
{
  public boolean value = false;
  
  public LogicalLiteral(DocumentLayoutHelper parent)
  {
    super(null);
    value = false;
  }
  
  private LogicalLiteral(DocumentLayoutHelper parent,LogicalLiteral src)
  {
    super(null,src);
    value = src.value;
  }
  
  public LogicalLiteral(DocumentLayoutHelper parent,boolean value)
  {
    super(parent);
    this.value = value;
  }
  
  @Override
  public final void onReleased() {
  }
  
  @Override
  public final Expression newInstance()
  {
    // Copies the flag through the private constructor, which passes a null parent to super, so the
    // copy starts unattached.
    return new LogicalLiteral(null,this);
  }
  
  @Override
  public final int getSpan()
  {
    return 8;
  }
  
  @Override
  public final CellType computeValueType(CellReference cell,ValueList args)
  {
    return CellType._ct_logical;
  }
  
  @Override
  public final boolean computeBoolean(CellReference cell,ValueList args,CellError error)
  {
    return value;
  }
  
  @Override
  public final StringValue getRawText(boolean comma)
  {
    return FormulaFunctions.booleanToText(value?true:false);
  }
}
