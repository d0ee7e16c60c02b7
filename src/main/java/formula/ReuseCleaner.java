/*
 * Resets holders that callers own, in place: each IntHolder2 argument gets value 0 and each
 * FlagHolder argument gets enabled set to false, with null arguments skipped.
 */
package formula;

// Clears the given holders so they can be reused.
class ReuseCleaner extends DocumentLayoutHelper {
    /**
     * The result is always true, whichever holders were null.
     */
    public boolean resetPairWithFlags(IntHolder2 intHolder2, IntHolder2 intHolder22, boolean alsoReturn, boolean resetFirst) {
        if (intHolder2 != null)
            intHolder2.value = 0;
        if (intHolder22 != null)
            intHolder22.value = 0;
        return true;
    }

    /**
     * Zeroes up to four holders in argument order, and always returns null.
     */
    public LiteralValue resetQuad(IntHolder2 intHolder2, IntHolder2 intHolder22, IntHolder2 intHolder23, IntHolder2 intHolder24, boolean resetAll) {
        if (intHolder2 != null)
            intHolder2.value = 0;
        if (intHolder22 != null)
            intHolder22.value = 0;
        if (intHolder23 != null)
            intHolder23.value = 0;
        if (intHolder24 != null)
            intHolder24.value = 0;
        return null;
    }

    /**
     * Passing the same FlagHolder twice does no harm; it is simply cleared twice.
     */
    public void resetFlagPair(FlagHolder flagHolder, FlagHolder flagHolder1) {
        if (flagHolder != null)
            flagHolder.enabled = false;
        if (flagHolder1 != null)
            flagHolder1.enabled = false;
    }

    public void resetPair(IntHolder2 intHolder2, IntHolder2 intHolder22) {
        if (intHolder2 != null)
            intHolder2.value = 0;
        if (intHolder22 != null)
            intHolder22.value = 0;
    }
}
