package formula;

/** When a linked object is updated. */
public enum OutlineUpdateMode {
    OU_Always(1),
    OU_OnCall(3);

    public final int value;

    OutlineUpdateMode(int value) {
        this.value = value;
    }

    /** The constant with the given code; OU_Always for a code that names none. */
    public static OutlineUpdateMode fromValue(int code) {
        for (OutlineUpdateMode c : values())
            if (c.value == code)
                return c;
        return OU_Always;
    }
}
