package formula;

/**
 * The w:lineRule of a paragraph's line spacing: none given, auto (a multiple of single spacing, in
 * 240ths of a line), exact or at least (in twentieths of a point).
 */
final class LineRule
{
    private LineRule()
    {
    }

    static final int ruleDefault = 0;
    static final int ruleAuto = 1;
    static final int ruleExact = 2;
    static final int ruleAtLeast = 3;

    static int[] values()
    {
        return new int[] { ruleDefault, ruleAuto, ruleExact, ruleAtLeast };
    }
}
