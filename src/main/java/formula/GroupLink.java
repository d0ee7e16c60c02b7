/*
 * Holds retained references to an owner group and a target group and releases both in onReleased.
 * unlink removes from the owner's items only the first quantifier whose node is the target.
 */
package formula;

final class GroupLink extends DocumentLayoutHelper
{
    private PatternGroup owner = null;
    private PatternGroup target = null;
    
    public GroupLink(PatternGroup aOwner, PatternGroup aTarget)
    {
        super();
        owner = (aOwner == null) ? null : (PatternGroup) aOwner.retain();
        target = (aTarget == null) ? null : (PatternGroup) aTarget.retain();
    }
    
    @Override
    public final void onReleased()
    {
        if (owner != null)
        {
            owner.release();
            owner = null;
        }
        if (target != null)
        {
            target.release();
            target = null;
        }
    }
    
    public final void unlink()
    {
        // The owner must be non-null here, because its items are read without a check.
        int aCount = CurrencyData.countOf(owner.items);
        for (int i = 0; i < aCount; ++i)
        {
            Quantifier aQuantifier = CurrencyData.getItem(owner.items, i);
            TokenRule aNode = aQuantifier.node;
            if (aNode != target)
                continue;
            CurrencyData.removeItemAt(owner.items, i, true);
            break;
        }
    }
}
