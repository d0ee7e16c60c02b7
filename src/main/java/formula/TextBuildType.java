package formula;

/** How the text of an animated shape is built (by whole text, word or letter). */
public enum TextBuildType {
    TXB_BuildByNone(0),
    TXB_BuildByWord(1),
    TXB_BuildByCharacter(2);

    public final int value;

    TextBuildType(int value) {
        this.value = value;
    }

    /** The constant with the given code; TXB_BuildByNone for a code that names none. */
    public static TextBuildType fromValue(int code) {
        for (TextBuildType c : values())
            if (c.value == code)
                return c;
        return TXB_BuildByNone;
    }
}
