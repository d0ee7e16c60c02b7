/*
 * Format base with an int flags field that starts at 65535, is carried over by the copy
 * constructor, replaced by setFlags and restored to 65535 by clearFlags.
 */
package formula;

class BaseFormat extends DocumentLayoutHelper
{
  protected int flags = 0;

  public BaseFormat()
  {
    super();

    this.flags = 65535;
  }

  public BaseFormat(BaseFormat source)
  {
    super();

    this.flags = source.flags;
  }

  @Override
  public void onReleased()
  {
  }

  public int getFlags()
  {
    return this.flags;
  }

  public void setFlags(int mask)
  {
    this.flags = mask;
  }

  public void clearFlags()
  {
    this.flags = 65535;
  }
}
