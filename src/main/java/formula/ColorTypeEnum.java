package formula;

/**
 * Byte order of the packed colours the engine hands to its host: DataFragment selects _ct_argb
 * for Android's ARGB ints; the engine's own default is _ct_rgba.
 */
public enum ColorTypeEnum {
    _ct_rgba,
    _ct_argb
}
