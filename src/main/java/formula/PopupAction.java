/*
 * Popup actions, SHOW or DISMISS, used as the TransparencyEvent kind.
 */
package formula;

public enum PopupAction
{
  SHOW,
  DISMISS
}
