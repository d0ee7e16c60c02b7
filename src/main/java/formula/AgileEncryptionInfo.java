/*
 * Reads and writes an agile encryption info stream and answers key and verifier queries from the
 * XML it carries. read takes the base version fields, then a 32-bit value that is discarded, then
 * every remaining byte as ASCII XML parsed into xmlInfo. write emits the base fields, the value 64
 * and the parsed tree. Each getter walks the tree (keyData, or keyEncryptors, keyEncryptor,
 * p:encryptedKey) and reads one attribute, decoding byte-valued ones with CurrencyData.decodeBytes
 * or falling back to a default. read must run before any getter, setEncryptedHmac or write,
 * because they dereference xmlInfo.
 */
package formula;

public final class AgileEncryptionInfo extends EncryptionInfoBase {
    /**
     * Number of XML bytes, which is everything left in the source after the version fields and the
     * discarded 32-bit value.
     */
    private int dataSize = 0;
    private byte[] data = null; // raw XML bytes
    private XmlDeclaration xmlInfo = null; // parsed XML

    public AgileEncryptionInfo() {
        this.dataSize = 0;
        this.data = null;
        this.xmlInfo = null;
    }

    @Override
    public final void onReleased() {
        this.data = null;
        if (this.xmlInfo != null) {
            this.xmlInfo.release();
            this.xmlInfo = null;
        }
    }

    @Override
    public final boolean read(ByteArraySource byteArraySource) {
        // ok records failures, but reading and parsing continue after a failure so xmlInfo is
        // still set.
        boolean ok = true;
        boolean baseRead = super.read(byteArraySource);
        // The value is read and dropped; write puts 64 in this slot.
        CurrencyData.readUInt32(byteArraySource);
        // For example, a 1000-byte source at position 8 gives 992 XML bytes.
        this.dataSize = byteArraySource.length - byteArraySource.position;
        this.data = new byte[this.dataSize];
        // A failed base read or byte read only clears ok; the buffer is still parsed as it stands.
        if (!baseRead || !CurrencyData.readBytes(byteArraySource, this.data, 0, this.dataSize, true)) {
            ok = false;
        }
        // The text is built with ASCII encoding; the parsed tree is kept in xmlInfo until
        // onReleased.
        StringValue xmlText = CurrencyData.createFromBytesWithEncoding(this.data, 0, this.dataSize, TextEncoding.NSASCIIStringEncoding);
        this.xmlInfo = ColorUtil.parseDeclaration(xmlText, false);
        // The temporary text is released once parsed, while the tree stays in xmlInfo.
        if (xmlText != null) {
            xmlText.release();
        }
        return ok;
    }

    @Override
    public final boolean write(ByteArrayWriter byteArrayWriter) {
        boolean ok = super.write(byteArrayWriter);
        if (ok) {
            // 64 is written only when the base fields were written.
            ok = CurrencyData.writeUInt32(byteArrayWriter, 64);
        }
        // The tree goes to the writer even when ok is false, and the call does not change the
        // returned flag.
        this.xmlInfo.parse(byteArrayWriter, TriBool._false);
        return ok;
    }

    /**
     * Returns the named attribute of the keyData element as an int, or 0 when the element or the
     * attribute is missing.
     */
    public final int getKeyDataInt(String str) {
        int i = 0;
        XmlElement keyData = this.xmlInfo.endMarker.findChildNamed("keyData", 0);
        if (keyData != null) {
            // takeText hands the attribute text to this method, which releases it along with the
            // holder.
            ValueHolder valueHolder = new ValueHolder();
            keyData.getAttributeValue(str, valueHolder);
            StringValue text = valueHolder.takeText();
            i = text != null ? text.toInt() : 0;
            if (text != null) {
                text.release();
            }
            valueHolder.release();
        }
        return i;
    }

    /**
     * Decodes keyData's saltValue attribute into bytes; returns null when keyData is missing or
     * saltValue is empty.
     */
    public final byte[] getSaltValue() {
        XmlElement keyData = this.xmlInfo.endMarker.findChildNamed("keyData", 0);
        byte[] bytes = null;
        if (keyData != null) {
            ValueHolder valueHolder = new ValueHolder();
            keyData.getAttributeValue("saltSize", valueHolder);
            StringValue saltSize = valueHolder.takeText();
            if (!CurrencyData.isLengthZero(saltSize)) {
                saltSize.toInt();
            }
            if (saltSize != null) {
                saltSize.release();
            }
            // The same holder is reused for the second attribute after its earlier text was taken.
            keyData.getAttributeValue("saltValue", valueHolder);
            StringValue saltValue = valueHolder.takeText();
            if (!CurrencyData.isLengthZero(saltValue)) {
                bytes = CurrencyData.decodeBytes(saltValue, new IntHolder2(0));
            }
            if (saltValue != null) {
                saltValue.release();
            }
            valueHolder.release();
        }
        return bytes;
    }

    @Override
    public final byte[] getKeySalt(IntHolder2 intHolder2) {
        byte[] bytes = null;
        XmlElement encryptedKey = findKeyEncryptorNode();
        if (encryptedKey != null) {
            ValueHolder valueHolder = new ValueHolder();
            encryptedKey.getAttributeValue("saltSize", valueHolder);
            StringValue saltSizeText = valueHolder.takeText();
            // Used when the saltSize attribute is empty; saltSize="32" would give 32 instead.
            int saltSize = 16;
            if (!CurrencyData.isLengthZero(saltSizeText)) {
                saltSize = saltSizeText.toInt();
            }
            if (saltSizeText != null) {
                saltSizeText.release();
            }
            encryptedKey.getAttributeValue("saltValue", valueHolder);
            StringValue saltValue = valueHolder.takeText();
            if (!CurrencyData.isLengthZero(saltValue)) {
                bytes = CurrencyData.decodeBytes(saltValue, new IntHolder2(0));
                // The size is stored only when salt bytes were decoded, so on a null result the
                // caller's holder is left as it was.
                intHolder2.value = saltSize;
            }
            if (saltValue != null) {
                saltValue.release();
            }
            valueHolder.release();
        }
        return bytes;
    }

    @Override
    public final byte[] getVerifierInput() {
        byte[] bytes = null;
        XmlElement encryptedKey = findKeyEncryptorNode();
        if (encryptedKey != null) {
            ValueHolder valueHolder = new ValueHolder();
            encryptedKey.getAttributeValue("encryptedVerifierHashInput", valueHolder);
            StringValue text = valueHolder.takeText();
            if (!CurrencyData.isLengthZero(text)) {
                bytes = CurrencyData.decodeBytes(text, new IntHolder2(0));
            }
            if (text != null) {
                text.release();
            }
            valueHolder.release();
        }
        return bytes;
    }

    @Override
    public final byte[] getVerifierValue() {
        byte[] bytes = null;
        XmlElement encryptedKey = findKeyEncryptorNode();
        if (encryptedKey != null) {
            ValueHolder valueHolder = new ValueHolder();
            encryptedKey.getAttributeValue("encryptedVerifierHashValue", valueHolder);
            StringValue text = valueHolder.takeText();
            if (!CurrencyData.isLengthZero(text)) {
                bytes = CurrencyData.decodeBytes(text, new IntHolder2(0));
            }
            if (text != null) {
                text.release();
            }
            valueHolder.release();
        }
        return bytes;
    }

    @Override
    public final int getSpinCount() {
        // Kept when the encrypted key node is missing or its spinCount attribute is empty.
        int spinCount = 100000;
        XmlElement encryptedKey = findKeyEncryptorNode();
        if (encryptedKey != null) {
            ValueHolder valueHolder = new ValueHolder();
            encryptedKey.getAttributeValue("spinCount", valueHolder);
            StringValue text = valueHolder.takeText();
            if (!CurrencyData.isLengthZero(text)) {
                spinCount = text.toInt();
            }
            if (text != null) {
                text.release();
            }
            valueHolder.release();
        }
        return spinCount;
    }

    @Override
    public final StringValue getHashAlgorithm() {
        StringValue stringValue = null;
        XmlElement encryptedKey = findKeyEncryptorNode();
        if (encryptedKey != null) {
            ValueHolder valueHolder = new ValueHolder();
            encryptedKey.getAttributeValue("hashAlgorithm", valueHolder);
            stringValue = valueHolder.takeText();
            if (CurrencyData.isLengthZero(stringValue)) {
                TriBool defaultFlag = TriBool._invalid_bool;
                stringValue = CurrencyData.copyStringOrDefault("SHA1", false);
            }
            valueHolder.release();
        }
        return stringValue;
    }

    /**
     * Decodes the encryptedKeyValue attribute; null when the node or the attribute is missing or
     * empty.
     */
    public final byte[] getEncryptedKeyValue() {
        byte[] bytes = null;
        XmlElement encryptedKey = findKeyEncryptorNode();
        if (encryptedKey != null) {
            ValueHolder valueHolder = new ValueHolder();
            encryptedKey.getAttributeValue("encryptedKeyValue", valueHolder);
            StringValue text = valueHolder.takeText();
            if (!CurrencyData.isLengthZero(text)) {
                bytes = CurrencyData.decodeBytes(text, new IntHolder2(0));
            }
            if (text != null) {
                text.release();
            }
            valueHolder.release();
        }
        return bytes;
    }

    /**
     * Sets both HMAC attributes on the dataIntegrity element; returns false and changes nothing
     * when that element is absent.
     */
    public final boolean setEncryptedHmac(StringValue hmacKey, StringValue hmacValue) {
        boolean found = false;
        XmlElement dataIntegrity = this.xmlInfo.endMarker.findChildNamed("dataIntegrity", 0);
        if (dataIntegrity != null) {
            dataIntegrity.setNamedAttribute("encryptedHmacKey", hmacKey);
            dataIntegrity.findAttribute("encryptedHmacKey");
            dataIntegrity.setNamedAttribute("encryptedHmacValue", hmacValue);
            dataIntegrity.findAttribute("encryptedHmacValue");
            found = true;
        }
        return found;
    }

    /**
     * Follows keyEncryptors, keyEncryptor, p:encryptedKey below endMarker; returns null as soon as
     * any step is missing.
     */
    private XmlElement findKeyEncryptorNode() {
        XmlElement xmlElement = null;
        XmlElement keyEncryptors = this.xmlInfo.endMarker.findChildNamed("keyEncryptors", 0);
        if (keyEncryptors != null) {
            XmlElement keyEncryptor = keyEncryptors.findChildNamed("keyEncryptor", 0);
            if (keyEncryptor != null) {
                xmlElement = keyEncryptor.findChildNamed("p:encryptedKey", 0);
            }
        }
        return xmlElement;
    }
}
