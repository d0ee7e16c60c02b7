/*
 * Holds one extended format property: a type tag, a code char, and a payload picked by the type.
 * The payload is a color record, a gradient-tint record, or a scalar for the font-scheme and
 * indent types. read, getByteLength and write branch on the same type groups in the same order, so
 * the computed length matches the bytes written. attachTo copies another instance's fields into
 * this one, and canAttach compares them by the same rules.
 */
package formula;

final class ExtProperty extends TextNode {
  private ExtPropertyType type;
  private char code;
  private TextNode value;
  private char scalar;

  public final void setType(ExtPropertyType t) {
    type = t;
  }

  public final ExtPropertyType getType() {
    return type;
  }

  public final void setCode(char c) {
    code = c;
  }

  public final void setValue(TextNode n) {
    value = n;
  }

  public final TextNode createHandler() {
    return value;
  }

  /**
   * The default type xfextRGBForeColor has no case in the switches, so as built the object reads
   * and writes only the 4-byte type-and-code header.
   */
  public ExtProperty() {
    type = ExtPropertyType.xfextRGBForeColor;
    code = 0;
    value = null;
    scalar = 0;
  }

  @Override
  public final void onReleased() {
    value = null;
  }

  public final boolean read(DataReader reader) {
    // Type must be read before code and payload because it selects the payload layout; write
    // writes them in the same order.
    type = ExtPropertyType.forValue(CurrencyData.readChar(reader));
    code = CurrencyData.readChar(reader);
    switch (type) {
      case xfextForeColor:
      case xfextBackColor:
      case xfextBorderColorTop:
      case xfextBorderColorBottom:
      case xfextBorderColorLeft:
      case xfextBorderColorRight:
      case xfextBorderColorDiag:
      case xfextTextColor:
        value = new NumberRecord();
        ((NumberRecord) value).readFrom(reader);
        break;
      case xfextGradientTint:
        value = new TableRecord3();
        ((TableRecord3) value).readBody(reader);
        break;
      case xfextFontScheme:
        // Font scheme is stored as one unsigned byte widened into scalar, and write writes it
        // back as a single byte.
        scalar = (char) CurrencyData.readUByte(reader);
        break;
      case xfextIndent:
        scalar = CurrencyData.readChar(reader);
        break;
      default:
        break;
    }
    return true;
  }

  @Override
  public final int getByteLength() {
    // The 4 bytes are the two 2-byte chars for type and code that write writes first.
    int len = 4;
    switch (type) {
      case xfextForeColor:
      case xfextBackColor:
      case xfextBorderColorTop:
      case xfextBorderColorBottom:
      case xfextBorderColorLeft:
      case xfextBorderColorRight:
      case xfextBorderColorDiag:
      case xfextTextColor:
        // A color payload adds its record's own length. For example, a record of 8 bytes gives 4 +
        // 8 = 12.
        len += ((NumberRecord) value).getByteLength();
        break;
      case xfextGradientTint:
        len += ((TableRecord3) value).getByteLength();
        break;
      case xfextFontScheme:
        // Assigned rather than added: 5 is the 4 header bytes plus the single byte written for the
        // scalar.
        len = 5;
        break;
      case xfextIndent:
        // 6 is the 4 header bytes plus the 2-byte char written for the indent.
        len = 6;
        break;
      default:
        break;
    }
    return len;
  }

  public final boolean write(BinaryOutput out) {
    boolean ok = true;
    // Each case fails if the header write failed, even when its payload writes. The short-circuit
    // skips the payload write once the header has failed.
    boolean headerOk =
        CurrencyData.writeCharAlias(out, (char) type.value)
            && CurrencyData.writeCharAlias(out, code);
    switch (type) {
      case xfextForeColor:
      case xfextBackColor:
      case xfextBorderColorTop:
      case xfextBorderColorBottom:
      case xfextBorderColorLeft:
      case xfextBorderColorRight:
      case xfextBorderColorDiag:
      case xfextTextColor:
        if (!headerOk || !((NumberRecord) value).writeTo(out)) {
          ok = false;
        }
        break;
      case xfextGradientTint:
        if (!headerOk || !((TableRecord3) value).writeBody(out)) {
          ok = false;
        }
        break;
      case xfextFontScheme:
        if (!headerOk || !CurrencyData.writeByteValue(out, (byte) scalar)) {
          ok = false;
        }
        break;
      case xfextIndent:
        if (!headerOk || !CurrencyData.writeCharAlias(out, scalar)) {
          ok = false;
        }
        break;
      default:
        // Types without a payload write only the header, so its result is the whole result.
        ok = headerOk;
        break;
    }
    return ok;
  }

  @Override
  public final TextNode createCopy() {
    // Returns a fresh default instance; no field of this object is copied.
    return new ExtProperty();
  }

  @Override
  public final void attachTo(TextNode out) {
    super.attachTo(out);
    ExtProperty p = (ExtProperty) out;
    type = p.type;
    code = p.code;
    // Scalar types copy only scalar. Every other type deep-copies p.value, which must be non-null
    // for those types.
    if (type == ExtPropertyType.xfextFontScheme || type == ExtPropertyType.xfextIndent) {
      scalar = p.scalar;
    } else {
      value = p.value.copy();
    }
  }

  @Override
  public final boolean canAttach(TextNode out) {
    ExtProperty p = (ExtProperty) out;
    return type == p.type
        && code == p.code
        && ((type == ExtPropertyType.xfextFontScheme || type == ExtPropertyType.xfextIndent)
            ? scalar == p.scalar
            : value.canAttach(p.value));
  }
}
