/*
 * Holds a pair of integer bounds, a minimum and a maximum, which start at zero. readFrom fills
 * them from a byte source and write emits them, both through CurrencyData helpers.
 */
package formula;

final class IndexRange
  extends DocumentLayoutHelper
{
/*begin struct*/
  private int minValue;

  private int maxValue;
    
/*end struct*/
        
  public IndexRange()
  {
    super();
    
    this.minValue = 0;
    this.maxValue = 0;
  }

  @Override
  public void onReleased()
  {

  }

  public boolean readFrom(ByteArraySource stream)
  {
    minValue = CurrencyData.readInt32(stream);
    maxValue = CurrencyData.readInt32(stream);
    // The reads are not checked, so this always reports success.
    return true;  
  }
  
  public boolean write(ByteArrayWriter byteWriter)
  {
    return CurrencyData.writeShort(byteWriter, this.minValue) &&
        CurrencyData.writeShort(byteWriter, this.maxValue);
  }
}
