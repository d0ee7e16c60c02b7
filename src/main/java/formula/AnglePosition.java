/*
 * Holds an angle string and a point record for a shape geometry context. readXml fills them from
 * XML, copy shares the strings by retaining them, and onReleased releases both.
 */
package formula;

final class AnglePosition extends DocumentLayoutHelper {
    public ShapeGeometry context = null;
    private StringValue angle = null;
    private XYPointRecord position = null;

    public AnglePosition(ShapeGeometry context) { this.context = context; angle = null; position = new XYPointRecord(this); }

    @Override
    public final void onReleased() {
        if (angle != null) { angle.release(); angle = null; }
        if (position != null) { position.release(); position = null; }
    }

    public final void readXml(XmlElement element) {
        // The angle comes from the "ang" attribute and the point from a "pos" child; if either is
        // missing, the earlier value stays.
        LiteralValue attr = element.findAttribute("ang");
        if (attr != null) angle = attr.unquoted(false);
        XmlElement posElem = element.findChildByValue(new StringValue("pos"), 0);
        if (posElem != null) position.loadFormulas(posElem);
    }

    public final AnglePosition copy() {
        AnglePosition copy = new AnglePosition(this.context);
        copy.angle = (StringValue)(angle == null ? null : angle.retain());
        // The point is copied to a temporary only to reach its formula strings, which the new
        // position retains; releasing the temporary then drops its own hold on them.
        XYPointRecord srcPos = this.position.copy();
        copy.position.m_formulaX = (StringValue)(srcPos.m_formulaX == null ? null : srcPos.m_formulaX.retain());
        copy.position.m_formulaY = (StringValue)(srcPos.m_formulaY == null ? null : srcPos.m_formulaY.retain());
        srcPos.release();
        return copy;
    }
}
