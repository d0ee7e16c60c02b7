package formula;

/** Slide size kinds of the document atom. */
public enum SlideSizeType {
    SS_Screen(0),
    SS_LetterPaper(1),
    SS_A4Paper(2),
    SS_35mm(3),
    SS_Overhead(4),
    SS_Banner(5),
    SS_Custom(6);

    public final int code;

    SlideSizeType(int code) {
        this.code = code;
    }

    /** The constant with the given code; SS_Screen for a code that names none. */
    public static SlideSizeType fromCode(int code) {
        for (SlideSizeType c : values())
            if (c.code == code)
                return c;
        return SS_Screen;
    }
}
