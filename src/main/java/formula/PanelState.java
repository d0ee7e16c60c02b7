/*
 * Panel lifecycle states, SHOW, CHANGED or DISMISS, carried by SimpleEvent.
 */
package formula;

public enum PanelState
{
  SHOW,
  CHANGED,
  DISMISS
}
