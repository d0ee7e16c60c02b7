/*
 * Builds an in-memory model of one chart axis element from its XML children. The static parse
 * method walks the children in document order. It hands each recognised c: element to the matching
 * type's parser, stores the result in one field, and passes anything else to readComplex from the
 * base class. The axis then holds every child it stored. onReleased releases each non-null field
 * and clears it, so that is the path by which an axis gives up its parts.
 */
package formula;

final class Axis2 extends ValueElement2
{
    /**
     * Each field stays null until a child with the matching tag is seen, so callers must treat
     * null as meaning the element was absent.
     */
    private IntValue axisId;
    private AxisPosition axisPosition;
    private CrossAxis crossAxis;
    private Crosses crosses;
    private CrossesAt crossesAt;
    private Delete deleted;
    private ExtensionList2 extensions;
    private ShapeProperties6 majorGridlines;
    private AxisCrossing majorTickMark;
    private SeriesShapeProperties minorGridlines;
    private CrossBetween2 minorTickMark;
    private NumberFormat3 numberFormat;
    private Scaling scaling;
    private ShapeProperties7 shapeProperties;
    private TickLabelsHidden tickLabelPosition;
    private ChartNoOpElementA tickLabelSkip;
    private ChartNoOpElementB tickMarkSkip;
    private ChartTitle title;
    /**
     * The only field exposed outside the class; it is filled from c:txPr.
     */
    public TextBody4 textProperties;

    /**
     * Private so that instances come only from parse, which fills the fields after construction.
     */
    private Axis2(final XmlElement xmlElement)
    {
        super(xmlElement);
        // These explicit nulls match the Java defaults; nothing is parsed in the constructor.
        axisId = null;
        axisPosition = null;
        crossAxis = null;
        crosses = null;
        crossesAt = null;
        deleted = null;
        extensions = null;
        majorGridlines = null;
        majorTickMark = null;
        minorGridlines = null;
        minorTickMark = null;
        numberFormat = null;
        scaling = null;
        shapeProperties = null;
        tickLabelPosition = null;
        tickLabelSkip = null;
        tickMarkSkip = null;
        title = null;
        textProperties = null;
    }

    /**
     * Releases the fields one by one and nulls each, so a repeated call skips fields already
     * released instead of releasing them twice.
     */
    public final void onReleased()
    {
        if(axisId != null)
        {
            axisId.release();
            axisId = null;
        }
        if(axisPosition != null)
        {
            axisPosition.release();
            axisPosition = null;
        }
        if(crossAxis != null)
        {
            crossAxis.release();
            crossAxis = null;
        }
        if(crosses != null)
        {
            crosses.release();
            crosses = null;
        }
        if(crossesAt != null)
        {
            crossesAt.release();
            crossesAt = null;
        }
        if(deleted != null)
        {
            deleted.release();
            deleted = null;
        }
        if(extensions != null)
        {
            extensions.release();
            extensions = null;
        }
        if(majorGridlines != null)
        {
            majorGridlines.release();
            majorGridlines = null;
        }
        if(majorTickMark != null)
        {
            majorTickMark.release();
            majorTickMark = null;
        }
        if(minorGridlines != null)
        {
            minorGridlines.release();
            minorGridlines = null;
        }
        if(minorTickMark != null)
        {
            minorTickMark.release();
            minorTickMark = null;
        }
        if(numberFormat != null)
        {
            numberFormat.release();
            numberFormat = null;
        }
        if(scaling != null)
        {
            scaling.release();
            scaling = null;
        }
        if(shapeProperties != null)
        {
            shapeProperties.release();
            shapeProperties = null;
        }
        if(tickLabelPosition != null)
        {
            tickLabelPosition.release();
            tickLabelPosition = null;
        }
        if(tickLabelSkip != null)
        {
            tickLabelSkip.release();
            tickLabelSkip = null;
        }
        if(tickMarkSkip != null)
        {
            tickMarkSkip.release();
            tickMarkSkip = null;
        }
        if(title != null)
        {
            title.release();
            title = null;
        }
        if(textProperties != null)
        {
            textProperties.release();
            textProperties = null;
        }
    }

    /**
     * Takes the shape context because several child parsers need it: crossesAt, extLst, both
     * gridlines, scaling, spPr, title, txPr and the two skip elements. The rest parse from the
     * element alone. Returns a new axis even when the element has no children, in which case every
     * field stays null.
     */
    public static Axis2 parse(final XmlElement xmlElement, final ShapeContext shapeContext)
    {
        Axis2 axis = new Axis2(xmlElement);
        // Children are read in document order, so a tag that occurs twice overwrites its field
        // with the later result.
        ValueList children = xmlElement.children;
        int childCount = CurrencyData.sizeOf(children);
        for(int index = 0; index < childCount; index++)
        {
            XmlElement childElement = (XmlElement)CurrencyData.elementAt(children, index);
            // Tags are compared against literal names that include the c: prefix. Each matched
            // branch ends with continue, so a child is consumed by one parser and never also
            // reaches readComplex.
            if(childElement.equalsString("c:axId"))
            {
                axis.axisId = IntValue.parse(childElement);
                continue;
            }
            if(childElement.equalsString("c:axPos"))
            {
                axis.axisPosition = AxisPosition.parse(childElement);
                continue;
            }
            if(childElement.equalsString("c:crossAx"))
            {
                axis.crossAxis = CrossAxis.parse(childElement);
                continue;
            }
            if(childElement.equalsString("c:crosses"))
            {
                axis.crosses = Crosses.parse(childElement);
                continue;
            }
            if(childElement.equalsString("c:crossesAt"))
            {
                axis.crossesAt = CrossesAt.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:delete"))
            {
                axis.deleted = Delete.parse(childElement);
                continue;
            }
            if(childElement.equalsString("c:extLst"))
            {
                axis.extensions = ExtensionList2.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:majorGridlines"))
            {
                axis.majorGridlines = ShapeProperties6.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:majorTickMark"))
            {
                // Both tick marks use parseVal, which takes no context. The results go into the
                // AxisCrossing field for the major mark and the CrossBetween2 field for the minor
                // mark.
                axis.majorTickMark = AxisCrossing.parseVal(childElement);
                continue;
            }
            if(childElement.equalsString("c:minorGridlines"))
            {
                axis.minorGridlines = SeriesShapeProperties.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:minorTickMark"))
            {
                axis.minorTickMark = CrossBetween2.parseVal(childElement);
                continue;
            }
            if(childElement.equalsString("c:numFmt"))
            {
                axis.numberFormat = NumberFormat3.parse(childElement);
                continue;
            }
            if(childElement.equalsString("c:scaling"))
            {
                axis.scaling = Scaling.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:spPr"))
            {
                axis.shapeProperties = ShapeProperties7.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:tickLblPos"))
            {
                // The tick label position and the two skip values are built through create rather
                // than parse.
                axis.tickLabelPosition = TickLabelsHidden.create(childElement);
                continue;
            }
            if(childElement.equalsString("c:tickLblSkip"))
            {
                axis.tickLabelSkip = ChartNoOpElementA.create(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:tickMarkSkip"))
            {
                axis.tickMarkSkip = ChartNoOpElementB.create(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:title"))
            {
                axis.title = ChartTitle.create(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:txPr"))
            {
                axis.textProperties = TextBody4.create(childElement, shapeContext);
                continue;
            }
            // Fallback for any child whose tag matches none of the literal names above; what
            // happens to it is up to the inherited readComplex.
            axis.readComplex(childElement, shapeContext);
        }

        return axis;
    }
}
