package formula;

/** Metafile mapping modes (logical units to device units). */
public enum MapModeEnum {
    _mm_text(1),
    _mm_lometric(2),
    _mm_himetric(3),
    _mm_loenglish(4),
    _mm_hienglish(5),
    _mm_twips(6),
    _mm_isotropic(7),
    _mm_anisotropic(8);

    public final int value;

    MapModeEnum(int value) {
        this.value = value;
    }

    /** The constant with the given code; _mm_text for a code that names none. */
    public static MapModeEnum fromValue(long code) {
        for (MapModeEnum c : values())
            if (c.value == code)
                return c;
        return _mm_text;
    }
}
