/*
 * Reads and writes a record made of a flag word and up to five child parts. readContents reads the
 * base contents and then the flags, and reads a DiffRecord header before each part it reads. Each
 * part is initialised from that header and reads its body, and the header is then refilled for the
 * next part. writeContents rebuilds the flag word from the five booleans and writes each held part
 * in the same order. onReleased releases and nulls every held part.
 */
package formula;

final class ChainedMatcher extends WrapperNode
{
  /**
   * The five booleans mirror flag bits 4, 8, 16, 32 and 64. readContents sets them and
   * writeContents turns them back into the mask, whether or not the matching part is held.
   */
  private boolean matchPrimary = false;
  private boolean matchSecondary = false;
  private boolean matchTertiary = false;
  private boolean matchQuaternary = false;
  private boolean matchQuinary = false;

  /**
   * Each part stays null until readContents finds its gate bit set, except fourthMatcher, which
   * readContents creates for every record.
   */
  private BooleanFlagAtom firstMatcher = null;
  private BooleanFlagAtom secondMatcher = null;
  private StreamEntryList thirdMatcher = null;
  private DiffChildContainer fourthMatcher = null;
  private DiffListContainer fifthMatcher = null;

  public ChainedMatcher()
  {
    this.matchPrimary = false;
    this.matchSecondary = false;
    this.matchTertiary = false;
    this.matchQuaternary = false;
    this.matchQuinary = false;
    this.firstMatcher = null;
    this.secondMatcher = null;
    this.thirdMatcher = null;
    this.fourthMatcher = null;
    this.fifthMatcher = null;
  }

  @Override
  public final void onReleased()
  {
    if (this.firstMatcher != null)
    {
      this.firstMatcher.release();
      this.firstMatcher = null;
    }
  
    if (this.secondMatcher != null)
    {
      this.secondMatcher.release();
      this.secondMatcher = null;
    }

    if (this.thirdMatcher != null)
    {
      this.thirdMatcher.release();
      this.thirdMatcher = null;
    }

    if (this.fourthMatcher != null)
    {
      this.fourthMatcher.release();
      this.fourthMatcher = null;
    }

    if (this.fifthMatcher != null)
    {
      this.fifthMatcher.release();
      this.fifthMatcher = null;
    }

  }

  @Override
  public final boolean readContents(ByteArraySource source, IdCounter status)
  {
    boolean result = false;
    // The base contents come first; when they fail, no flags or parts are read and false is
    // returned.
    boolean read = super.readContents(source, status);
    if (read)
    {
      int flags = CurrencyData.readFlags(source);
      this.matchPrimary = (flags & 4) != 0;
      this.matchSecondary = (flags & 8) != 0;
      this.matchTertiary = (flags & 16) != 0;
      this.matchQuaternary = (flags & 32) != 0;
      this.matchQuinary = (flags & 64) != 0;
      DiffRecord header = new DiffRecord();
      // ok carries every later step. After the first failure, later parts are still created and
      // initialised, but short-circuit skips their reads.
      boolean ok = read && header.readContents(source, status);
      // Each child is attached to the header, matched against the source, then followed by the next header.
      if (this.matchPrimary)
      {
        this.firstMatcher = new BooleanFlagAtom();
        this.firstMatcher.init(header.header);
        ok = ok && this.firstMatcher.readBody(source, status) && header.readContents(source, status);
      }
      // Bit 64 (matchQuinary) gates secondMatcher and bit 32 (matchQuaternary) gates fifthMatcher.
      // Bit 8 gates no part. Parts are read in the order first to fifth, the same order writeContents
      // writes them.
      if (this.matchQuinary)
      {
        this.secondMatcher = new BooleanFlagAtom();
        this.secondMatcher.init(header.header);
        ok = ok && this.secondMatcher.readBody(source, status) && header.readContents(source, status);
      }
      if (this.matchTertiary)
      {
        this.thirdMatcher = new StreamEntryList();
        this.thirdMatcher.init(header.header);
        ok = ok && this.thirdMatcher.readBody(source, status) && header.readContents(source, status);
      }

      // No flag bit gates this part, so it is created, initialised and read whatever the flag word
      // holds.
      this.fourthMatcher = new DiffChildContainer();
      this.fourthMatcher.init(header.header);
      ok = ok && this.fourthMatcher.readBody(source, status) && header.readContents(source, status);
      if (this.matchQuaternary)
      {
        this.fifthMatcher = new DiffListContainer();
        this.fifthMatcher.init(header.header);
        ok = ok && this.fifthMatcher.readBody(source, status) && header.readContents(source, status);
      }
      result = ok;
      // The header read after the last part belongs to what follows this record. Moving position
      // back by header.getCount() leaves those bytes unread; for example, a count of 8 moves the
      // position back 8.
      source.position -= header.getCount();
      header.release();
    }
    else
    {
      result = read;
    }
    return result;
  }

  @Override
  public final boolean writeContents(ByteArrayWriter source, IdCounter status)
  {
    boolean result = false;
    boolean written = super.writeContents(source, status);
    if (written)
    {
      // Construct the flag mask
      int mask = this.matchPrimary ? 4 : 0;
      mask |= (this.matchSecondary ? 8 : 0);
      mask |= (this.matchTertiary ? 16 : 0);
      mask |= (this.matchQuaternary ? 32 : 0);
      mask |= (this.matchQuinary ? 64 : 0);
      // Parts are written in the order first to fifth, and a null part writes nothing. Once ok is
      // false, short-circuit skips the remaining writes.
      boolean ok = written && CurrencyData.writeFlags(source, mask);
      if (this.firstMatcher != null)
      {
        ok = ok && this.firstMatcher.writeContents(source, status);
      }
      if (this.secondMatcher != null)
      {
        ok = ok && this.secondMatcher.writeContents(source, status);
      }
      if (this.thirdMatcher != null)
      {
        ok = ok && this.thirdMatcher.writeContents(source, status);
      }
      if (this.fourthMatcher != null)
      {
        ok = ok && this.fourthMatcher.writeContents(source, status);
      }
      if (this.fifthMatcher != null)
      {
        ok = ok && this.fifthMatcher.writeContents(source, status);
      }
      result = ok;
    }
    else
    {
      result = written;
    }
    return result;
  }

}
