package formula;

/**
 * Implements a cell container that lazily creates its {@link formula.ChildNode ChildNode}.
 */
class Container
    extends DocumentLayoutHelper
{
    public ChildNode child = null;
    private CondFormatType type = CondFormatType._cfrt_none;
    private int index = 0;
    private ValueList data = null;
    
    /**
     * Defines a container type.
     *
     * @param type The container type specified.
     */
    public final void setType(CondFormatType type)
    {
        this.type = type;
    }
    
    /**
     * retrieves the container type.
     *
     * @return The container type.
     */
    public final CondFormatType getType()
    {
        return type;
    }
    
    /**
     * Defines an iteration index.
     *
     * @param index The index to define.
     */
    public final void setIndex(int index)
    {
        this.index = index;
    }
    
    /**
     * Retrieves the iteration index.
     *
     * @return The iteration index.
     */
    public final int getIndex()
    {
        return index;
    }
    
    /**
     * Defines data values.
     *
     * @param data The data array.
     */
    public final void setData(ValueList data)
    {
        this.data = data;
    }
    
    /**
     * Retrieves data values.
     *
     * @return The data values.
     */
    public final ValueList getData()
    {
        return data;
    }
    
    /**
     * Creates a new container.
     */
    public Container()
    {
        child = null;
    }
    
    /**
     * Disconnects from allocated objects.
     */
    @Override
    public void onReleased()
    {
        // The child is released before the data list. Both fields are set back to null, so a
        // second call releases nothing.
        if (child != null)
        {
            child.release();
            child = null;
        }
        
        CurrencyData.detachList(data);
        if (data != null)
        {
            data.release();
            data = null;
        }
    }
    
    /**
     * Updates this container for the given cell; does nothing by default.
     *
     * @param sheet The sheet containing the conditional formatting.
     * @param row The row to update.
     * @param col The column to update.
     * @param deleteRange Whether a range or cell is being modified.
     */
    public void update(SheetModel sheet, int row, int col, boolean deleteRange)
    {
    }
        
        /**
         * retrieves the child node, creating it on first use.
         *
         * @return The child node.
         */
        public final ChildNode getChild()
        {
            // The child is created only when none exists yet. Repeated calls return the same node.
            if (child == null)
                createChild();
            return child;
        }
        
        /**
         * Always builds a new node and overwrites the child field, whether or not one is already
         * set.
         */
        public ChildNode createChild()
        {
            child = new ChildNode(this);
            return child;
        }
}
