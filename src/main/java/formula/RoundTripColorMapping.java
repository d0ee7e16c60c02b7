/*
 * A record that keeps its body as raw bytes, sized by the inherited style length. readBody copies
 * the bytes out in chunks of at most 4096, getCount adds dataSize to the base size, and writeBody
 * writes the first dataSize bytes back.
 */
package formula;

import java.util.Arrays;

final class RoundTripColorMapping extends LineStyle {

   private static final int READ_CHUNK_SIZE = 4096;

   private byte[] rawData = null;
   private int dataSize = 0;

   public RoundTripColorMapping()
   {
      super((byte) 0, '\000', (char) RecordTypes.RT_RoundTripColorMapping12Atom.code);

      this.rawData = null;
      this.dataSize = 0;
   }

   @Override
   public final void onReleased()
   {
      this.rawData = null;
   }

   @Override
   public final boolean readBody(ByteArraySource byteSource, IdCounter recordHeader)
   {
      boolean _boolResult;

      byte[] _buffer;
      int _intOffset;
      int _intChunk;

      this.dataSize = this.style.length;

      // A negative declared length leaves an empty body and fails the read.
      if (this.dataSize < 0)
      {
         this.dataSize = 0;
         this.rawData = new byte[0];
         return false;
      }

      // The buffer grows with the bytes actually read, so a declared length
      // larger than the data present does not allocate it all up front.
      _buffer = new byte[Math.min(this.dataSize, READ_CHUNK_SIZE)];
      _intOffset = 0;
      _boolResult = true;

      while (_boolResult && _intOffset < this.dataSize)
      {
         // Example: 10000 declared bytes start with a 4096-byte buffer. It grows to 8192 on the
         // second pass and to 10000 on the third, with reads of 4096, 4096 and 1808 bytes.
         _intChunk = Math.min(this.dataSize - _intOffset, READ_CHUNK_SIZE);

         if (_intOffset + _intChunk > _buffer.length)
         {
            // Long arithmetic keeps the doubling from overflowing int before it is capped at
            // dataSize.
            _buffer = Arrays.copyOf(_buffer, (int) Math.min((long) this.dataSize, Math.max((long) _buffer.length * 2L, (long) _intOffset + _intChunk)));
         }

         _boolResult = CurrencyData.readBytes(byteSource, _buffer, _intOffset, _intChunk, true);
         // The offset advances even after a failed read, and the loop then stops on _boolResult.
         _intOffset += _intChunk;
      }

      this.rawData = _buffer;

      if (!_boolResult)
      {
         // After a failure, dataSize becomes the buffer length, so getCount and writeBody cover
         // the buffer actually allocated.
         this.dataSize = _buffer.length;
      }

      return _boolResult;
   }

   @Override
   public final int getCount()
   {
      int _intResult;

      _intResult = super.getCount();
      _intResult += this.dataSize;

      return _intResult;
   }

   @Override
   public final boolean writeBody(ByteArrayWriter byteWriter, IdCounter recordHeader)
   {
      boolean _boolResult;

      _boolResult = CurrencyData.writeBytes(byteWriter, this.rawData, 0, this.dataSize);

      return _boolResult;
   }
}
