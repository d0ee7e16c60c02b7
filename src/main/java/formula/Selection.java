/*
 * Describes a selected block by its first row and column and the number of rows and columns it
 * spans, with flags for whole-row or whole-column selection. Instances come only from of(), which
 * leaves filter null. differsFrom compares two selections, and toRange converts one into a
 * CellRange.
 */
package formula;

public final class Selection  {
   public int col;
   public int colExtent;
   public boolean colSelected;
   public SheetModel filter;
   public int row;
   public int rowExtent;
   public boolean rowSelected;

   private Selection(int r, int c, int rx, int cx, boolean rowSel, boolean colSel) {
      row = r;
      col = c;
      rowExtent = rx;
      colExtent = cx;
      rowSelected = rowSel;
      colSelected = colSel;
      filter = null;
   }

   public static Selection of(int r, int c, int rx, int cx, boolean rowSel, boolean colSel) {
      return new Selection(r, c, rx, cx, rowSel, colSel);
   }

   /**
    * Extents count cells, so row 3 with extent 2 ends at row 4; an extent of 0 gives the row
    * before the start.
    */
   public final int getLastRow() {
      return (row + rowExtent) - 1;
   }

   public final int getLastCol() {
      return (col + colExtent) - 1;
   }

   /**
    * Returns true for null or for any difference in position, extent or flags; filter is not
    * compared.
    */
   public final boolean differsFrom(Selection sel) {
      return (sel == null) ||
              (sel.row != row) ||
              (sel.col != col) ||
              (sel.rowExtent != rowExtent) ||
              (sel.colExtent != colExtent) ||
              (sel.rowSelected != rowSelected) ||
              (sel.colSelected != colSelected);
   }

   /**
    * A column selection wins when both flags are set. Otherwise rowSelected gives a whole-row
    * range; with neither flag set, a block is built from col, row and both extents.
    */
   public final CellRange toRange() {
      return colSelected ? (new CellRange(col, colExtent, TwoKindPair.kindTwo)) :
              (rowSelected ? (new CellRange(row, rowExtent, TwoKindPair.kindOne)) :
              (new CellRange(col, row, colExtent, rowExtent, TwoKindPair.kindTwo)));
   }

   @Override
   public final String toString() {
      StringBuilder sb = new StringBuilder(getClass().getSimpleName());
      sb.append("::col=");
      sb.append(col);
      sb.append("::row=");
      sb.append(row);
      sb.append("::colExtent=");
      sb.append(colExtent);
      sb.append("::rowExtent=");
      sb.append(rowExtent);
      sb.append("::colSelected=");
      sb.append(colSelected);
      sb.append("::rowSelected=");
      sb.append(rowSelected);
      return sb.toString();
   }
}
