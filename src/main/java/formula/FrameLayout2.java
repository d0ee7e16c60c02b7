/*
 * Stores the placement of a positioned frame: horizontal and vertical anchors, offsets, size,
 * margin, text wrapping, z-order, and lock and behind-text flags. Setters fill the fields one at a
 * time, copy makes an independent duplicate, and readFrom and writeTo move every field to and from
 * a byte array through a shared IntHolder2 cursor. The two serializers must visit fields in the
 * same order and with the same widths, since the bytes carry no tags: one byte per flag or enum,
 * four for zOrder and eight per little-endian double, 61 bytes in all.
 */
package formula;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FrameLayout2 extends DocumentLayoutHelper {
   private boolean locked = false;
   private DropCapType wrapSide = DropCapType._ddct_none;
   private double x = 0.0D;
   private HorzPositionRelative horzAnchor;
   private HeightRuleType horzRelativeTo;
   private double width;
   private int zOrder;
   private VertPositionRelative vertAnchor;
   private double y;
   private boolean behindText;
   private double height;
   private TextWrap wrapType;
   private double margin;
   private HorizontalPosition horzPosition;
   private double vertOffset;
   private VertPosition vertPosition;

   /**
    * Defaults: page-relative anchors on both axes, no explicit horizontal or vertical position,
    * wrapping around the frame, z-order 1, and zero sizes and offsets; locked, wrapSide and x are
    * set at their declarations.
    */
   public FrameLayout2() {
      this.horzAnchor = HorzPositionRelative._dtp_horz_position_page;
      this.horzRelativeTo = HeightRuleType._dhrt_auto;
      this.width = 0.0D;
      this.zOrder = 1;
      this.vertAnchor = VertPositionRelative._dtp_vert_position_page;
      this.y = 0.0D;
      this.behindText = false;
      this.height = 0.0D;
      this.wrapType = TextWrap._dwt_around;
      this.margin = 0.0D;
      this.horzPosition = HorizontalPosition._dtp_horz_position_none;
      this.vertOffset = 0.0D;
      this.vertPosition = VertPosition._dtp_vert_position_none;
   }

   @Override
   public final void onReleased() {}

   public final void setLocked(boolean value) {
      this.locked = value;
   }

   public final void setWrapSide(DropCapType value) {
      this.wrapSide = value;
   }

   public final void setX(double value) {
      this.x = value;
   }

   public final void setHorzAnchor(HorzPositionRelative value) {
      this.horzAnchor = value;
   }

   public final void setHorzRelativeTo(HeightRuleType value) {
      this.horzRelativeTo = value;
   }

   public final void setWidth(double value) {
      this.width = value;
   }

   public final void setZOrder(int value) {
      this.zOrder = value;
   }

   public final void setVertAnchor(VertPositionRelative value) {
      this.vertAnchor = value;
   }

   public final void setY(double value) {
      this.y = value;
   }

   public final void setBehindText(boolean value) {
      this.behindText = value;
   }

   public final void setHeight(double value) {
      this.height = value;
   }

   public final void setWrapType(TextWrap value) {
      this.wrapType = value;
   }

   public final void setMargin(double value) {
      this.margin = value;
   }

   public final void setHorzPosition(HorizontalPosition value) {
      this.horzPosition = value;
   }

   public final HorizontalPosition getHorzPosition() {
      return this.horzPosition;
   }

   public final void setVertOffset(double value) {
      this.vertOffset = value;
   }

   public final void setVertPosition(VertPosition value) {
      this.vertPosition = value;
   }

   /**
    * Every field is a primitive or an enum constant, so copying them one by one yields a duplicate
    * that shares no mutable state with this object.
    */
   public final FrameLayout2 copy() {
      FrameLayout2 result = new FrameLayout2();
      this.copyFields(result);
      return result;
   }

   /**
    * Must name every field; one left out here would come back at its constructor default in the
    * copy.
    */
   private void copyFields(FrameLayout2 target) {
      target.locked = this.locked;
      target.wrapSide = this.wrapSide;
      target.x = this.x;
      target.horzAnchor = this.horzAnchor;
      target.horzRelativeTo = this.horzRelativeTo;
      target.width = this.width;
      target.zOrder = this.zOrder;
      target.vertAnchor = this.vertAnchor;
      target.y = this.y;
      target.behindText = this.behindText;
      target.height = this.height;
      target.wrapType = this.wrapType;
      target.margin = this.margin;
      target.horzPosition = this.horzPosition;
      target.vertOffset = this.vertOffset;
      target.vertPosition = this.vertPosition;
   }

   /**
    * Reads 61 bytes starting at offset.value and leaves offset.value just past them, ready for
    * whatever follows. The caller must make sure those bytes exist: a short array throws an index
    * exception partway, with the fields read so far already changed. Enum bytes reach fromValue as
    * signed Java bytes, so 0xFF arrives as -1.
    */
   public final void readFrom(byte[] data, IntHolder2 offset) {
      // Any nonzero byte counts as true, while writeTo always stores 1 or 0.
      this.locked = data[offset.value] != 0;
      if (offset != null) {
         offset.value++;
      }

      this.wrapSide = DropCapType.fromValue(data[offset.value]);
      if (offset != null) {
         offset.value++;
      }

      // ByteBuffer.wrap gives a view over data starting at offset.value, and getDouble reads the
      // next eight bytes as a little-endian IEEE 754 double.
      double x = ByteBuffer.wrap(data, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
      if (offset != null) {
         offset.value += 8;
      }

      this.x = x;
      this.horzAnchor = HorzPositionRelative.fromValue(data[offset.value]);
      if (offset != null) {
         offset.value++;
      }

      this.horzRelativeTo = HeightRuleType.fromValue(data[offset.value]);
      if (offset != null) {
         offset.value++;
      }

      double width = ByteBuffer.wrap(data, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
      if (offset != null) {
         offset.value += 8;
      }

      this.width = width;
      // Assembles a little-endian 32-bit int; each & 255 stops a negative byte from
      // sign-extending, so bytes 01 02 00 00 give 1 + (2 << 8) = 513 and FF 00 00 00 gives 255,
      // not -1.
      int zOrder = (data[offset.value] & 255) + ((data[offset.value + 1] & 255) << 8) + ((data[offset.value + 2] & 255) << 16) + ((data[offset.value + 3] & 255) << 24);
      if (offset != null) {
         offset.value += 4;
      }

      this.zOrder = zOrder;
      this.vertAnchor = VertPositionRelative.fromValue(data[offset.value]);
      if (offset != null) {
         offset.value++;
      }

      double y = ByteBuffer.wrap(data, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
      if (offset != null) {
         offset.value += 8;
      }

      this.y = y;
      this.behindText = data[offset.value] != 0;
      if (offset != null) {
         offset.value++;
      }

      double height = ByteBuffer.wrap(data, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
      if (offset != null) {
         offset.value += 8;
      }

      this.height = height;
      this.wrapType = TextWrap.fromValue(data[offset.value]);
      if (offset != null) {
         offset.value++;
      }

      double margin = ByteBuffer.wrap(data, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
      if (offset != null) {
         offset.value += 8;
      }

      this.margin = margin;
      this.horzPosition = HorizontalPosition.fromValue(data[offset.value]);
      if (offset != null) {
         offset.value++;
      }

      double vertOffset = ByteBuffer.wrap(data, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
      if (offset != null) {
         offset.value += 8;
      }

      this.vertOffset = vertOffset;
      this.vertPosition = VertPosition.fromValue(data[offset.value]);
      if (offset != null) {
         offset.value++;
      }

   }

   /**
    * Writes the same 61-byte layout readFrom expects, advancing offset.value by 61; data needs
    * that much room from the starting offset, or an index exception is thrown after the earlier
    * bytes are already written.
    */
   public final void writeTo(byte[] data, IntHolder2 offset) {
      data[offset.value] = (byte)(this.locked ? 1 : 0);
      if (offset != null) {
         offset.value++;
      }

      // The cast keeps only the low eight bits of the code, so an enum code must fit in one byte
      // to survive a round trip.
      data[offset.value] = (byte)this.wrapSide.code;
      if (offset != null) {
         offset.value++;
      }

      double num = this.x;
      // putDouble writes straight into data because the wrapped buffer shares the array.
      ByteBuffer.wrap(data, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(num);
      if (offset != null) {
         offset.value += 8;
      }

      data[offset.value] = (byte)this.horzAnchor.value;
      if (offset != null) {
         offset.value++;
      }

      data[offset.value] = (byte)this.horzRelativeTo.code;
      if (offset != null) {
         offset.value++;
      }

      num = this.width;
      ByteBuffer.wrap(data, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(num);
      if (offset != null) {
         offset.value += 8;
      }

      // Low byte first: 513 is stored as 01 02 00 00, the order readFrom reassembles.
      data[offset.value] = (byte)this.zOrder;
      data[offset.value + 1] = (byte)(this.zOrder >>> 8 & 255);
      data[offset.value + 2] = (byte)(this.zOrder >>> 16 & 255);
      // Masking the top byte and shifting right by 24 leaves it in the low eight bits the cast
      // keeps; for -1 the shift yields -1, whose low byte is FF.
      data[offset.value + 3] = (byte)((this.zOrder & -16777216) >> 24);
      if (offset != null) {
         offset.value += 4;
      }

      data[offset.value] = (byte)this.vertAnchor.value;
      if (offset != null) {
         offset.value++;
      }

      num = this.y;
      ByteBuffer.wrap(data, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(num);
      if (offset != null) {
         offset.value += 8;
      }

      data[offset.value] = (byte)(this.behindText ? 1 : 0);
      if (offset != null) {
         offset.value++;
      }

      num = this.height;
      ByteBuffer.wrap(data, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(num);
      if (offset != null) {
         offset.value += 8;
      }

      data[offset.value] = (byte)this.wrapType.code;
      if (offset != null) {
         offset.value++;
      }

      num = this.margin;
      ByteBuffer.wrap(data, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(num);
      if (offset != null) {
         offset.value += 8;
      }

      data[offset.value] = (byte)this.horzPosition.code;
      if (offset != null) {
         offset.value++;
      }

      num = this.vertOffset;
      ByteBuffer.wrap(data, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(num);
      if (offset != null) {
         offset.value += 8;
      }

      data[offset.value] = (byte)this.vertPosition.value;
      if (offset != null) {
         offset.value++;
      }

   }
}
