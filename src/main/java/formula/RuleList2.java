/*
 * Collects each dgm:rule child as a ConstraintRule in a list that exists from construction until
 * onReleased clears it, releases it and drops it.
 */
package formula;

final class RuleList2 extends ShapeOptionReader {
    private ValueList rules;

    private RuleList2(XmlElement element) {
        super(element);
        this.rules = CurrencyData.newDefault();
    }

    /**
     * clearList runs while rules is still set, before the list is released and the field is set to
     * null.
     */
    @Override
    public final void onReleased() {
        CurrencyData.clearList(this.rules);
        if (this.rules != null) {
            this.rules.release();
            this.rules = null;
        }
    }

    public static RuleList2 parse(XmlElement scope, ShapeContext holder) {
        RuleList2 element = new RuleList2(scope);
        element.parseAll(holder);
        return element;
    }

    @Override
    public final boolean readComplex(XmlElement child, ShapeContext holder) {
        boolean loaded;
        // Children that are not rules go to the superclass.
        if (child.equalsString("dgm:rule")) {
            ConstraintRule item = ConstraintRule.parse(child, holder);
            CurrencyData.addItem(this.rules, item, false);
            loaded = true;
        } else {
            loaded = super.readComplex(child, holder);
        }
        return loaded;
    }
}
