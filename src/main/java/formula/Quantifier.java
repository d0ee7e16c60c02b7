/*
 * Wraps one retained token rule with a repetition mode: ONCE must match, OPTIONAL always succeeds,
 * STAR matches zero or more times and PLUS one or more. Each attempt writes into a fresh
 * MatchState, and every successful one is added to the caller's children, so the parent's output
 * gains one child per repetition. matchSpecial supplies the answer PatternGroup relies on: true
 * for OPTIONAL and STAR, and the node's own answer for ONCE and PLUS.
 */
package formula;

final class Quantifier extends DocumentLayoutHelper
{
    public TokenRule node = null;
    private int mode = QuantifierMode.ONCE;
    /**
     * PatternGroup in ALL mode uses this as the ignoreCase flag of the context for this item when
     * it is not the first.
     */
    public boolean ignoreFirst = false;
    /**
     * After the first repetition in STAR or PLUS mode, this becomes the context's ignoreCase flag
     * for the later attempts.
     */
    private boolean repeatFlag = false;
    
    public Quantifier(TokenRule aNode, int aMode, boolean aSpecial, boolean aRepeat)
    {
        super();
        node = (aNode != null) ? (TokenRule) aNode.retain() : null;
        mode = aMode;
        ignoreFirst = aSpecial;
        repeatFlag = aRepeat;
    }
    
    @Override
    public final void onReleased()
    {
        if (node != null)
        {
            node.release();
            node = null;
        }
    }
    
    public final boolean matchToken(MatchContext aContext)
    {
        boolean isMatch = true;
        Cursor2 aCursor = aContext.input;
        MatchState aTokens = aContext.output;
        TriBool ignoreFirstChar = aContext.boolMode;
        int aStartPos = aCursor.pos;
        // A separate context object, so setting its output, mode and flag below leaves the
        // caller's context fields unchanged.
        MatchContext aNodeContext = new MatchContext(aContext);
        aNodeContext.output = new MatchState();
        switch (mode)
        {
            case QuantifierMode.ONCE:
                if (node.matchToken(aNodeContext))
                {
                    aNodeContext.output.node = node;
                    CurrencyData.insertItem(aTokens.children, aNodeContext.output, true);
                }
                else
                    isMatch = false;
                break;
            // Succeeds whether or not the node matched.
            case QuantifierMode.OPTIONAL:
                if (node.matchToken(aNodeContext))
                {
                    aNodeContext.output.node = node;
                    CurrencyData.insertItem(aTokens.children, aNodeContext.output, true);
                }
                break;
            case QuantifierMode.STAR:
            {
                // Repeated attempts keep _false but turn _true into _invalid_bool, so a repeated
                // negated group runs its end-of-input check only when the mode was _false.
                aNodeContext.boolMode = (ignoreFirstChar == TriBool._false) ? TriBool._false : TriBool._invalid_bool;
                while (node.matchToken(aNodeContext))
                {
                    aNodeContext.output.node = node;
                    CurrencyData.insertItem(aTokens.children, aNodeContext.output, false);
                    // Each success stays in the children list and a new state is made for the next
                    // try, so the state left in the context at the end is the one from the failed
                    // attempt.
                    aNodeContext.output = new MatchState();
                    aNodeContext.ignoreCase = repeatFlag;
                }
            }
            break;
            case QuantifierMode.PLUS:
                aNodeContext.boolMode = (ignoreFirstChar == TriBool._false) ? TriBool._false : TriBool._invalid_bool;
                // PLUS fails unless at least one repetition matched.
                isMatch = false;
                while (node.matchToken(aNodeContext))
                {
                    aNodeContext.output.node = node;
                    CurrencyData.insertItem(aTokens.children, aNodeContext.output, false);
                    aNodeContext.output = new MatchState();
                    aNodeContext.ignoreCase = repeatFlag;
                    isMatch = true;
                }
                break;
            default:
                isMatch = false;
                break;
        }
        // Releases the state still held by the node context, then the context itself.
        if (aNodeContext.output != null)
        {
            aNodeContext.output.release();
            aNodeContext.output = null;
        }
        aNodeContext.release();
        // Any failure puts the cursor back to where this quantifier started.
        if (!isMatch)
            aCursor.reset(aStartPos);
        return isMatch;
    }
    
    public final boolean matchSpecial(ValueList aTemp, boolean aResult)
    {
        // A mode other than the four known ones returns the caller's aResult unchanged.
        boolean result = aResult;
        switch (mode)
        {
            case QuantifierMode.ONCE:
                result = node.matchSpecial(aTemp, aResult);
                break;
            case QuantifierMode.OPTIONAL:
                result = true;
                break;
            case QuantifierMode.PLUS:
                result = node.matchSpecial(aTemp, aResult);
                break;
            case QuantifierMode.STAR:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }
}
