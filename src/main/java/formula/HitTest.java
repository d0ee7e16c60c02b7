package formula;

/** Result of a rule box test: MISS is not handled (the next rule is asked), HIT stops. */
final class HitTest {
    public static final int MISS = 0;
    public static final int HIT = 1;

    private HitTest() {
    }
}
