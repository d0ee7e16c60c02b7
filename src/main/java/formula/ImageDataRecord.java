/*
 * Data block with a six-byte header of three little-endian 16-bit values, width, stride and
 * height, followed by a byte array whose length comes from width and height. read, getSize and
 * write all derive that length the same way, so a record read and then written back keeps its
 * size. Stride is stored and written but plays no part in the length.
 */
package formula;

final class ImageDataRecord extends EscherRecord {
   public ImageDataRecord() {
      this.width = 0;
      this.stride = 0;
      this.height = 0;
      this.data = null;
   }

   public final void onReleased() {
      this.data = null;
   }

   public final boolean read(final byte[] bytes, final IntHolder2 position) {
      // Low byte first: for example, bytes 0x10, 0x02 give width 0x0210 = 528.
      this.width = (char)((bytes[position.value] & 255) + ((bytes[position.value + 1] & 255) << 8));
      if (position != null) {
         position.value += 2;
      }

      this.stride = (char)((bytes[position.value] & 255) + ((bytes[position.value + 1] & 255) << 8));
      if (position != null) {
         position.value += 2;
      }

      this.height = (char)((bytes[position.value] & 255) + ((bytes[position.value + 1] & 255) << 8));
      if (position != null) {
         position.value += 2;
      }

      int length = 0;
      // For example, width 3 with that special height gives 12 bytes, while width 3 with height 2
      // gives 6.
      if (this.height == '\ufff0') {
         length = this.width << 2;
      } else {
         length = this.width * this.height;
      }

      // A zero length keeps data null and reads nothing further.
      if (length > 0) {
         // A length that runs past the end of the input fails the read, leaving data unset and the
         // position just after the header.
         if (length > bytes.length - position.value) {
            return false;
         }

         this.data = new byte[length];
         ArrayUtils.copyBytesRange(this.data, 0, bytes, position.value, length);
         if (position != null) {
            position.value += length;
         }
      }

      return true;
   }

   public final int getSize() {
      // Six header bytes plus the data length; for example, width 4 and height 3 give 18.
      return this.computeDataLength() + 6;
   }

   // a height of 0xFFF0 means four bytes per width unit
   private int computeDataLength() {
      int length = 0;
      if (this.height == '\ufff0') {
         length = this.width << 2;
      } else {
         length = this.width * this.height;
      }

      length += 0;
      return length;
   }

   public final boolean write(final byte[] bytes, final IntHolder2 position) {
      // Each value is written low byte first, mirroring read.
      bytes[position.value] = (byte)((short)this.width);
      bytes[position.value + 1] = (byte)((short)this.width >>> 8 & 255);
      position.value += 2;
      bytes[position.value] = (byte)((short)this.stride);
      bytes[position.value + 1] = (byte)((short)this.stride >>> 8 & 255);
      position.value += 2;
      bytes[position.value] = (byte)((short)this.height);
      bytes[position.value + 1] = (byte)((short)this.height >>> 8 & 255);
      position.value += 2;
      int length = 0;
      if (this.height == '\ufff0') {
         length = this.width << 2;
      } else {
         length = this.width * this.height;
      }

      // Requires data to hold at least length bytes and bytes to have room for getSize() bytes
      // from position, because nothing here checks bounds.
      if (length > 0) {
         ArrayUtils.copyBytesRange(bytes, position.value, this.data, 0, length);
         position.value += length;
      }

      return true;
   }

   public char width = 0;
   private char stride = 0;
   public char height = 0;
   public byte[] data = null;
}
