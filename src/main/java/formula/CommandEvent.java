/*
 * Event wrapping a note command and no data beyond the command.
 */
package formula;

public class CommandEvent extends ObjectHolder
{
  public CommandEvent(NoteCommand command)
  {
    super(command);
  }
}
