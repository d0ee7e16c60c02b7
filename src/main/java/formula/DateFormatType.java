/*
 * Time format kinds: invalid is -1, locale-specific kinds use 1000 to 1003 and fixed patterns use
 * 1 to 12. The constructor does not keep these numbers.
 */
package formula;

public enum DateFormatType {
    _tft_invalid_(-1),
    _tft_locale_specific_short(1000),
    _tft_locale_specific_long(1001),
    _tft_locale_specific_hm(1002),
    _tft_locale_specific_hms(1003),
    _tft_hh_mm_am_pm_(1),
    _tft_hh_mm_ss_am_pm_(2),
    _tft_hh_mm_(3),
    _tft_hh_mm_ss_(4),
    _tft_h_mm_am_pm_(5),
    _tft_h_mm_ss_am_pm_(6),
    _tft_h_mm_(7),
    _tft_h_mm_ss_(8),
    _tft_hhhh_mm_(9),
    _tft_hhhh_mm_ss_(10),
    _tft_hh(11),
    _tft_hhhh(12);

    private DateFormatType(int i2) {
    }
}
