package formula;

/**
 * Currency of a currency or accounting number format: none, the locale's own, or a fixed symbol
 * and placement. currency_invalid marks a value not set.
 */
public enum CurrencyFormat {
    currency_invalid,
    currency_none,
    currency_locale_specific,
    currency_english_us,
    currency_english_uk,
    currency_euro_prefix,
    currency_euro_suffix,
    currency_japanese,
    currency_chinese_prc
}
