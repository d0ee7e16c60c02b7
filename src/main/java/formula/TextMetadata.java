/*
 * Immutable event bundling a text with header, footer and hidden flags under an event kind. It
 * defines no toString of its own.
 */
package formula;

public class TextMetadata extends ObjectHolder
{
  public final String text;
  public final boolean hasHeader;
  public final boolean hasFooter;
  public final boolean isHidden;


  public TextMetadata(EventKind kind, String text, boolean hasHeader, boolean hasFooter, boolean isHidden)
  {
    super(kind);
    this.text = text;
    this.hasHeader = hasHeader;
    this.hasFooter = hasFooter;
    this.isHidden = isHidden;
  }
}
