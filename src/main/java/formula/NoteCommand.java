/*
 * Note commands carried by CommandEvent, with NEWNOTE as the only constant.
 */
package formula;

public enum  NoteCommand
{
  NEWNOTE(0);

  NoteCommand(int value)
  {
  }
}
