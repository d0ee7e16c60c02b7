/*
 * Holds a border's style code and its width and height, each set on its own; copy returns a new
 * Border carrying the same three values.
 */
package formula;

/**
 * Describes the style and width/height settings used for a border decoration.
 */
public final class Border extends DocumentLayoutHelper
{
    private int style;
    private double width;
    private double height;
    
    public Border()
    {
        // A new border has no style and zero width and height until the setters change them.
        this.style = DocGridType.NONE;
        this.width = 0.0;
        this.height = 0.0;
    
    }
    
    /**
     * Nothing is owned here, so release has nothing to free.
     */
    @Override
    public void onReleased()
    {
    
    }
    
    public void setStyle(int value)
    {
        this.style = value;
    
    }
    
    public void setWidth(double value)
    {
        this.width = value;
    
    }
    
    public void setHeight(double value)
    {
        this.height = value;
    
    }
    
    public Border copy()
    {
        Border copy = new Border();
        copy.style = this.style;
        copy.width = this.width;
        copy.height = this.height;
        return copy;
    
    }
    
}
