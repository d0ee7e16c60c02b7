/*
 * Event of a given kind carrying whether cells are merged. toString appends the flag to the base
 * description.
 */
package formula;

public class MergeEvent extends ObjectHolder
{
    public final boolean doMerge;

    public MergeEvent(EventKind kind, boolean merge)
    {
      super(kind);
        doMerge = merge;
    }

    @Override
    public String toString()
    {
      StringBuilder sb = describe();

      sb.append("::doMerge=").append(doMerge);
      return sb.toString();
    }
}
