package formula;

/**
 * Constants describing the fill mode of a gradient fill.
 *
 */
public enum GradientFillMode
{
    /** horizontal gradient fill */
    _gradient_fill_rect_h(0), 
    /** vertical gradient fill */
    _gradient_fill_rect_v(1), 
    /** triangle gradient fill */
    _gradient_fill_triangle(2); 
    
    final int value;
    
    private GradientFillMode(int mode)
    {
        value = mode;
    }
    
} // enum GradientFillMode
