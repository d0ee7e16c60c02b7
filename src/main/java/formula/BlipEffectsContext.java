/*
 * Holds the parsed content of a picture-effects XML element: three attribute strings and at most
 * one object for each recognised child effect element. create builds the object and immediately
 * calls parse with a ShapeContext. readOption and readComplex override base-class hooks: each
 * stores what it recognises and hands anything else to BaseColorElement. onReleased later releases
 * every stored value and resets its field to null, so the fields hold data only between parsing
 * and release.
 */
package formula;

final class BlipEffectsContext extends BaseColorElement
{
  /**
   * Values of the cstate, r:embed and link attributes. Each stays null when its attribute is
   * absent, and a repeated attribute replaces the earlier value.
   */
  private StringValue compressionState = null;
  private StringValue embed = null;
  private StringValue link = null;
  /**
   * One field per recognised child element, set by readComplex through that element's factory.
   * Each is null when the element did not occur or after onReleased has run. A later element with
   * the same name replaces the stored object.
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

  /**
   * Private so that instances come only from create, which parses right after construction.
   */
  private BlipEffectsContext(XmlElement element)
  {
    super(element);
  }

  @Override
  public final void onReleased()
  {
    // Each field is released and then set to null. A second call therefore finds every field null
    // and does nothing.
    if (this.compressionState != null)
    {
      this.compressionState.release();
      this.compressionState = null;
    }
    if (this.embed != null)
    {
      this.embed.release();
      this.embed = null;
    }
    if (this.link != null)
    {
      this.link.release();
      this.link = null;
    }
    if (this.alphaBiLevelEffect != null)
    {
      this.alphaBiLevelEffect.release();
      this.alphaBiLevelEffect = null;
    }
    if (this.alphaCeilingEffect != null)
    {
      this.alphaCeilingEffect.release();
      this.alphaCeilingEffect = null;
    }
    if (this.alphaFloorEffect != null)
    {
      this.alphaFloorEffect.release();
      this.alphaFloorEffect = null;
    }
    if (this.alphaInvEffect != null)
    {
      this.alphaInvEffect.release();
      this.alphaInvEffect = null;
    }
    if (this.alphaModEffect != null)
    {
      this.alphaModEffect.release();
      this.alphaModEffect = null;
    }
    if (this.alphaModFixEffect != null)
    {
      this.alphaModFixEffect.release();
      this.alphaModFixEffect = null;
    }
    if (this.alphaReplEffect != null)
    {
      this.alphaReplEffect.release();
      this.alphaReplEffect = null;
    }
    if (this.biLevelEffect != null)
    {
      this.biLevelEffect.release();
      this.biLevelEffect = null;
    }
    if (this.blurEffect != null)
    {
      this.blurEffect.release();
      this.blurEffect = null;
    }
    if (this.clrChangeEffect != null)
    {
      this.clrChangeEffect.release();
      this.clrChangeEffect = null;
    }
    if (this.clrReplEffect != null)
    {
      this.clrReplEffect.release();
      this.clrReplEffect = null;
    }
    if (this.duotoneEffect != null)
    {
      this.duotoneEffect.release();
      this.duotoneEffect = null;
    }
    if (this.extLstEffect != null)
    {
      this.extLstEffect.release();
      this.extLstEffect = null;
    }
    if (this.fillOverlayEffect != null)
    {
      this.fillOverlayEffect.release();
      this.fillOverlayEffect = null;
    }
    if (this.grayscaleEffect != null)
    {
      this.grayscaleEffect.release();
      this.grayscaleEffect = null;
    }
    if (this.hslEffect != null)
    {
      this.hslEffect.release();
      this.hslEffect = null;
    }
    if (this.lumEffect != null)
    {
      this.lumEffect.release();
      this.lumEffect = null;
    }
    if (this.tintEffect != null)
    {
      this.tintEffect.release();
      this.tintEffect = null;
    }
  }

  /**
   * The same context is passed to parse and from there to every child's factory. The caller gets
   * an object that has already been populated.
   */
  public static BlipEffectsContext create(XmlElement element, ShapeContext context)
  {
    BlipEffectsContext blipEffects = new BlipEffectsContext(element);
    blipEffects.parse(context);
    return blipEffects;
  }

  @Override
  public final boolean readOption(LiteralValue attribute, ShapeContext context)
  {
    // handled starts as true, so every branch that stores a value reports the attribute as
    // consumed. Only the fallback to the base class can return false.
    boolean handled = true;
    // The xmlns:r namespace declaration is accepted without being stored. It returns true and
    // never reaches the base class.
    if (!attribute.nameEquals("xmlns:r"))
    {
      if (attribute.nameEquals("cstate"))
      {
        // The value is taken through unquoted(true) and kept as a StringValue.
        this.compressionState = attribute.unquoted(true);
      }
      else if (attribute.nameEquals("r:embed"))
      {
        this.embed = attribute.unquoted(true);
      }
      else if (attribute.nameEquals("link"))
      {
        this.link = attribute.unquoted(true);
      }
      else
      {
        // Any other attribute goes to BaseColorElement, and its answer becomes this method's
        // result.
        handled = super.readOption(attribute, context);
      }
    }
    return handled;
  }

  @Override
  public final boolean readComplex(XmlElement element, ShapeContext context)
  {
    // Element names are matched with the a: prefix included, as in a:blur. Each match builds its
    // effect object from the same element and context.
    boolean handled = true;
    if (element.equalsString("a:alphaBiLevel"))
    {
      // alphaBiLevel is built with read, and extLst and tint are built with parse. Every other
      // recognised child uses create.
      this.alphaBiLevelEffect = ThresholdEffect.read(element, context);
    }
    else if (element.equalsString("a:alphaCeiling"))
    {
      this.alphaCeilingEffect = ShapeAtom3.create(element, context);
    }
    else if (element.equalsString("a:alphaFloor"))
    {
      this.alphaFloorEffect = InfoPageLoader.create(element, context);
    }
    else if (element.equalsString("a:alphaInv"))
    {
      this.alphaInvEffect = CellIsRule.create(element, context);
    }
    else if (element.equalsString("a:alphaMod"))
    {
      this.alphaModEffect = ContentElement.create(element, context);
    }
    else if (element.equalsString("a:alphaModFix"))
    {
      this.alphaModFixEffect = AmountRecord.create(element, context);
    }
    else if (element.equalsString("a:alphaRepl"))
    {
      this.alphaReplEffect = TextEditAction.create(element, context);
    }
    else if (element.equalsString("a:biLevel"))
    {
      this.biLevelEffect = ThresholdFilter.create(element, context);
    }
    else if (element.equalsString("a:blur"))
    {
      this.blurEffect = GrowRadiusHandler.create(element, context);
    }
    else if (element.equalsString("a:clrChange"))
    {
      this.clrChangeEffect = AnimateColorElement.create(element, context);
    }
    else if (element.equalsString("a:clrRepl"))
    {
      this.clrReplEffect = DefaultEffect.create(element, context);
    }
    else if (element.equalsString("a:duotone"))
    {
      this.duotoneEffect = SimpleAction.create(element, context);
    }
    else if (element.equalsString("a:extLst"))
    {
      this.extLstEffect = SoftEdgeEffect.parse(element, context);
    }
    else if (element.equalsString("a:fillOverlay"))
    {
      this.fillOverlayEffect = BlendingRunHandler.create(element, context);
    }
    else if (element.equalsString("a:grayscl"))
    {
      this.grayscaleEffect = SolidFillProperties.create(element, context);
    }
    else if (element.equalsString("a:hsl"))
    {
      this.hslEffect = HslColor.create(element, context);
    }
    else if (element.equalsString("a:lum"))
    {
      this.lumEffect = ImageAdjustment.create(element, context);
    }
    else if (element.equalsString("a:tint"))
    {
      this.tintEffect = HueSaturation.parse(element, context);
    }
    else
    {
      // Unrecognised child elements are left to BaseColorElement, whose answer is returned.
      handled = super.readComplex(element, context);
    }
    return handled;
  }
}
