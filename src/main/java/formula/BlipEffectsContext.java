package formula;

/**
 * Holds the attributes and effect children of an image (blip) element. Each field stays null until
 * the matching attribute or element is read.
 */
final class BlipEffectsContext extends BaseColorElement
{
  /**
   * The three attributes below are raw values taken from the element's attributes.
   */
  private StringValue alphaBiLevel = null;
  private StringValue embed = null;
  private StringValue link = null;
  /**
   * One field per recognised child effect element. A later element of the same name replaces the
   * stored reference.
   */
  private ThresholdEffect alphaBiLevelEffect = null;
  private ShapeAtom3 alphaCeilingEffect = null;
  private InfoPageLoader alphaFloorEffect = null;
  private CellIsRule alphaInvEffect = null;
  private ContentElement alphaModEffect = null;
  private AmountRecord alphaModFixEffect = null;
  private TextEditAction alphaReplEffect = null;
  private ThresholdFilter biLevelEffect = null;
  private GrowRadiusHandler blurEffect = null;
  private AnimateColorElement clrChangeEffect = null;
  private DefaultEffect clrReplEffect = null;
  private SimpleAction duotoneEffect = null;
  private SoftEdgeEffect extLstEffect = null;
  private BlendingRunHandler fillOverlayEffect = null;
  private SolidFillProperties grayscaleEffect = null;
  private HslColor hslEffect = null;
  private ImageAdjustment lumEffect = null;
  private HueSaturation tintEffect = null;

  private BlipEffectsContext(XmlElement paramXmlElement)
  {
    super(paramXmlElement);
  }

  /**
   * Releases every part that was read and nulls each field. A second call then finds nothing to
   * release.
   */
  @Override
  public final void onReleased()
  {
    // Fields never read are still null and are skipped.
    if (this.alphaBiLevel != null)
    {
      StringValue localStringValue1 = this.alphaBiLevel;
      localStringValue1.release();
      // The field is nulled right after release, so no released object stays reachable from here.
      this.alphaBiLevel = null;
    }
    if (this.embed != null)
    {
      StringValue localStringValue2 = this.embed;
      localStringValue2.release();
      this.embed = null;
    }
    if (this.link != null)
    {
      StringValue localStringValue3 = this.link;
      localStringValue3.release();
      this.link = null;
    }
    if (this.alphaBiLevelEffect != null)
    {
      ThresholdEffect localThresholdEffect = this.alphaBiLevelEffect;
      localThresholdEffect.release();
      this.alphaBiLevelEffect = null;
    }
    if (this.alphaCeilingEffect != null)
    {
      ShapeAtom3 localShapeAtom3 = this.alphaCeilingEffect;
      localShapeAtom3.release();
      this.alphaCeilingEffect = null;
    }
    if (this.alphaFloorEffect != null)
    {
      InfoPageLoader localInfoPageLoader = this.alphaFloorEffect;
      localInfoPageLoader.release();
      this.alphaFloorEffect = null;
    }
    if (this.alphaInvEffect != null)
    {
      CellIsRule localCellIsRule = this.alphaInvEffect;
      localCellIsRule.release();
      this.alphaInvEffect = null;
    }
    if (this.alphaModEffect != null)
    {
      ContentElement localContentElement = this.alphaModEffect;
      localContentElement.release();
      this.alphaModEffect = null;
    }
    if (this.alphaModFixEffect != null)
    {
      AmountRecord localAmountRecord = this.alphaModFixEffect;
      localAmountRecord.release();
      this.alphaModFixEffect = null;
    }
    if (this.alphaReplEffect != null)
    {
      TextEditAction localTextEditAction = this.alphaReplEffect;
      localTextEditAction.release();
      this.alphaReplEffect = null;
    }
    if (this.biLevelEffect != null)
    {
      ThresholdFilter localThresholdFilter = this.biLevelEffect;
      localThresholdFilter.release();
      this.biLevelEffect = null;
    }
    if (this.blurEffect != null)
    {
      GrowRadiusHandler localGrowRadiusHandler = this.blurEffect;
      localGrowRadiusHandler.release();
      this.blurEffect = null;
    }
    if (this.clrChangeEffect != null)
    {
      AnimateColorElement localAnimateColorElement = this.clrChangeEffect;
      localAnimateColorElement.release();
      this.clrChangeEffect = null;
    }
    if (this.clrReplEffect != null)
    {
      DefaultEffect localDefaultEffect = this.clrReplEffect;
      localDefaultEffect.release();
      this.clrReplEffect = null;
    }
    if (this.duotoneEffect != null)
    {
      SimpleAction localSimpleAction = this.duotoneEffect;
      localSimpleAction.release();
      this.duotoneEffect = null;
    }
    if (this.extLstEffect != null)
    {
      SoftEdgeEffect localSoftEdgeEffect = this.extLstEffect;
      localSoftEdgeEffect.release();
      this.extLstEffect = null;
    }
    if (this.fillOverlayEffect != null)
    {
      BlendingRunHandler localBlendingRunHandler = this.fillOverlayEffect;
      localBlendingRunHandler.release();
      this.fillOverlayEffect = null;
    }
    if (this.grayscaleEffect != null)
    {
      SolidFillProperties localSolidFillProperties = this.grayscaleEffect;
      localSolidFillProperties.release();
      this.grayscaleEffect = null;
    }
    if (this.hslEffect != null)
    {
      HslColor localHslColor = this.hslEffect;
      localHslColor.release();
      this.hslEffect = null;
    }
    if (this.lumEffect != null)
    {
      ImageAdjustment localImageAdjustment = this.lumEffect;
      localImageAdjustment.release();
      this.lumEffect = null;
    }
    if (this.tintEffect != null)
    {
      HueSaturation localHueSaturation = this.tintEffect;
      localHueSaturation.release();
      this.tintEffect = null;
    }
  }

  /**
   * The constructor is private, so create is the only way to get an instance, and creating always
   * includes parsing with the given context.
   */
  public static BlipEffectsContext create(XmlElement paramXmlElement, ShapeContext paramShapeContext)
  {
    BlipEffectsContext localBlipEffectsContext = new BlipEffectsContext(paramXmlElement);
    // Parsing happens before the object is returned, so callers never see it unpopulated.
    localBlipEffectsContext.parse(paramShapeContext);
    return localBlipEffectsContext;
  }

  /**
   * Reads one attribute. It returns true when the attribute was handled here, otherwise the
   * superclass result.
   */
  @Override
  public final boolean readOption(LiteralValue paramLiteralValue, ShapeContext paramShapeContext)
  {
    // Starts true because "xmlns:r" is accepted without storing anything.
    boolean bool1 = true;
    // The namespace declaration is consumed, but only the prefixed r:embed value is kept.
    if (!paramLiteralValue.nameEquals("xmlns:r"))
    {
      // The value is stored unquoted; each attribute name fills only its own field.
      if (paramLiteralValue.nameEquals("cstate"))
      {
        StringValue localStringValue1 = paramLiteralValue.unquoted(true);
        this.alphaBiLevel = localStringValue1;
      }
      else if (paramLiteralValue.nameEquals("r:embed"))
      {
        StringValue localStringValue2 = paramLiteralValue.unquoted(true);
        this.embed = localStringValue2;
      }
      else if (paramLiteralValue.nameEquals("link"))
      {
        StringValue localStringValue3 = paramLiteralValue.unquoted(true);
        this.link = localStringValue3;
      }
      else
      {
        // Attributes not named here are left to the base colour element.
        boolean bool2 = super.readOption(paramLiteralValue, paramShapeContext);
        bool1 = bool2;
      }
    }
    return bool1;
  }

  /**
   * Reads one child element by its qualified name and keeps the parsed effect. It returns true for
   * the names listed here.
   */
  @Override
  public final boolean readComplex(XmlElement paramXmlElement, ShapeContext paramShapeContext)
  {
    // Every matched branch leaves this true; only the fallback can make it false.
    boolean bool1 = true;
    // Names are matched exactly, including the "a:" prefix, so the same element under another
    // prefix falls to the superclass.
    if (((CharSpan)paramXmlElement).equalsString("a:alphaBiLevel"))
    {
      ThresholdEffect localThresholdEffect = ThresholdEffect.read(paramXmlElement, paramShapeContext);
      this.alphaBiLevelEffect = localThresholdEffect;
    }
    else if (((CharSpan)paramXmlElement).equalsString("a:alphaCeiling"))
    {
      ShapeAtom3 localShapeAtom3 = ShapeAtom3.create(paramXmlElement, paramShapeContext);
      this.alphaCeilingEffect = localShapeAtom3;
    }
    else if (((CharSpan)paramXmlElement).equalsString("a:alphaFloor"))
    {
      InfoPageLoader localInfoPageLoader = InfoPageLoader.create(paramXmlElement, paramShapeContext);
      this.alphaFloorEffect = localInfoPageLoader;
    }
    else if (((CharSpan)paramXmlElement).equalsString("a:alphaInv"))
    {
      CellIsRule localCellIsRule = CellIsRule.create(paramXmlElement, paramShapeContext);
      this.alphaInvEffect = localCellIsRule;
    }
    else if (((CharSpan)paramXmlElement).equalsString("a:alphaMod"))
    {
      ContentElement localContentElement = ContentElement.create(paramXmlElement, paramShapeContext);
      this.alphaModEffect = localContentElement;
    }
    else if (((CharSpan)paramXmlElement).equalsString("a:alphaModFix"))
    {
      AmountRecord localAmountRecord = AmountRecord.create(paramXmlElement, paramShapeContext);
      this.alphaModFixEffect = localAmountRecord;
    }
    else if (((CharSpan)paramXmlElement).equalsString("a:alphaRepl"))
    {
      TextEditAction localTextEditAction = TextEditAction.create(paramXmlElement, paramShapeContext);
      this.alphaReplEffect = localTextEditAction;
    }
    else if (((CharSpan)paramXmlElement).equalsString("a:biLevel"))
    {
      ThresholdFilter localThresholdFilter = ThresholdFilter.create(paramXmlElement, paramShapeContext);
      this.biLevelEffect = localThresholdFilter;
    }
    else if (((CharSpan)paramXmlElement).equalsString("a:blur"))
    {
      GrowRadiusHandler localGrowRadiusHandler = GrowRadiusHandler.create(paramXmlElement, paramShapeContext);
      this.blurEffect = localGrowRadiusHandler;
    }
    else if (((CharSpan)paramXmlElement).equalsString("a:clrChange"))
    {
      AnimateColorElement localAnimateColorElement = AnimateColorElement.create(paramXmlElement, paramShapeContext);
      this.clrChangeEffect = localAnimateColorElement;
    }
    else if (((CharSpan)paramXmlElement).equalsString("a:clrRepl"))
    {
      DefaultEffect localDefaultEffect = DefaultEffect.create(paramXmlElement, paramShapeContext);
      this.clrReplEffect = localDefaultEffect;
    }
    else if (((CharSpan)paramXmlElement).equalsString("a:duotone"))
    {
      SimpleAction localSimpleAction = SimpleAction.create(paramXmlElement, paramShapeContext);
      this.duotoneEffect = localSimpleAction;
    }
    else if (((CharSpan)paramXmlElement).equalsString("a:extLst"))
    {
      SoftEdgeEffect localSoftEdgeEffect = SoftEdgeEffect.parse(paramXmlElement, paramShapeContext);
      this.extLstEffect = localSoftEdgeEffect;
    }
    else if (((CharSpan)paramXmlElement).equalsString("a:fillOverlay"))
    {
      BlendingRunHandler localBlendingRunHandler = BlendingRunHandler.create(paramXmlElement, paramShapeContext);
      this.fillOverlayEffect = localBlendingRunHandler;
    }
    else if (((CharSpan)paramXmlElement).equalsString("a:grayscl"))
    {
      SolidFillProperties localSolidFillProperties = SolidFillProperties.create(paramXmlElement, paramShapeContext);
      this.grayscaleEffect = localSolidFillProperties;
    }
    else if (((CharSpan)paramXmlElement).equalsString("a:hsl"))
    {
      HslColor localHslColor = HslColor.create(paramXmlElement, paramShapeContext);
      this.hslEffect = localHslColor;
    }
    else if (((CharSpan)paramXmlElement).equalsString("a:lum"))
    {
      ImageAdjustment localImageAdjustment = ImageAdjustment.create(paramXmlElement, paramShapeContext);
      this.lumEffect = localImageAdjustment;
    }
    else if (((CharSpan)paramXmlElement).equalsString("a:tint"))
    {
      HueSaturation localHueSaturation = HueSaturation.parse(paramXmlElement, paramShapeContext);
      this.tintEffect = localHueSaturation;
    }
    else
    {
      // Unknown children go to the base colour element, whose result decides whether they were
      // handled.
      boolean bool2 = super.readComplex(paramXmlElement, paramShapeContext);
      bool1 = bool2;
    }
    return bool1;
  }
}
