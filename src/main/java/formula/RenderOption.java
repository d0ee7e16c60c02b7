package formula;

/** How an embedded object is drawn (its draw aspect). */
public enum RenderOption {
    OR_Content(1),
    OR_Thumbnail(2),
    OR_Icon(4),
    OR_DocPrint(8);

    public final int value;

    RenderOption(int value) {
        this.value = value;
    }

    /** The constant with the given code; OR_Content for a code that names none. */
    public static RenderOption fromValue(int code) {
        for (RenderOption c : values())
            if (c.value == code)
                return c;
        return OR_Content;
    }
}
