/*
 * Builds a color element from XML that may hold one DividerBlock: readComplex turns an "a:ds" node
 * into that block and passes any other node to the base class, and onReleased releases the block
 * and clears the field.
 */
package formula;

final class ChainedTransitionHandler extends BaseColorElement {
    private DividerBlock divider=null;

    private ChainedTransitionHandler(XmlElement parent) {
        super(parent);
        divider=null;
    }

    @Override
    public final void onReleased() {
        if (divider!=null) {
            divider.release();
            divider=null;
        }
    }

    public static ChainedTransitionHandler create(XmlElement parent, ShapeContext context) {
        ChainedTransitionHandler res = new ChainedTransitionHandler(parent);
        // create runs parse on the new instance before returning it.
        res.parse(context);
        return res;
    }

    @Override
    public final boolean readComplex(XmlElement node, ShapeContext context) {
        boolean result = false;
        if (((CharSpan) node).equalsString("a:ds")) {
            divider = DividerBlock.create(node, context);
            result = true;
        } else {
            result = super.readComplex(node, context);
        }
        return result;
    }
}
