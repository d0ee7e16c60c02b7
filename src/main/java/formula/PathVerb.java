package formula;

/**
 * Segment verb of a freeform path; code is the low three bits of a segment's first byte.
 */
public enum PathVerb {
    msopathLineTo(0),
    msopathCurveTo(1),
    msopathMoveTo(2),
    msopathClose(3),
    msopathEnd(4),
    msopathEscape(5),
    msopathClientEscape(6);

    public final int code;

    PathVerb(int code) {
        this.code = code;
    }

    // An unknown code gives msopathEnd.
    public static PathVerb fromCode(int code) {
        for (PathVerb verb : values()) {
            if (verb.code == code) {
                return verb;
            }
        }
        return msopathEnd;
    }
}
