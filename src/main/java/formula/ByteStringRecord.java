/*
 * Record whose body is a plain run of bytes: readBody copies style.length bytes into data,
 * writeBody writes them back, getCount adds that length to the base count, and the two getters
 * decode the same bytes as Unicode or ASCII text.
 */
package formula;

import java.util.Arrays;

class ByteStringRecord extends LineStyle {

		public ByteStringRecord(byte objectCode, char containerSize, char containerInstance){
			super(objectCode, containerSize, containerInstance);
			data = null;
			dataLength = 0;

		}

		public byte[] data = null;
		public int dataLength = 0;

	   @Override
	   public void onReleased() {
	      this.data = null;
	   }

	   @Override
	   public final boolean readBody(ByteArraySource byteArraySource, IdCounter ignored) {
	      boolean bl = true;
	      // The whole body length is taken as the payload; a zero length leaves data unset and
	      // still succeeds.
	      this.dataLength = style.length;
	      if (this.dataLength > 0) {
	         this.data = readData(byteArraySource, this.dataLength);
	         if (this.data == null) {
	            // On a failed read the length is reset so getCount and writeBody treat the record
	            // as empty.
	            this.dataLength = 0;
	            bl = false;
	         }
	      } 
	      return bl;
	   }

	   private static byte[] readData(ByteArraySource byteArraySource, int length) {
	      // The buffer starts at no more than 64 KiB and doubles as it fills, capped at length;
	      // for 200000 bytes it reads 65536, grows to 131072, then to 200000, so the result holds
	      // exactly length bytes.
	      byte[] buffer = new byte[Math.min(length, 65536)];
	      int filled = 0;
	      while (filled < length) {
	         if (filled == buffer.length) {
	            buffer = Arrays.copyOf(buffer, (int) Math.min((long) length, buffer.length * 2L));
	         }
	         int chunk = buffer.length - filled;
	         if (!CurrencyData.readFully(byteArraySource, buffer, filled, chunk, true)) {
	            return null;
	         }
	         filled += chunk;
	      }
	      return buffer;
	   }

	   @Override
	   public final int getCount() {
	      int n = 0;
	      n += super.getCount();
	      n += this.dataLength;
	      return n;
	   }

	   @Override
	   public final boolean writeBody(ByteArrayWriter byteArrayWriter, IdCounter ignored) {
	      boolean bl2 = this.dataLength <= 0 || CurrencyData.writeBytes(byteArrayWriter, this.data, 0, this.dataLength);
	      return bl2;
	   }

	   public final StringValue getUnicodeString() {
	      return CurrencyData.createFromBytesWithEncoding(this.data, 0, this.dataLength, TextEncoding.NSUnicodeStringEncoding);
	   }

	   public final StringValue getAsciiString() {
	      return CurrencyData.createFromBytesWithEncoding(this.data, 0, this.dataLength, TextEncoding.NSASCIIStringEncoding);
	   }
	}
