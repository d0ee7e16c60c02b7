package formula;

final class SortKeyComparator extends ValueComparator {
   // orders by descending key
   @Override
   public final int compareValues(DocumentLayoutHelper lhs, DocumentLayoutHelper rhs) {
      SortKey keyA = (SortKey)lhs;
      SortKey keyB = (SortKey)rhs;
      // If the keys are equal or either is NaN, the result stays 0.
      int result = 0;
      if (keyA.key < keyB.key) {
         result = 1;
      } else if (keyA.key > keyB.key) {
         result = -1;
      }

      return result;
   }
}
