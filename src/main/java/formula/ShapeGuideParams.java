/*
 * Reads the dir, dist and prst options of an XML element into strings, and hands every other
 * option to the base class. create constructs the object, runs readAll with the given context, and
 * returns it. onReleased releases whichever strings were read and clears their fields.
 */
package formula;

final class ShapeGuideParams extends ColorChoice2
{
  private StringValue direction = null;
  private StringValue distance = null;
  private StringValue preset = null;
  
  private ShapeGuideParams(XmlElement globalPar)
  {
    super(globalPar);
    direction = null;
    distance = null;
    preset = null;
  }
  
  @Override
  public final void onReleased() {
    if ((null != direction)) 
    {
      direction.release();
      direction = null;
    }
    if ((null != distance)) 
    {
      distance.release();
      distance = null;
    }
    if ((null != preset)) 
    {
      preset.release();
      preset = null;
    }
  }
  
  public static ShapeGuideParams create(XmlElement globalPar,ShapeContext context)
  {
    ShapeGuideParams id = new ShapeGuideParams(globalPar);
    id.readAll(context);
    return id;
  }
  
  @Override
  public final boolean readOption(LiteralValue xa,ShapeContext context)
  {
    // Recognised names store the unquoted value and return true. The base class decides the result
    // for any other name.
    boolean result = true;
    if (xa.isNamed("dir")) {
      direction = xa.unquoted(true);
    }
    else 
    {
      if (xa.isNamed("dist")) {
        distance = xa.unquoted(true);
      }
      else 
      {
        if (xa.isNamed("prst")) {
          preset = xa.unquoted(true);
        }
        else 
        {
          result = super.readOption(xa,context);
        }
      }
    }
    
    return result;
  }
}
