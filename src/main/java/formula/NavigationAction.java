/*
 * Navigation kinds, SHOW or GOTO, used as the CellPosition2 event kind.
 */
package formula;

public enum  NavigationAction
{
  SHOW,
  GOTO
}
