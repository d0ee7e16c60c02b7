/*
 * A plain record type with an empty dispose, used as a reusable holder for record header fields.
 */
package formula;

public final class EscherDataRecord extends EscherRecordBase {
  @Override
  public final void dispose()
  {	
  }  
}
