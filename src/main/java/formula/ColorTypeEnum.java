package formula;

/**
 * Byte order of the engine's 32-bit colours: ColorType2.colorType holds it.
 */
public enum ColorTypeEnum {
    _ct_rgba,
    _ct_argb
}
