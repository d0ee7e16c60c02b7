package formula;

/** Metafile polygon fill modes. */
public enum AlternateModeEnum {
    _alternate(1),
    _winding(2);

    public final int value;

    AlternateModeEnum(int value) {
        this.value = value;
    }

    /** The constant with the given code; _alternate for a code that names none. */
    public static AlternateModeEnum fromValue(long code) {
        for (AlternateModeEnum c : values())
            if (c.value == code)
                return c;
        return _alternate;
    }
}
