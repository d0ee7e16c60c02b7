package formula;

/**
 * A list whose items array may be null, in which case size16 reports 0.
 */
public class ArgList
   extends DocumentLayoutHelper
{
   // This is an array of argument values
   protected Object[] items = null;

    @Override
    public DocumentLayoutHelper asBase() {
       return (DocumentLayoutHelper) finish();
    }

   public ArgList()
   {
      this.items = null;
   }

   public ArgList finish() {
      super.asBase();
      return this;
   }

    /**
    * Returns the number of elements in the collection.
    */
   public int size16()
   {
      return (this.items != null) ? (this.items.length) : (0);
   }

   /**
    * Returns the element in the collection with the specified index.
    */
   public final DocumentLayoutHelper get2(int itemIndex)
   {
      // itemIndex must be within 0 to size16() - 1, and items must be set.
      return (DocumentLayoutHelper) this.items[itemIndex];
   }

   /**
    * Returns the index of the specified element in the collection,
    * or Integer.MAX_VALUE if it is not found.
    */
   public final int indexOf(DocumentLayoutHelper itemObject)
   {
      // Compares by identity and scans from the end, so with duplicates the last index wins.
      // Returns Integer.MAX_VALUE when the item is absent or the list is empty.
      int _intResult;
      int i;

      _intResult = size16();
      for (i = _intResult; --i >= 0; ) {

         if (this.items[i] == itemObject) {
            _intResult = i;
            break;
         }
      }
      if (i < 0) {
         _intResult = Integer.MAX_VALUE;
      }
      return _intResult;
   }

}
