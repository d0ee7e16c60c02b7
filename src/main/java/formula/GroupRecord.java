/*
 * Reads an item count, skips one int, and then passes the count to a BrushListRecord, created only
 * when needed, which reads that many items. size3 adds 4 + 4 for the two ints plus count.
 */
package formula;

public final class GroupRecord extends EmptyRecord2 {

  private int count;
  private BrushListRecord groupList;

  public GroupRecord() {
    this.count = 0;
    this.groupList = null;
    this.count = 0;
    this.groupList = null;
  }

  @Override
  public final void onReleased() {
    if (this.groupList != null) {
      this.groupList.release();
      this.groupList = null;
    }
  }

  @Override
  public final boolean read(final DataReader dataReader) {
    boolean success;

    success = super.read(dataReader);
    this.count = CurrencyData.readInt32(dataReader);
    CurrencyData.readInt32(dataReader);
    // A count of zero or less leaves groupList as it is, so a list from an earlier read is kept; a
    // new list is created only when none exists.
    if (this.count > 0) {
      if (this.groupList == null) {
        this.groupList = new BrushListRecord();
      }
      this.groupList.read(dataReader, this.count);
    }
    return success;
  }

  @Override
  public final int size3() {
    return super.size3() + 4 + 4 + this.count;
  }
}
