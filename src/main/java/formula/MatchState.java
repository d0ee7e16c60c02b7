/*
 * Result of one match: a span of the input, the rule that produced it, child states from nested
 * rules and the last character consumed. resolve walks down through last children until it reaches
 * a rule with a group, then hands this state to that group.
 */
package formula;

public final class MatchState extends DocumentLayoutHelper
{
    public int start = 0;
    public int end = 0;
    public TokenRule node = null;
    public ValueList children = null;
    public char lastChar = '\0';
    
    public MatchState()
    {
        super();
        start = 0;
        end = 0;
        node = null;
        lastChar = '\0';
        children = new ValueList();
    }
    
    @Override
    public final void onReleased()
    {
        CurrencyData.detachAll(children);
        if (children != null)
        {
            children.release();
            children = null;
        }
    }
    
    public final StringValue textOf(StringValue text)
    {
        // Length is end minus start, so start 2 and end 5 give the three characters at indices 2
        // to 4.
        return CurrencyData.substring(text, start, end - start);
    }
    
    public final DocumentLayoutHelper resolve(StringValue text, Marker2 aMarker)
    {
        DocumentLayoutHelper result = null;
        if (node != null && node.group != null)
            result = node.group.resolve(text, this, aMarker);
        else
        {
            // Without a group of its own, the state defers to its most recently added child.
            MatchState lastChild = CurrencyData.lastItem(children);
            result = lastChild.resolve(text, aMarker);
        }
        return result;
    }
}
