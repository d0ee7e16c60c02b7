/*
 * Builds a two-dimensional value list from a parsed array literal. resolve takes the rows rule
 * from the match state and passes it to collectRows, which turns each child into a row list.
 * collectValues fills that row with resolved expressions. Nodes named ARRAY_ROWS_X and
 * ARRAY_VALUES_X are continuations, and both methods recurse into them, so nested matches are
 * flattened into one grid. The finished grid is wrapped in a CellRangeGroup.
 */
package formula;

final class ArrayValuesCollector extends Resolver
   {
   @ Override
   public final DocumentLayoutHelper resolve( StringValue formula_text, MatchState state, Marker2 ctx )
      {
      /* The array's values are stored in a two-dimensional ValueList. */
      ValueList entries = CurrencyData.newDefault();

      // The rows rule sits at child index 1; the child at index 0 is not read.
      MatchState rule = (MatchState) CurrencyData.itemAt( state.children, 1 );
      collectRows( rule, entries, formula_text, ctx );
      return new CellRangeGroup( null, entries, true );
      }

   private void collectRows( MatchState rule, ValueList entries, StringValue formula_text, Marker2 ctx )
      {
      /* Each row is a list of values. */
      int rows = CurrencyData.countItems( rule.children );
      int i = 0;
      while ( i < rows )
         {
         MatchState item = (MatchState) CurrencyData.itemAt( rule.children, i );
         // A continuation node keeps its further rows at child index 1, and they are appended to
         // the same entries list. Rows therefore keep their source order instead of nesting.
         if ( CurrencyData.equalsIgnoreCaseString( item.node.name, "ARRAY_ROWS_X" ) )
            collectRows( (MatchState) CurrencyData.itemAt( item.children, 1 ), entries, formula_text, ctx );
         else
            {
            ValueList row = CurrencyData.newDefault();
            int n_vals = CurrencyData.countItems( item.children );
            int j = 0;
            while ( j < n_vals )
               {
               MatchState val = (MatchState) CurrencyData.itemAt( item.children, j );
               // Every child of a row node is flattened into the same row list. A row with values
               // 1 and 2 therefore becomes one list of two expressions.
               collectValues( row, val, formula_text, ctx );
               j += 1;
               }
            // The row is appended only after all of its values are collected.
            CurrencyData.appendItem( entries, row, false );
            }
         i += 1;
         }
      }

   private void collectValues( ValueList record, MatchState rule, StringValue formula_text, Marker2 ctx )
      {
      int n_vals = CurrencyData.countItems( rule.children );
      int i = 0;
      while ( i < n_vals )
         {
         MatchState item = (MatchState) CurrencyData.itemAt( rule.children, i );
         // A value continuation recurses through child index 1. Any other child is resolved
         // against the formula text and cast to Expression.
         if ( CurrencyData.equalsIgnoreCaseString( item.node.name, "ARRAY_VALUES_X" ) )
            collectValues( record, (MatchState) CurrencyData.itemAt( item.children, 1 ), formula_text, ctx );
         else
            CurrencyData.appendItem( record, (Expression) item.resolve( formula_text, ctx ), false );
         i += 1;
         }
      }
   }
