/*
 * Immutable sort request made of a column-or-row target, a direction, a region and an int
 * selection. toString prints it and leaves out the parts that are null.
 */
package formula;

public class SortCriteria extends ObjectHolder
{
    public final SortTarget type;
    public final SortDirection direction;
    public final Selection region;
    public final int selection;


    public SortCriteria(SortAction kind, SortTarget targetType, boolean ascending, Selection r, int sel)
    {
      super(kind);
      type = targetType;
      // The ascending flag becomes a SortDirection, so direction is never null.
      direction = ascending ? SortDirection.ASCENDING : SortDirection.DESCENDING;
      region = r;
      selection = sel;
    }

    @Override
    public String toString()
    {
      StringBuilder sb = describe();
      if (type!=null) sb.append("::type=").append(type);
      if (direction!=null) sb.append("::direction=").append(direction);
      if (region!=null) sb.append("::region={").append(region).append("}");
      sb.append("::selection=").append(selection);
      return sb.toString();
    }
}
