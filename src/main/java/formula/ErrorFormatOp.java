/*
 * Applies a stored NegativeNumberStyle to the overlay format. Number formats get it through
 * setNumberFormat and currency formats through setCurrencyFormat; every other type is skipped.
 */
package formula;

final class ErrorFormatOp extends ApplyStep {
    private NegativeNumberStyle errorStyle;

    @Override
    public final void onReleased() {
    }

    public ErrorFormatOp(NegativeNumberStyle style) {
        // The _nfns_minus default is replaced at once by the argument.
        errorStyle = NegativeNumberStyle._nfns_minus;
        errorStyle = style;
    }

    @Override
    public final void apply(ShapeBundle bundle) {
        CellFormat2 format = bundle.getBlipOverlay();
        switch (format.getType()) {
            case _dt_number:
                format.setNumberFormat(-1, TriBool._invalid_bool, errorStyle);
                break;

            case _dt_currency:
                // The currency argument is currency_invalid, so only the style comes from this
                // operation.
                format.setCurrencyFormat(-1, CurrencyFormat.currency_invalid, errorStyle);
                break;
        }
    }
}
