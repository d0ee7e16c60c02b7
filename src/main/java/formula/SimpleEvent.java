/*
 * Event whose only content is a panel state.
 */
package formula;

public class SimpleEvent  extends  ObjectHolder
{
  public SimpleEvent(PanelState state)
  {
    super(state);
  }
}
