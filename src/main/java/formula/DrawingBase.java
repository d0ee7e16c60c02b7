package formula;

/**
 * The parts a wordprocessing drawing (wp:inline) reads from its element: the distances from the
 * text (distT/distB/distL/distR, kept as text), its extent and effect extent, its docPr and
 * cNvGraphicFramePr, and the a:graphic it shows. A subclass's read fills them.
 */
class DrawingBase extends DrawingObjectBase
{
    public StringValue topDistance = null;
    public StringValue bottomDistance = null;
    public StringValue leftDistance = null;
    public StringValue rightDistance = null;
    public ExtentSize extent = null;
    public EffectExtent effectExtent = null;
    public NonVisualDrawingProps docProperties = null;
    public GraphicFrameNonVisual graphicFrameProps = null;
    public ReflectionEffect graphic = null;

    public DrawingBase(XmlElement element)
    {
        super(element);
    }
}
