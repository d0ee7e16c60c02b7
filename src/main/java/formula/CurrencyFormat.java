package formula;

/**
 * Currency shown by a currency or accounting number format; currency_locale_specific follows the
 * device locale (CurrencyData.getCurrencyFormat), currency_invalid marks an unknown symbol.
 */
public enum CurrencyFormat {
    currency_invalid,
    currency_none,
    currency_locale_specific,
    currency_english_us,
    currency_english_uk,
    currency_euro_prefix,
    currency_euro_suffix,
    currency_chinese_prc,
    currency_japanese
}
