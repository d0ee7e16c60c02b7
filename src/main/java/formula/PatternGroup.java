/*
 * Combines Quantifier items into one token rule that takes the first item that succeeds (ANY),
 * every item in sequence (ALL), or only the last item, with an extra end-of-input test when
 * negated. All items share one cursor, marker list and output state through MatchContext. A
 * Marker3 pushed on entry and popped on exit lets a group re-entered at the same position and mode
 * go on with later alternatives instead of starting over. matchSpecial and resultFrom derive
 * cached per-group answers from the items' own matchSpecial results, which set the mode handed to
 * each item in ALL mode. visitAll finds cycles among nested groups and stores GroupLinks that
 * unlinkAll uses to remove the linking item.
 */
package formula;

public final class PatternGroup extends TokenRule
{
    /**
     * GroupMode.ANY tries items until one matches, GroupMode.ALL needs every item in order, and
     * any other value uses only the last item.
     */
    private int mode = GroupMode.ANY;
    private boolean negate = false;
    /**
     * Cache for matchSpecial: it stays _invalid_bool until the first evaluation and then holds
     * _true or _false for good.
     */
    private TriBool cachedResult = TriBool._invalid_bool;
    public ValueList items = null;
    /**
     * GroupLinks found by visitAll, which unlinkAll uses to cut recursive references.
     */
    private ValueList links = null;
    
    public PatternGroup(StringValue _name, int aMode, boolean aNegate)
    {
        super(_name);
        mode = aMode;
        negate = aNegate;
        cachedResult = TriBool._invalid_bool;
        items = CurrencyData.newDefault();
        links = CurrencyData.newDefault();
    }
    
    @Override
    public final void onReleased()
    {
        CurrencyData.detachAll(items);
        if (items != null)
        {
            items.release();
            items = null;
        }
        CurrencyData.detachAll(links);
        if (links != null)
        {
            links.release();
            links = null;
        }
    }
    
    @Override
    public final boolean matchToken(MatchContext aContext)
    {
        boolean isMatch = true;
        Cursor2 aCursor = aContext.input;
        ValueList aMarkers = aContext.type;
        MatchState aTokens = aContext.output;
        TriBool ignoreFirstChar = aContext.boolMode;
        // The incoming TriBool mode is part of each marker key and drives the end-of-input test
        // below. The ignoreCase flag is passed only to the first item in ALL mode.
        boolean matchFirstChar = aContext.ignoreCase;
        int aStartPos = aCursor.pos;
        // A marker for this group at the same position and mode means a recursive re-entry
        int aMarkerIdx = indexOfMarker(aMarkers, aStartPos, ignoreFirstChar);
        // On a fresh entry the marker stays pushed while the items are tried, so nested calls can
        // see that this group is already in progress at this position and mode.
        if (aMarkerIdx == -1)
        {
            pushMarker(aMarkers, aStartPos, ignoreFirstChar);
            if (mode == GroupMode.ANY)
            {
                // An ANY group with no items fails.
                isMatch = false;
                int i = 0;
                int aCount = CurrencyData.countOf(items);
                for (; i < aCount; ++i)
                {
                    Quantifier aQuantifier = (Quantifier) CurrencyData.getItem(items, i);
                    if (aQuantifier.matchToken(aContext))
                    {
                        isMatch = true;
                        break;
                    }
                }
            }
            else if (mode == GroupMode.ALL)
            {
                // An ALL group with no items matches the empty string, because isMatch starts
                // true.
                int i = 0;
                int aCount = CurrencyData.countOf(items);
                for (; i < aCount; ++i)
                {
                    Quantifier aQuantifier = (Quantifier) CurrencyData.getItem(items, i);
                    // The first item takes the caller's ignoreCase flag, and later items take
                    // their own ignoreFirst setting.
                    boolean aTestFirst = (i == 0);
                    if (!aTestFirst)
                        aTestFirst = aQuantifier.ignoreFirst;
                    else
                        aTestFirst = matchFirstChar;
                    // Each item's mode depends on the items after it; for example, the last of
                    // three items gets resultFrom(3), which is _false, so it keeps the caller's
                    // mode.
                    TriBool ignoreParent = combineResult(ignoreFirstChar, i + 1);
                    // Every item shares the cursor, the marker list and the output state; each
                    // per-item context is released right after its attempt.
                    MatchContext aQuantifierContext = new MatchContext(aCursor, aMarkers, aTokens, ignoreParent, aTestFirst);
                    isMatch = aQuantifier.matchToken(aQuantifierContext);
                    aQuantifierContext.release();
                    if (!isMatch)
                        break;
                }
            }
            else
            {
                Quantifier aQuantifier = (Quantifier) CurrencyData.lastItem(items);
                isMatch = aQuantifier.matchToken(aContext);
            }
            CurrencyData.popItem(aMarkers, true);
        }
        else
        {
            // On re-entry at the same position and mode, only an ANY group tries again, starting
            // at the index nextStart gives; any other mode fails at once.
            isMatch = false;
            if (mode == GroupMode.ANY)
            {
                int i = nextStart(aMarkers, aMarkerIdx);
                int aCount = CurrencyData.sizeOf(items);
                while (i < aCount)
                {
                    Quantifier aQuantifier = (Quantifier) CurrencyData.getItem(items, i);
                    if (aQuantifier.matchToken(aContext))
                    {
                        isMatch = true;
                        break;
                    }
                    ++i;
                }
            }
        }
        // A negated group with a definite mode adds an end-of-input test: _true needs
        // ColorUtil.endReached to report true for the cursor, and _false needs it to report false.
        if (isMatch && negate && ignoreFirstChar != TriBool._invalid_bool)
        {
            boolean isEnd = ColorUtil.endReached(aCursor);
            boolean allowEnd = (ignoreFirstChar == TriBool._true);
            if (isEnd != allowEnd)
                isMatch = false;
        }
        // On success the span covers everything consumed since entry, including whitespace the
        // items skipped; on failure the cursor goes back.
        if (isMatch)
        {
            aTokens.start = aStartPos;
            aTokens.end = aCursor.pos;
        }
        else
            aCursor.reset(aStartPos);
        return isMatch;
    }
    
    private TriBool combineResult(TriBool ignoreFirstChar, int aStartIdx)
    {
        // Combines the incoming mode with the report on items after aStartIdx. _invalid_bool
        // (every later item reports true) keeps _false and turns _true into _invalid_bool. _true
        // (some later item reports false) forces _false. _false (no later items) leaves the
        // incoming mode as it is.
        TriBool result = ignoreFirstChar;
        switch (resultFrom(aStartIdx))
        {
            case _invalid_bool:
                if (ignoreFirstChar == TriBool._false)
                    result = TriBool._false;
                else
                    result = TriBool._invalid_bool;
                break;
            case _true:
                result = TriBool._false;
                break;
            default:
                break;
        }
        return result;
    }
    
    @Override
    public final boolean matchSpecial(ValueList aMarkers, boolean aResult)
    {
        boolean result = true;
        // The answer is worked out once; later calls return the cached value, which is true only
        // for _true.
        if (cachedResult == TriBool._invalid_bool)
        {
            // The items are examined only when indexOf returns Integer.MAX_VALUE for this group;
            // otherwise the caller's aResult is taken and cached.
            if (aMarkers.indexOf(this) == Integer.MAX_VALUE)
            {
                // This group stays on aMarkers while its items are checked and is removed
                // afterwards.
                CurrencyData.insertItem(aMarkers, this, false);
                if (this.mode == GroupMode.ANY)
                {
                    // ANY gives true as soon as one item, asked with false, reports true; an empty
                    // ANY gives false.
                    result = false;
                    int i = 0;
                    int aCount = CurrencyData.countOf(items);
                    for (; i < aCount; ++i)
                    {
                        Quantifier aQuantifier = (Quantifier) CurrencyData.getItem(items, i);
                        if (aQuantifier.matchSpecial(aMarkers, false))
                        {
                            result = true;
                            break;
                        }
                    }
                }
                else if (this.mode == GroupMode.ALL)
                {
                    // ALL needs every item, asked with true, to report true; an empty ALL gives
                    // true.
                    result = true;
                    int i = 0;
                    int aCount = CurrencyData.countOf(items);
                    for (; i < aCount; ++i)
                    {
                        Quantifier aQuantifier = (Quantifier) CurrencyData.getItem(items, i);
                        if (!aQuantifier.matchSpecial(aMarkers, true))
                        {
                            result = false;
                            break;
                        }
                    }
                }
                else
                {
                    Quantifier aQuantifier = (Quantifier) CurrencyData.lastItem(items);
                    result = aQuantifier.matchSpecial(aMarkers, aResult);
                }
                CurrencyData.removeLast(aMarkers);
            }
            else
                result = aResult;
            // When the items were not examined, the cached value is whatever aResult the first
            // call passed.
            cachedResult = result ? TriBool._true : TriBool._false;
        }
        else if (cachedResult != TriBool._true)
            result = false;
        return result;
    }
    
    private TriBool resultFrom(int aStartIdx)
    {
        // No items at or after aStartIdx gives _false. Otherwise the result is _invalid_bool,
        // unless some item's matchSpecial on a scratch list returns false, which gives _true.
        TriBool result = TriBool._false;
        int aCount = CurrencyData.sizeOf(items);
        if (aStartIdx < aCount)
        {
            result = TriBool._invalid_bool;
            // A scratch list keeps these checks apart from any caller's marker list; it is emptied
            // and released before returning.
            ValueList aTemp = CurrencyData.newDefault();
            for (int i = aStartIdx; i < aCount; ++i)
            {
                Quantifier aQuantifier = (Quantifier) CurrencyData.getItem(items, i);
                if (!aQuantifier.matchSpecial(aTemp, true))
                {
                    result = TriBool._true;
                    break;
                }
            }
            CurrencyData.detachAll(aTemp);
            if (aTemp != null)
            {
                aTemp.release();
            }
        }
        return result;
    }
    
    private int nextStart(ValueList aMarkers, int aMarkerIdx)
    {
        // The marker after this group's own one was pushed by the next group entered while this
        // one was in progress, so aMarkers must hold at least aMarkerIdx plus 2 entries.
        Marker3 aMarker = (Marker3) CurrencyData.getItem(aMarkers, aMarkerIdx + 1);
        int aNextStart = 0;
        int aCount = CurrencyData.sizeOf(items);
        // Finds the first item whose node is the group that owns that marker, or 0 if there is
        // none.
        for (int i = 0; i < aCount; ++i)
        {
            Quantifier aQuantifier = (Quantifier) CurrencyData.getItem(items, i);
            if (aQuantifier.node != aMarker.owner)
                continue;
            aNextStart = i;
            break;
        }
        // When that marker is the last one, the search starts one item further on; for example,
        // markers at 3 and 4 in a list of 5, with the owner found at item 1, give a start of 2.
        if (aMarkerIdx == CurrencyData.sizeOf(aMarkers) - 2)
            aNextStart++;
        return aNextStart;
    }
    
    public final void addNode(TokenRule aNode, int aMode, boolean aSpecial, boolean aRepeat)
    {
        // The Quantifier retains the rule and is appended to items, so each add helper below drops
        // its own reference after adding.
        Quantifier aQuantifier = new Quantifier(aNode, aMode, aSpecial, aRepeat);
        CurrencyData.insertItem(items, aQuantifier, false);
    }
    
    public final void addChar(char aValue, boolean aIgnoreCase)
    {
        CharMatcher2 aMatcher = new CharMatcher2(null, aValue);
        // Both quantifier flags are fixed to true here.
        addNode(aMatcher, QuantifierMode.ONCE, true, true);
        aMatcher.release();
    }
    
    public final void addCharRange(char aStart, char aEnd, boolean aIgnoreCase)
    {
        CharRangeMatcher aMatcher = new CharRangeMatcher(null, aStart, aEnd, aIgnoreCase);
        // aIgnoreCase serves as both the quantifier's ignoreFirst flag and its repeat flag.
        addNode(aMatcher, QuantifierMode.ONCE, aIgnoreCase, aIgnoreCase);
        aMatcher.release();
    }
    
    public final void addSet(StringValue aChars, boolean aIgnoreCase)
    {
        // Builds an unnamed set that is matched exactly once, with both flags true.
        addSetNode(null, QuantifierMode.ONCE, aChars, true);
    }
    
    public final void addSetNode(StringValue aCategory, int aMode, StringValue aChars, boolean aFlag)
    {
        CharSetMatcher aMatcher = new CharSetMatcher(aCategory, aChars);
        addNode(aMatcher, aMode, aFlag, aFlag);
        aMatcher.release();
    }
    
    public final void addLiteral(StringValue aLiteral)
    {
        StringMatcher aMatcher = new StringMatcher(null, aLiteral, false);
        addNode(aMatcher, QuantifierMode.ONCE, true, true);
        aMatcher.release();
    }
    
    public final void addSpace()
    {
        SpaceMatcher aMatcher = new SpaceMatcher();
        // Both quantifier flags are false for a space item.
        addNode(aMatcher, QuantifierMode.ONCE, false, false);
        aMatcher.release();
    }
    
    private int indexOfMarker(ValueList aMarkers, int aStartPos, TriBool ignoreFirstChar)
    {
        // A marker counts only when its owner, start position and TriBool mode all agree; the
        // first such index is returned, or -1.
        int index = -1;
        int i = 0;
        int aCount = CurrencyData.countOf(aMarkers);
        for (; i < aCount; ++i)
        {
            Marker3 aMarker = (Marker3) CurrencyData.getItem(aMarkers, i);
            if (aMarker.owner != this)
                continue;
            if (aMarker.index != aStartPos)
                continue;
            if (aMarker.result == ignoreFirstChar)
            {
                index = i;
                break;
            }
        }
        return index;
    }
    
    private void pushMarker(ValueList aMarkers, int aStartPos, TriBool ignoreFirstChar)
    {
        Marker3 aMarker = new Marker3(this, aStartPos, ignoreFirstChar);
        CurrencyData.insertItem(aMarkers, aMarker, false);
    }
    
    public final void visitAll()
    {
        // Walks nested groups depth-first from this one on a fresh chain and records a GroupLink
        // each time it reaches a group already on the chain.
        ValueList aVisitChain = CurrencyData.newDefault();
        traverse(aVisitChain);
        CurrencyData.detachAll(aVisitChain);
        if (aVisitChain != null)
        {
            aVisitChain.release();
        }
    }
    
    private void traverse(ValueList aVisitChain)
    {
        // aVisitChain holds the groups on the current path. Removing this group after its items
        // lets sibling paths reach it again without counting that as a cycle.
        int aKnownIndex = CurrencyData.indexOfItem(aVisitChain, this);
        if (aKnownIndex == -1)
        {
            CurrencyData.insertItem(aVisitChain, this, false);
            int i = 0;
            int aCount = CurrencyData.countOf(items);
            for (; i < aCount; ++i)
            {
                Quantifier aQuantifier = (Quantifier) CurrencyData.getItem(items, i);
                TokenRule aNode = aQuantifier.node;
                // Only nested groups are followed.
                if (!(aNode instanceof PatternGroup))
                    continue;
                ((PatternGroup) aNode).traverse(aVisitChain);
            }
            CurrencyData.removeLast(aVisitChain);
        }
        else
        {
            // This group is already on the chain: record the cycle between the last two groups
            PatternGroup aNewIn = (PatternGroup) CurrencyData.lastItem(aVisitChain);
            PatternGroup aCurrentIn = (PatternGroup) CurrencyData.penultimateItem(aVisitChain);
            // With chain A, B and B leading back to A, the last group B keeps a link whose owner
            // is the penultimate group A and whose target is A.
            aNewIn.link(aCurrentIn, this);
        }
    }
    
    private void link(PatternGroup aNewIn, PatternGroup aCurrentIn)
    {
        // The link retains both groups.
        GroupLink aLink = new GroupLink(aNewIn, aCurrentIn);
        CurrencyData.insertItem(links, aLink, false);
    }
    
    public final void unlinkAll()
    {
        // Each stored link removes its target's quantifier from its owner's items.
        int i = 0;
        int aCount = CurrencyData.countOf(links);
        for (; i < aCount; ++i)
        {
            GroupLink aLink = (GroupLink) CurrencyData.getItem(links, i);
            aLink.unlink();
        }
    }
}
