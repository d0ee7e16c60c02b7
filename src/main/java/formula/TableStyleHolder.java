/*
 * Extends BaseColorElement to pick out two child elements during XML parsing. An a:tcStyle element
 * becomes tableStyle and an a:tcTxStyle element becomes tableTextStyle, each parsed with the given
 * ShapeContext. Any other element goes to the base readComplex, and its result becomes the return
 * value.
 */
package formula;

/**
 * Table style container.
 *
 */
class TableStyleHolder extends BaseColorElement
{
    public TableCellProperties tableStyle;
    public TextCharacterProperties tableTextStyle;

    /**
     * Constructor.
     * @param element element to read from
     */
    public TableStyleHolder(XmlElement element)
    {
        super(element);
        tableStyle = null;
        tableTextStyle = null;
    }

    @Override
    public void onReleased()
    {
        if (tableStyle != null)
        {
            tableStyle.release();
            tableStyle = null;
        }

        if (tableTextStyle != null)
        {
            tableTextStyle.release();
            tableTextStyle = null;
        }
    }
    
    @Override
    public final boolean readComplex(XmlElement element, ShapeContext context)
    {
        boolean success = true;
        
        // Names are matched exactly, and both of these branches report success whatever parse
        // returns.
        if (element.equalsString("a:tcStyle"))
            tableStyle = TableCellProperties.parse(element, context);
        else
            if (element.equalsString("a:tcTxStyle"))
                tableTextStyle = TextCharacterProperties.parse(element, context);
            else
                success = super.readComplex(element, context);
            
        return success;
    }
} // class TableStyleHolder
