/*
 * Mutable box holding one DocumentLayoutHelper reference, null unless one is given to the
 * constructor.
 */
package formula;

public final class ResultHolder
{
  public DocumentLayoutHelper value = null;

  public ResultHolder ()
  {
    this.value = null;
  }

  public ResultHolder (DocumentLayoutHelper entry)
  {
    this.value = entry;
  }
}
