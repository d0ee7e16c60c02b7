/*
 * Keeps one CellFormatResolver per cell, keyed by row and column packed into a long, and creates
 * each on first request from the sheet's display property for that cell. The shift methods rebuild
 * the map: the old map is walked with a walker that is given a new map, then the old map is
 * released and the new one takes its place. clear and the row insert and delete methods walk the
 * existing map in place.
 */
package formula;

public final class FormatCache extends DocumentLayoutHelper {
  private SheetModel sheet = null;
  private LongKeyedMap cache = null;

  public FormatCache(SheetModel sheet2) {
    sheet = sheet2;
    cache = new LongKeyedMap();
  }

  @Override
  public final void onReleased(){
    if(cache != null){
      cache.release();
      cache = null;
    }
  }

  public final CellFormatResolver getCellFormat(int row, int column) {
    // column in the upper bits, row in the lower 16
    long id = (long)column << 16 | row;
    CellFormatResolver result = (CellFormatResolver)(cache.get4((id)));
    if(result == null){
      // The resolver owns the new CellFormat6, since own is true, and stays in the map for later
      // calls.
      result = new CellFormatResolver(sheet, row, column, new CellFormat6(sheet.getDisplayProperty(row, column)), true);
      cache.store((id), result);
    }
    return result;
  }

  public final void clear() {
    FinishFilter walker = new FinishFilter();
    cache.forEachEntry(walker);
    walker.release();
  }

  public final void insertSheetRows(SheetModel sheet2, int row) {
    ColumnEqualsFilter walker = new ColumnEqualsFilter(sheet2, row);
    cache.forEachEntry(walker);
    walker.release();
  }

  public final void deleteSheetRows(SheetModel sheet2, int row) {
    RowEqualsFilter walker = new RowEqualsFilter(sheet2, row);
    cache.forEachEntry(walker);
    walker.release();
  }

  public final void shiftRight(int row, int column) {
    LongKeyedMap newCache = new LongKeyedMap();
    RowInsertFilter walker = new RowInsertFilter(newCache, row, column);
    cache.forEachEntry(walker);
    walker.release();
    if(cache != null){
      cache.release();
      cache = null;
    }
    cache = newCache;
  }

  public final void shiftDown(int row, int column) {
    LongKeyedMap newCache = new LongKeyedMap();
    RowDeleteFilter walker = new RowDeleteFilter(newCache, row, column);
    cache.forEachEntry(walker);
    walker.release();
    if(cache != null){
      cache.release();
      cache = null;
    }
    cache = newCache;
  }

  public final void shiftLeft(int row, int column) {
    LongKeyedMap newCache = new LongKeyedMap();
    ColumnInsertFilter walker = new ColumnInsertFilter(newCache, row, column);
    cache.forEachEntry(walker);
    walker.release();
    if(cache != null){
      cache.release();
      cache = null;
    }
    cache = newCache;
  }

  public final void shiftUp(int row, int column) {
    LongKeyedMap newCache = new LongKeyedMap();
    ColumnDeleteFilter walker = new ColumnDeleteFilter(newCache, row, column);
    cache.forEachEntry(walker);
    walker.release();
    if(cache != null){
      cache.release();
      cache = null;
    }
    cache = newCache;
  }

}
