/*
 * Applies a boolean editor setting: execute applies the negation of the stored value and undo
 * applies the value itself. The command has no name.
 */
package formula;

final class ToggleAction extends BaseCommand
{
  private boolean enabled = false;

  public ToggleAction(Document parent, boolean value)
  {
    super(parent, null);
    this.enabled = value;
  }

  @Override
  public final void onReleased()
  {    
  }
  
  @Override
  public final boolean execute(TextDocumentRecord record)
  {
    getEditorModel().applyExpanded(!this.enabled);
    return true;
  }

  @Override
  public final boolean undo(TextDocumentRecord record)
  {
    getEditorModel().applyExpanded(this.enabled);
    return true;                  
  }

}
