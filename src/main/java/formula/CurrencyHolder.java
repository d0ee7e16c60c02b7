/*
 * Mutable box for one CurrencyFormat; it starts at currency_invalid when built with no argument.
 */
package formula;

public final class CurrencyHolder {
    public CurrencyHolder() {
        this.value = CurrencyFormat.currency_invalid;
        this.value = CurrencyFormat.currency_invalid;
    }

    public CurrencyHolder(CurrencyFormat currencyType) {
        this.value = CurrencyFormat.currency_invalid;
        this.value = currencyType;
    }
    public CurrencyFormat value;
}
