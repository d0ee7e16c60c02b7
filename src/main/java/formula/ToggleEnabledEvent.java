/*
 * Event that sets a view option, such as the ruler or word count, on or off. toString appends the
 * state to the base description.
 */
package formula;

public class ToggleEnabledEvent extends ObjectHolder
{
    public final boolean enabled;

    public ToggleEnabledEvent(ViewOption opt, boolean enabled)
    {
      super(opt);
      this.enabled = enabled;
    }

    @Override
    public String toString()
    {
      StringBuilder sb = describe();

      sb.append("::enabled=").append(enabled);
      return sb.toString();
    }
}
