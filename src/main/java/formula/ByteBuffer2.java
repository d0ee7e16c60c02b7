/*
 * Implements a growable byte buffer on ByteBlock2. The private length field is the logical size,
 * and super.length() serves as the capacity of the data array. The append and replace methods grow
 * the array to the larger of the needed size and double the old capacity, copying only the live
 * bytes. allocate, resize, assign and truncate set the logical size directly.
 */
package formula;

public final class ByteBuffer2 extends ByteBlock2
   {
   public final ByteBuffer2 allocate( int arr_len )
      {
      // allocate gives a fresh zero-filled array whose full size counts as used.
      super.reset();
      data = new byte[ arr_len ];
      length = arr_len;
      return this;
      }

   public final ByteBuffer2 resize( int arr_len )
      {
      // The old array is kept before the reset so that its first min(length, arr_len) bytes can be
      // copied over. The private length field is not cleared by super.reset().
      byte[] old_data = data;
      super.reset();
      data = new byte[ arr_len ];
      if ( length > arr_len ) length = arr_len;
      if ( length > 0 ) System.arraycopy( old_data, 0, data, 0, length );
      return this;
      }

   public final ByteBuffer2 assign( byte[] buffer, int byte_cnt )
      {
      // This calls ByteBlock2's own setDataLength, so this method and the setDataLength override
      // below do not call each other in a loop.
      super.setDataLength( buffer, byte_cnt );
      length = byte_cnt;
      return this;
      }

   @ Override
   public final int length()
      {
      return length;
      }

   public final void truncate( int to_length )
      {
      // Shrinking only lowers length and leaves the bytes in place. Growing appends zero bytes,
      // for example from length 5 to 8 adds three zeros.
      if ( to_length < length ) length = to_length; else
      if ( to_length > length ) appendRange( new byte[ to_length - length ], 0, to_length - length );
      }

   public final byte[] getData2()
      {
      return data;
      }

   @ Override
   public final DocumentLayoutHelper asBase()
      {
      super.reset();
      return this;
      }

   @ Override
   public final ByteBlock2 reset()
      {
      super.reset();
      return this;
      }

   @ Override
   public final ByteBlock2 setDataLength( byte[] buffer, int byte_cnt )
      {
      return assign( buffer, byte_cnt );
      }

   public final void appendRange( byte[] buffer, int buffer_offset, int byte_cnt )
      {
      // Example: capacity 16 and length 16 plus 4 bytes reallocates to 32. Capacity 4 plus 20
      // bytes reallocates to exactly 24.
      int new_size = length + byte_cnt;
      int prev_cap = super.length();
      if ( new_size > prev_cap )
         {
         byte[] dst = new byte[ MathUtil.maxInt( new_size, prev_cap << 1 ) ];
         if ( length > 0 ) System.arraycopy( data, 0, dst, 0, length );
         data = dst;
         }
      System.arraycopy( buffer, buffer_offset, data, length, byte_cnt );
      length = new_size;
      }

   public final void appendBytes( byte[] buffer, int byte_cnt )
      {
      appendRange( buffer, 0, byte_cnt );
      }

   public final void appendAll( ByteBlock2 buffer )
      {
      appendRange( buffer.getData(), 0, buffer.length() );
      }

   public final void appendByte( byte b )
      {
      int new_size = length + 1;
      int prev_cap = super.length();
      if ( new_size > prev_cap )
         {
         byte[] dst = new byte[ MathUtil.maxInt( new_size, prev_cap << 1 ) ];
         if ( length > 0 ) System.arraycopy( data, 0, dst, 0, length );
         data = dst;
         }
      data[ length ] = b;
      length = new_size;
      }

   public final void replaceRange( ByteRange2 range, byte[] src, int src_pos, int src_cnt )
      {
      int old_size = length;
      // The bytes from range.start for range.length are replaced by src_cnt bytes, and the tail
      // after the range moves to follow them.
      int pos_a = range.start, cnt_a = range.length, pos_b = pos_a + cnt_a;
      // Example: with length 10, start 2, range length 3 and src_cnt 5, the 5 tail bytes at 5..9
      // move to 7..11 and the new length is 12.
      int cnt_b = old_size - pos_b, new_size = old_size - cnt_a + src_cnt;
      int prev_cap = super.length();
      if ( new_size > prev_cap )
         {
         byte[] dst = new byte[ MathUtil.maxInt( new_size, prev_cap << 1 ) ];
         if ( pos_a > 0 ) System.arraycopy( data, 0, dst, 0, pos_a );
         if ( cnt_b > 0 ) System.arraycopy( data, pos_b, dst, pos_a+src_cnt, cnt_b );
         data = dst;
         }
      else if ( new_size != old_size )
         if ( cnt_b > 0 ) System.arraycopy( data, pos_b, data, pos_a+src_cnt, cnt_b );
      // The source bytes are written after the tail has moved, so they do not overwrite tail bytes
      // that are still needed.
      if ( src_cnt > 0 ) System.arraycopy( src, src_pos, data, pos_a, src_cnt );
      length = new_size;
      }

   public final void setByte( int idx, byte b )
      {
      // The index is bounded only by the array, not by the logical length.
      data[ idx ] = b;
      }

   private int length = 0;

   public ByteBuffer2() { length = 0; }
   }
