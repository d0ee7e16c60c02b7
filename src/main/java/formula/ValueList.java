/*
 * Implements a growable list of references on ArgList's items array. The private count is the
 * logical size, and super.size16() serves as the capacity. add grows the array, and removeAt,
 * insert and clear shift or null slots so that the entries past count stay null.
 */
package formula;

public final class ValueList extends ArgList
   {
   public static ValueList create()
      {
      ValueList ar = new ValueList();
      ar.finish();
      return ar;
      }

   public final ValueList reset()
      {
      super.finish();
      return this;
      }

   public final ValueList withCapacity( int cap32 )
      {
      super.finish();
      // The array is replaced only for a positive cap32. Zero or a negative value leaves the
      // existing storage as it is.
      if ( cap32 > 0 ) items = new Object[ cap32 ];
      return this;
      }

   @ Override
   public final int size16()
      {
      return count;
      }

   public final void add( DocumentLayoutHelper element )
      {
      int cap = super.size16();
      if ( count == cap )
         {
         // Capacity goes from 0 to 10 and then doubles, for example 10 to 20.
         Object[] dst = new Object[ MathUtil.maxInt( 10, cap << 1 ) ];
         if ( count > 0 ) System.arraycopy( items, 0, dst, 0, count );
         items = dst;
         }
      items[ count++ ] = element;
      }

   @ Override
   public final DocumentLayoutHelper asBase()
      {
      super.finish();
      return this;
      }

   @ Override
   public final ArgList finish()
      {
      super.finish();
      return this;
      }

   private int count = 0;

   public ValueList()
      {
      count = 0;
      }

   public final void removeAt( int idx )
      {
      // Later items shift left by one, and the freed last slot is nulled so it no longer holds a
      // reference.
      if ( idx < count - 1 )
         System.arraycopy( items, idx + 1, items, idx, count - 1 - idx );
      items[ --count ] = null;
      }

   public final void set( int i, DocumentLayoutHelper ref )
      {
      items[ i ] = ref;
      }

   /**
    * Slots are nulled from the end down to zero, while the array and its capacity stay.
    */
   public final void clear()
      {
      while ( count > 0 ) items[ --count ] = null;
      }

   public final void insert( DocumentLayoutHelper elm, int idx1 )
      {
      // Appending a null first grows the list by one. The loop then shifts items up, so [a,b,c]
      // with x inserted at 1 becomes [a,x,b,c].
      add( (DocumentLayoutHelper) null );
      int pos = count;
      while ( --pos > idx1 )
         items[ pos ] = items[ pos - 1 ];
      items[ idx1 ] = elm;
      }
   }
