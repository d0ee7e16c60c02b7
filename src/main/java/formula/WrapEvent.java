/*
 * Event of a given kind carrying whether text wraps. toString appends the flag to the base
 * description.
 */
package formula;

public class WrapEvent extends ObjectHolder
{
    public final boolean doWrap;

    public WrapEvent(EventKind kind, boolean wrap)
    {
      super(kind);
        doWrap = wrap;
    }

    @Override
    public String toString()
    {
      StringBuilder sb = describe();

      sb.append("::doWrap=").append(doWrap);
      return sb.toString();
    }
}
