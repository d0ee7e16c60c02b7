/*
 * Applies a stored currency format to the format returned by getBlipOverlay, choosing the setter
 * by that format's current type. Accounting formats receive the currency directly. Currency
 * formats receive it unless it is currency_none, in which case they get a number format instead.
 */
package formula;

final class AccountingFormatOp extends ApplyStep {
    private CurrencyFormat currency = CurrencyFormat.currency_invalid;

    @Override
    public final void onReleased() {
    }

    public AccountingFormatOp(CurrencyFormat currencyFormat) {
        currency = currencyFormat;
    }

    @Override
    public final void apply(ShapeBundle bundle) {
        CellFormat2 format = bundle.getBlipOverlay();
        // Types other than accounting and currency match no case, so the format is left unchanged.
        switch (format.getType()) {
            case _dt_accounting:
                format.setAccountingFormat(-1, currency);
                break;

            case _dt_currency:
                if (currency == CurrencyFormat.currency_none)
                    format.setNumberFormat(-1, TriBool._invalid_bool, NegativeNumberStyle._nfns_invalid);
                else
                    format.setCurrencyFormat(-1, currency, NegativeNumberStyle._nfns_invalid);
                break;
        }
    }
}
