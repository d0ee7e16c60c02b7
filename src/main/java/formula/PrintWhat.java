package formula;

/** What the print options atom prints. */
public enum PrintWhat {
    PW_Slides(0),
    PW_BuildSlides(1),
    PW_Handouts2(2),
    PW_Handouts3(3),
    PW_Handouts6(4),
    PW_NotesPages(5),
    PW_Outline(6),
    PW_Handouts4(7),
    PW_Handouts9(8),
    PW_Handouts1(9);

    public final int value;

    PrintWhat(int value) {
        this.value = value;
    }

    /** The constant with the given code; PW_Slides for a code that names none. */
    public static PrintWhat fromValue(int code) {
        for (PrintWhat c : values())
            if (c.value == code)
                return c;
        return PW_Slides;
    }
}
