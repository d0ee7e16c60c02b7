package formula;

/** Placeholder sizes of a slide placeholder atom. */
public enum PlaceholderSizeType {
    PS_Full(0),
    PS_Half(1),
    PS_Quarter(2);

    public final int value;

    PlaceholderSizeType(int value) {
        this.value = value;
    }

    /** The constant with the given code; PS_Full for a code that names none. */
    public static PlaceholderSizeType fromValue(int code) {
        for (PlaceholderSizeType c : values())
            if (c.value == code)
                return c;
        return PS_Full;
    }
}
