/*
 * Owns a list of ShapeData entries created in the constructor. setShape appends each shape with
 * addItem's false flag, and onReleased releases every entry and then the list.
 */
package formula;

public final class FormulaHolder extends DocumentLayoutHelper {
    public ValueList formula = null;

    public FormulaHolder() {
        this.formula = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        CurrencyData.releaseAll(this.formula);
        if (this.formula != null) {
            this.formula.release();
            this.formula = null;
        }
    }

    public final void setShape(final ShapeData shapePtr) {
        CurrencyData.addItem(this.formula, shapePtr, false);
    }
}
