/*
 * Reads a pattern fill element: the prst option is kept as an unquoted string, and a:bgClr and
 * a:fgClr child elements are parsed into their own objects, while any other option or child goes
 * to the base class. The private constructor leaves creation to create, which runs initialize with
 * the context before returning. All three parsed values are released with the element.
 */
package formula;

final class PatternFill2 extends BaseColorElement {
  private StringValue fontRef = null;
  private ViewFactory bgColor = null;
  private StyledFrame fgColor = null;

  private PatternFill2(XmlElement parent) {
    super(parent);
    fontRef = null;
    bgColor = null;
    fgColor = null;
  }

  @Override
  public final void onReleased(){
    if(fontRef != null){
      fontRef.release();
      fontRef = null;
    }
    if(bgColor != null){
      bgColor.release();
      bgColor = null;
    }
    if(fgColor != null){
      fgColor.release();
      fgColor = null;
    }
  }

  public static PatternFill2 create(XmlElement parent, ShapeContext context) {
    PatternFill2 pattern = new PatternFill2(parent);
    pattern.initialize(context);
    return pattern;
  }

  @Override
  public final boolean readOption(LiteralValue option, ShapeContext context) {
    boolean result = true;
    if(option.isNamed("prst")){
      fontRef = option.unquoted(true);
    }
    else{
      result = super.readOption(option, context);
    }
    return result;
  }

  @Override
  public final boolean readComplex(XmlElement element, ShapeContext context) {
    boolean result = true;
    if(element.equalsString("a:bgClr")){
      bgColor = ViewFactory.create(element, context);
    }
    else if(element.equalsString("a:fgClr")){
      fgColor = StyledFrame.create(element, context);
    }
    else{
      result = super.readComplex(element, context);
    }
    return result;
  }

}
