/*
 * Holds the data for an XML declaration: the source chars that element spans point into, version
 * and encoding strings that default to 1.0 and UTF-8, and two XmlElement objects. attributes is
 * filled from the declaration tag and endMarker from the first ordinary element, both by
 * XmlDeclarationHandler through spans into text. parse writes both elements to the output in that
 * order.
 */
package formula;

public final class XmlDeclaration extends DocumentLayoutHelper {
	public char[] text = null;
	public int textLength = 0;
	public StringValue version = null;
	public StringValue encoding = null;
	public XmlElement attributes = null;
	public XmlElement endMarker = null;

	public XmlDeclaration() {
		this.textLength = 0;
		this.text = null;
		TriBool versionFlag = TriBool._invalid_bool;
		this.version = CurrencyData.copyStringOrDefault("1.0", false);
		TriBool encodingFlag = TriBool._invalid_bool;
		this.encoding = CurrencyData.copyStringOrDefault("UTF-8", false);
		this.attributes = new XmlElement(null, 0, false, true);
		this.endMarker = new XmlElement(null, 0, false, false);
	}

	public XmlDeclaration(StringValue source) {
		this.textLength = CurrencyData.lengthOrZero(source);
		// text is a separate char array filled from source; the spans set by XmlDeclarationHandler
		// index into it.
		this.text = new char[0 + this.textLength];
		source.copyToChars(this.text);
		TriBool versionFlag = TriBool._invalid_bool;
		this.version = CurrencyData.copyStringOrDefault("1.0", false);
		TriBool encodingFlag = TriBool._invalid_bool;
		this.encoding = CurrencyData.copyStringOrDefault("UTF-8", false);
		this.attributes = new XmlElement(null, 0, false, true);
		this.endMarker = new XmlElement(null, 0, false, false);
	}

	@Override
	public final void onReleased() {
		this.text = null;
		if (this.encoding != null) {
			this.encoding.release();
			this.encoding = null;
		}
		if (this.version != null) {
			this.version.release();
			this.version = null;
		}
		if (this.attributes != null) {
			this.attributes.release();
			this.attributes = null;
		}
		if (this.endMarker != null) {
			this.endMarker.release();
			this.endMarker = null;
		}
	}

	public final boolean parse(BinaryOutput output, TriBool flag) {
		// The output always gets encoding UTF-8, whatever the encoding field holds.
		StringValue utf8 = new StringValue("UTF-8");
		this.attributes.setNamedAttribute("encoding", utf8);
		boolean written = this.attributes.parseStream(output, flag);
		return written && this.endMarker.parseStream(output, flag);
	}

}
