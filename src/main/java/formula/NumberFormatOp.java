/*
 * Passes the stored integer as the first argument of the overlay format's type-specific setter.
 * Five types are handled: number, currency, accounting, percentage and scientific. The remaining
 * parameters get _invalid constants, and every other type is left unchanged.
 */
package formula;

final class NumberFormatOp extends ApplyStep {
    private int value;

    @Override
    public final void onReleased() {
    }

    public NumberFormatOp(int i) {
        value = 0;
        value = i;
    }

    @Override
    public final void apply(ShapeBundle bundle) {
        CellFormat2 format = bundle.getBlipOverlay();
        // The type is read once, so each apply runs exactly one setter or none.
        switch (format.getType()) {
            case _dt_number:
                format.setNumberFormat(value, TriBool._invalid_bool, NegativeNumberStyle._nfns_invalid);
                break;

            case _dt_currency:
                format.setCurrencyFormat(value, CurrencyFormat.currency_invalid, NegativeNumberStyle._nfns_invalid);
                break;

            case _dt_accounting:
                format.setAccountingFormat(value, CurrencyFormat.currency_invalid);
                break;

            case _dt_percentage:
                format.setPercentageFormat(value);
                break;

            case _dt_scientific:
                format.setScientificFormat(value);
                break;
        }
    }
}
