package formula;

/**
 * Date formats a cell can be given: the locale's short, long and day-month forms, and fixed
 * patterns named by their codes. _dft_invalid_ marks none.
 */
public enum ByteRange {
    _dft_invalid_,
    _dft_locale_specific_short,
    _dft_locale_specific_long,
    _dft_locale_specific_dm_,
    _dft_mm_dd_yyyy_,
    _dft_mm_dd_yy_,
    _dft_m_d_yy_,
    _dft_d_m_yy_,
    _dft_yyyy_mm_dd_,
    _dft_yyyy_dd_mm_dash_,
    _dft_yyyy_mm_dd_dash_,
    _dft_dd_mm_yyyy_,
    _dft_dd_mm_yy_,
    _dft_dd_mmmm_yyyy_,
    _dft_d_mmmm_yyyy_,
    _dft_d_mmmm_yy_,
    _dft_dd_mmmm_,
    _dft_d_mmmm,
    _dft_mmmm_yyyy_,
    _dft_mmmm_yy_,
    _dft_mmm_yy_dash_,
    _dft_dd_mmmm_dash_,
    _dft_ddd_,
    _dft_dd_
}
