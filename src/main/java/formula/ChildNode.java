package formula;

/**
 * A node that keeps a reference to its parent container.
 */
class ChildNode
    extends DocumentLayoutHelper
{
    /**
     * Set once by the constructor and never changed; onReleased leaves it in place. ThresholdRule
     * casts it to GradientStopsFill.
     */
    private Container parent;
    
    /**
     * Retrieves the parent container.
     *
     * @return A pointer to the parent container.
     */
    public final Container getParent()
    {
        return parent;
    }
    
    /**
     * Creates a new child node.
     *
     * @param parent The parent container node.
     */
    public ChildNode(Container parent)
    {
        this.parent = parent;
    }
    
    /**
     * Disconnects from allocated objects.
     */
    @Override
    public void onReleased()
    {
    }
}
