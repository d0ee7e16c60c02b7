package formula;

/**
 * Turns a matched local range into an AreaRef. Three forms are handled: a cell-to-cell range
 * (LOCAL_RANGE), a whole-column range (LOCAL_COLUMN_RANGE) and, for any other rule name, a
 * whole-row range. The two endpoint texts are parsed into values and absolute flags. The sheet
 * comes from the context when it is a SheetRecordHolder. The reference is marked invalid when
 * there is no sheet. The result is null whenever an endpoint fails to parse.
 */
final class RangeRefFactory extends Resolver
   {
   @ Override
   public final DocumentLayoutHelper resolve( StringValue formula_text, MatchState state, Marker2 ctx )
      {
      AreaRef area = null;
      SheetRecordHolder sheet_ctx = (SheetRecordHolder) ctx;

      // A null context means there is no worksheet and no dependency recording.
      SheetModel ws = (sheet_ctx != null) ? sheet_ctx.owner : null;
      boolean record_deps = (sheet_ctx != null) ? sheet_ctx.ownedByOthers : false;

      // The matched rule is the first child; its children are the start endpoint, the ':' and the
      // end endpoint.
      MatchState rule = (MatchState) CurrencyData.firstItem( state.children );
      MatchState node_a = (MatchState) CurrencyData.firstItem( rule.children );
      MatchState node_b = (MatchState) CurrencyData.lastItem( rule.children );

      // The endpoint texts are released at the end, on every path.
      StringValue text_a = node_a.textOf( formula_text );
      StringValue text_b = node_b.textOf( formula_text );

      IntHolder2 start_f = new IntHolder2(0); IntHolder2 start_e = new IntHolder2(0);
      FlagHolder start_f2 = new FlagHolder(false); FlagHolder start_e2 = new FlagHolder(false);
      IntHolder2 end_f = new IntHolder2(0); IntHolder2 end_e = new IntHolder2(0);
      FlagHolder end_f2 = new FlagHolder(false); FlagHolder end_e2 = new FlagHolder(false);

      if ( CurrencyData.equalsIgnoreCaseString(rule.node.name,"LOCAL_RANGE") )
         {
         if ( ColorUtil.parseRange( text_a, start_f, start_e, start_f2, start_e2 )
         && ColorUtil.parseRange( text_b, end_f, end_e, end_f2, end_e2 ) )
            {
            // For a cell range both endpoints fill their _f and _e holders. The _f2 and _e2 flags
            // become the four per-endpoint flags passed to AreaRef.
            int a =start_f.value, b =start_e.value, c =end_f.value, d =end_e.value;
            area = new AreaRef( null, ws, false, a,b, c,d, start_f2.enabled,start_e2.enabled, end_f2.enabled,end_e2.enabled, record_deps );
            }
         }
      else if ( CurrencyData.equalsIgnoreCaseString(rule.node.name,"LOCAL_COLUMN_RANGE") )
         {
         if ( ColorUtil.parseColumn( text_a, start_f, start_f2 ) && ColorUtil.parseColumn( text_b, end_f, end_f2 ) )
            {
            // Column ranges fill only the _f holders, and the other coordinate is passed as 0 with
            // a false flag.
            area = new AreaRef(null, ws, false, RangeKind._rk_whole_columns, start_f.value, 0, end_f.value, 0,
                   start_f2.enabled, false, end_f2.enabled, false, record_deps);
            }
         }
      else
         {
         if ( ColorUtil.parseRow( text_a, start_e, start_e2 ) && ColorUtil.parseRow( text_b, end_e, end_e2 ) )
            {
            // Row ranges mirror the column case: only the _e holders are filled, and the other
            // coordinate is 0 with a false flag.
            area = new AreaRef( null, ws, false, RangeKind._rk_whole_rows, 0, start_e.value, 0, end_e.value,
                   false,start_e2.enabled, false,end_e2.enabled, record_deps );
            }
         }

      // The reference is still returned without a sheet, but it is flagged invalid so it is not
      // treated as bound.
      if ( area != null && ws == null )
         area.markInvalid( false );

      if ( text_a != null ) text_a.release();
      if ( text_b != null ) text_b.release();

      return area;
      }
   }
