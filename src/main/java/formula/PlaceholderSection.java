package formula;

/**
 * Minimal container node returned by {@link Section#copy()}; it is pinned on creation.
 */
final class PlaceholderSection extends ContainerNode
{
    /**
     * Pinned on creation and owns no children, so releasing it frees nothing.
     */
    public PlaceholderSection()
    {
        this.pinned = true;
    
    }
    
    @Override
    public void onReleased()
    {
    
    }
    
    @Override
    public LayoutNode newInstance()
    {
        return new PlaceholderSection();
    
    }
    
}
