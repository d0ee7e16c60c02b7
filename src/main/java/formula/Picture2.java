/*
 * Represents a picture element of a drawing: two text attributes, fPublished and macro, plus its
 * fill, non-visual properties, shape properties and style, each built from the matching child.
 * parse fills all of this, while the public constructor alone leaves every field null.
 * TwoCellAnchor uses that constructor to make an unread picture when its flag is set. onReleased
 * releases each field that is set and nulls it.
 */
package formula;

final class Picture2
extends DrawingObjectBase {
    private StringValue published = null;
    private StringValue macro = null;
    private BlipFillProperties blipFill = null;
    private NonVisualPictureProps nonVisualPicProps = null;
    private ShapeProperties4 shapeProps = null;
    private ShapeStyle3 style = null;

    public Picture2(XmlElement xmlElement) {
        super(xmlElement);
        this.published = null;
        this.macro = null;
        this.blipFill = null;
        this.nonVisualPicProps = null;
        this.shapeProps = null;
        this.style = null;
    }

    @Override
    public final void onReleased() {
        if (this.published != null) {
            this.published.release();
            this.published = null;
        }
        if (this.macro != null) {
            this.macro.release();
            this.macro = null;
        }
        if (this.blipFill != null) {
            this.blipFill.release();
            this.blipFill = null;
        }
        if (this.nonVisualPicProps != null) {
            this.nonVisualPicProps.release();
            this.nonVisualPicProps = null;
        }
        if (this.shapeProps != null) {
            this.shapeProps.release();
            this.shapeProps = null;
        }
        if (this.style != null) {
            this.style.release();
            this.style = null;
        }
    }

    public static Picture2 parse(XmlElement xmlElement, ShapeContext shapeContext) {
        Picture2 picture2 = new Picture2(xmlElement);
        // One holder serves both attribute reads and is released only after both texts have been
        // taken from it.
        ValueHolder valueHolder = new ValueHolder();
        xmlElement.getAttributeValue("fPublished", valueHolder);
        picture2.published = valueHolder.takeText();
        xmlElement.getAttributeValue("macro", valueHolder);
        picture2.macro = valueHolder.takeText();
        valueHolder.release();
        ValueList valueList = xmlElement.children;
        int n = CurrencyData.size(valueList);
        // Children are handled in document order; unknown names are skipped, and a repeated name
        // makes the later child replace the field. Shape properties and style go through the same
        // parsers that Shape3 uses.
        for (int i = 0; i < n; ++i) {
            XmlElement xmlNodeNS = (XmlElement) CurrencyData.getAt(valueList, i);
            if (xmlNodeNS.equalsString("xdr:blipFill")) {
                picture2.blipFill = BlipFillProperties.parseBlipFill(xmlNodeNS, shapeContext);
                continue;
            }
            if (xmlNodeNS.equalsString("xdr:nvPicPr")) {
                picture2.nonVisualPicProps = NonVisualPictureProps.parse(xmlNodeNS, shapeContext);
                continue;
            }
            if (xmlNodeNS.equalsString("xdr:spPr")) {
                picture2.shapeProps = ShapeProperties4.parse(xmlNodeNS, shapeContext);
                continue;
            }
            if (!xmlNodeNS.equalsString("xdr:style")) continue;
            picture2.style = ShapeStyle3.parse(xmlNodeNS, shapeContext);
        }
        return picture2;
    }
}
