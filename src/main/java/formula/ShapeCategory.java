/*
 * Pairs a public double value with an initially empty, untyped list of items.
 */
package formula;

import java.util.ArrayList;

import com.valroro.notes.RowLayoutView;

public final class ShapeCategory
{
    public double value;
    public ArrayList items;

    public ShapeCategory(RowLayoutView host, double value)
    {
    items = new ArrayList();
        this.value = value;
    }
}
