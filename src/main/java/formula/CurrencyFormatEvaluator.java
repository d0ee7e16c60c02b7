/*
 * Turns a matched currency-number pattern into a number and, when a record holder is given, stores
 * a currency display format on it. The matched node's name decides where the currency symbol and
 * the number sit and whether a leading minus applies.
 */
package formula;

final class CurrencyFormatEvaluator extends Resolver {
   public DocumentLayoutHelper resolve(StringValue ruleId, MatchState match, Marker2 data) {
      boolean crnConst2 = false;
      boolean suffix = true;
      int decimalPlaces = 0;
      SheetRecordHolder dp = (SheetRecordHolder)data;
      MatchState mts = CurrencyData.firstChild(match.children);
      MatchState crnNode;
      MatchState decNode;
      // CRNCY_CONST_1 has the currency before the number, and CRNCY_CONST_2 adds a sign node in
      // front of both; any other name has the number first and the currency after it.
      if (CurrencyData.equalsIgnoreCaseString(mts.node.name, "CRNCY_CONST_1")) {
         crnNode = (MatchState)CurrencyData.childAt(mts.children, 0);
         decNode = (MatchState)CurrencyData.childAt(mts.children, 1);
      } else if (CurrencyData.equalsIgnoreCaseString(mts.node.name, "CRNCY_CONST_2")) {
         MatchState molNode = CurrencyData.childAt(mts.children, 0);
         MatchState signNode = CurrencyData.childAt(molNode.children, 0);
         crnConst2 = signNode.lastChar == '-';
         crnNode = (MatchState)CurrencyData.childAt(mts.children, 1);
         decNode = (MatchState)CurrencyData.childAt(mts.children, 2);
      } else {
         crnNode = (MatchState)CurrencyData.childAt(mts.children, 1);
         decNode = (MatchState)CurrencyData.childAt(mts.children, 0);
         suffix = false;
      }

      NumericFormat nf = (NumericFormat)decNode.resolve(ruleId, data);
      if (crnConst2) {
         nf.value = -nf.value;
      }

      if (dp != null) {
         CurrencyFormat cf = CurrencyData.currencyOf(crnNode.lastChar, suffix);
         // Any fractional digits give a two-place format, otherwise none; negatives show in red
         // brackets.
         if (CurrencyData.decimalPlaces(nf.value) > 0) {
            decimalPlaces = 2;
         } else {
            decimalPlaces = 0;
         }

         FormatSpec fto = FormatSpec.createCurrency(decimalPlaces, cf, NegativeNumberStyle._nfns_red_brackets);
         dp.setRecord(fto);
         fto.release();
      }

      return nf;
   }
}
