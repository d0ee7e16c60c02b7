/*
 * A base class for formula values that evaluate to themselves.
 */
package formula;

public class ValueRef extends Expression {


  //---------------------------------------------------------------------------
  // constructor

  public ValueRef(DocumentLayoutHelper owner) {
    super(owner);
  } // ValueRef

  public ValueRef(DocumentLayoutHelper owner, ValueRef source) {
    super(owner, source);
  } // ValueRef


  //---------------------------------------------------------------------------

  @Override
  public final ValueRef computeArrayValue(CellReference base, ValueList defList, TruthScope cellState)  {
    // Array evaluation yields this same value, retained, so the caller owns a reference and must
    // release it.
    return (ValueRef) ((this != null) ? retain() : null);
  } // computeArrayValue


} // class ValueRef
