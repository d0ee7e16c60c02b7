/*
 * Constant error operand whose value type is always an error value. computeError returns the
 * stored kind, and getRawText renders that kind through FormulaFunctions.errorCodeToText.
 */
package formula;

public final class ErrorValue extends ValueRef
{
  public WorksheetError errorKind = WorksheetError._wse_no_error;

  public ErrorValue(DocumentLayoutHelper owner)
  {
    // Passes a null owner to the base and stores no error, whatever owner is given.
    super((DocumentLayoutHelper) null);

    this.errorKind = WorksheetError._wse_no_error;
  }

  public ErrorValue(DocumentLayoutHelper owner, WorksheetError kind)
  {
    super(owner);

    this.errorKind = kind;
  }

  private ErrorValue(DocumentLayoutHelper owner, ErrorValue source)
  {
    super(null, source);

    this.errorKind = (source != null ? source.errorKind : WorksheetError._wse_no_error);
  }

  @Override
  public final void onReleased()
  {
  }

  @Override
  public final Expression newInstance()
  {
    // Copies through the private constructor, which keeps the error kind and passes a null owner;
    // a null source would give no error.
    return new ErrorValue(null, this);
  }

  @Override
  public final int getSpan()
  {
    return 9;
  }

  @Override
  public final CellType computeValueType(CellReference cellRef, ValueList values)
  {
    return CellType._ct_error_value;
  }

  @Override
  public final WorksheetError computeError(CellReference cellRef, ValueList values)
  {
    return this.errorKind;
  }

  @Override
  public final StringValue getRawText(boolean unused)
  {
    return FormulaFunctions.errorCodeToText(this.errorKind);
  }
}
