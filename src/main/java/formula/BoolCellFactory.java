/*
 * Block table whose cells are all BoolCell objects: it creates them, reads them from a byte
 * source, sizes them and writes them by casting each element to BoolCell and calling its own
 * methods. A cell's size is one count byte plus the bytes of its slots.
 */
package formula;

public final class BoolCellFactory extends BlockTable {
   public BoolCellFactory(int offsetX, int offsetY) {
      super(offsetX, offsetY);
   }

   @Override
   public final void onReleased() {
   }

   @Override
   public final CompositeElement newCell(int offsetX, int offsetY) {
      return new BoolCell(offsetX, offsetY);
   }

   @Override
   public final CompositeElement readCell(ByteArraySource source, ByteBlock2 block, int offsetX, int offsetY) {
      // The cell comes from newCell, so reading and plain creation give the same type.
      BoolCell cell = (BoolCell)this.newCell(offsetX, offsetY);
      cell.read(source);
      return cell;
   }

   @Override
   public final int cellSize(CompositeElement element) {
      return ((BoolCell)element).getEncodedLength();
   }

   @Override
   public final boolean writeCell(ByteArrayWriter writer, CompositeElement element) {
      return ((BoolCell)element).write(writer);
   }
}
