/*
 * Wraps one rule element; create is the only way to build it, constructing the object and then
 * reading all its options through the shape context.
 */
package formula;

final class CellIsRule extends ColorChoice2 {

    //region class CellIsRule
    private CellIsRule(XmlElement xmlElement) {
        super(xmlElement);
    }

    @Override
    public final void onReleased() {
    }

    public static CellIsRule create(XmlElement xmlElement, ShapeContext shapeContext) {
        CellIsRule cellIsRule = new CellIsRule(xmlElement);
        cellIsRule.readAll(shapeContext);
        return cellIsRule;
    }

    //endregion
}
