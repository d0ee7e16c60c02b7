/*
 * Wraps an expression rule element; create constructs it and then reads all options through the
 * shape context.
 */
package formula;

final class ExpressionRule extends BaseColorElement {

    //region class ExpressionRule
    private ExpressionRule(XmlElement xmlElement) {
        super(xmlElement);
    }

    @Override
    public final void onReleased() {
    }

    public static ExpressionRule create(XmlElement xmlElement, ShapeContext shapeContext) {
        ExpressionRule expressionRule = new ExpressionRule(xmlElement);
        expressionRule.readAll(shapeContext);
        return expressionRule;
    }

    /**
     * Every option is handled exactly as the parent class handles it, and the parent's boolean
     * result is returned unchanged.
     */
    @Override
    public final boolean readOption(LiteralValue option, ShapeContext shapeContext) {
        return super.readOption(option, shapeContext);
    }

    //endregion
}
