/*
 * Event holding an edit operation and a private axis that starts as ROW. toString appends the axis
 * after the base description.
 */
package formula;

public class AxisEvent extends ObjectHolder
{
    private GroupAxis orientation = GroupAxis.ROW;

    public AxisEvent(EditOperation2 operation)
    {
      super(operation);
    }

    @Override
    public String toString()
    {
      StringBuilder sb = describe();
      sb.append("::Type=").append(orientation.toString());
      return sb.toString();
    }

}
