/*
 * Reads the fill child elements of a shape's XML, such as a:solidFill or a:gradFill. Each one is
 * built through its own create factory and appended to fillTarget. Any other element is passed to
 * BaseColorElement.readComplex. The class is not final, so a subclass can override onReleased.
 */
package formula;

class ShapeFillReader extends BaseColorElement {
    public ValueList fillTarget = null;
    
    public ShapeFillReader(final XmlElement arAttrs) {
        super(arAttrs);
        // The list is created in the constructor, and onReleased frees its items and then the list
        // itself.
        fillTarget = CurrencyData.newDefault();
    }
    
    @Override
    public void onReleased() {
        // The items are released through CurrencyData before the list object is released and
        // cleared.
        CurrencyData.releaseList(fillTarget);
        if (fillTarget != null) {
            fillTarget.release();
            fillTarget = null;
        }
    }
    
    @Override
    public final boolean readComplex(final XmlElement arAttrs, final ShapeContext crwXml) {
        boolean result = true;
        // Element names are matched exactly against these DrawingML tags.
        if (((XmlElement)arAttrs).equalsString("a:blipFill")) {
            final BlipFillProperties2 blipFillProperties = BlipFillProperties2.create(arAttrs, crwXml);
            // When several fill elements appear, each one is appended, in the order they are read.
            CurrencyData.addItem(fillTarget, blipFillProperties, false);
        } else if (((XmlElement)arAttrs).equalsString("a:gradFill")) {
            final GradientFillProperties gradFillProperties = GradientFillProperties.create(arAttrs, crwXml);
            CurrencyData.addItem(fillTarget, gradFillProperties, false);
        } else if (((XmlElement)arAttrs).equalsString("a:grpFill")) {
            final PlaceholderBase grpFillProperties = PlaceholderBase.create(arAttrs, crwXml);
            CurrencyData.addItem(fillTarget, grpFillProperties, false);
        } else if (((XmlElement)arAttrs).equalsString("a:noFill")) {
            final EntryRecord3 noFillProperties = EntryRecord3.create(arAttrs, crwXml);
            CurrencyData.addItem(fillTarget, noFillProperties, false);
        } else if (((XmlElement)arAttrs).equalsString("a:pattFill")) {
            final PatternFill2 pattFillProperties = PatternFill2.create(arAttrs, crwXml);
            CurrencyData.addItem(fillTarget, pattFillProperties, false);
        } else if (((XmlElement)arAttrs).equalsString("a:solidFill")) {
            final SimpleRecord2 solidFillProperties = SimpleRecord2.create(arAttrs, crwXml);
            CurrencyData.addItem(fillTarget, solidFillProperties, false);
        } else {
            // Any element not handled here gets its result from the base class.
            result = super.readComplex(arAttrs, crwXml);
        }
        return result;
    }
}
