package formula;

/**
 * Owns a list of CellReferenceRecord items, reads them from a byte source until a byte budget is
 * spent, writes them back in order, and releases the whole list on release.
 */
public final class ItemHolder extends DocumentLayoutHelper
   {
   public ValueList items = null;

   public ItemHolder()
      {
      items = CurrencyData.newDefault();
      }

   @ Override
   public final void onReleased()
      {
      CurrencyData.releaseList( items );
      if ( items != null ) { items.release(); items = null; }
      }

   public final boolean readItems( ByteArraySource src, int available )
      {
      int src_pos = src.position;
      boolean ok_all = true;
      // The loop tests consumed bytes against available, so a record that runs past the budget is
      // still read in full.
      while ( (src.position - src_pos) < available )
         {
         CellReferenceRecord cell_ref = new CellReferenceRecord();
         ok_all = ok_all && cell_ref.readFrom( src );
         // A record that failed to read is still appended before the loop stops.
         CurrencyData.appendItem( items, cell_ref, false );
         if ( !ok_all ) break; // no further items are read after a failure
         }
      return ok_all;
      }

   public final boolean validateItems( ByteArrayWriter sink )
      {
      // Despite its name, this method writes every item to the sink and reports whether all writes
      // succeeded.
      int elm_cnt_u16 = CurrencyData.countItems( items );
      boolean ok_all = true;
      for ( int elm_idx = 0 ; elm_idx < elm_cnt_u16 ; ++elm_idx )
         {
         CellReferenceRecord cell_ref = CurrencyData.itemAt( items, elm_idx );
         // After the first failed write, write is not called on later items.
         ok_all = ok_all && cell_ref.write( sink );
         }
      return ok_all;
      }
   }
