/*
 * Holds a paragraph property element and its bidi child, with a load-once guard around parsing.
 * ensureLoaded calls the parseProperties hook once, or again when forced. Here that hook, getValue
 * and ensureParagraphProperties do nothing, so subclasses supply the parsing, the prefix and the
 * creation of the element. getBidi and setBidi read and write the bidi child as a three-state
 * value.
 */
package formula;

public class ParagraphPropertiesBase
    extends DocumentLayoutHelper {
    public ParagraphPropertiesBase() {
        paragraphProperties = null;
        loaded = false;
        bidiElement = null;
    }


    @Override
    public void onReleased() {

    }

    public StringValue getValue() {
        return null;
    }

    public boolean hasProperties() {
        return paragraphProperties != null;
    }

    /**
     * loaded is set only after parseProperties returns, so an exception during parsing lets the
     * next call try again.
     */
    public final void ensureLoaded(boolean forceReload) {
        if (!loaded || forceReload) {
            parseProperties();
            loaded = true;
        }
    } // EnsureLoaded


    public void parseProperties() {

    } // ParseProperties


    public void ensureParagraphProperties() {

    } // EnsureParagraphProperties

    /**
     * An absent bidi element gives _invalid_bool, and a bidi element with an empty val gives
     * _true. A val equal to the cached digit that setBidi writes for false reads as _false,
     * compared ignoring case; any other text reads as _true.
     */
    public final TriBool getBidi() {
        TriBool result = TriBool._invalid_bool;
        if (bidiElement != null) {
            ValueHolder val = new ValueHolder();
            bidiElement.getAttributeValue("w:val", val);
            StringValue str_val = (StringValue)(val.take());
            if (!CurrencyData.isLengthZero(str_val)) {
                boolean isOn = !CurrencyData.equalsIgnoreCase3(str_val, 
                        CurrencyData.getCachedDigit(1));
                result = isOn ? TriBool._true : TriBool._false;
            } else {
                result = TriBool._true;
            } // if
            if (str_val != null) {
                str_val.release();
                str_val = null;
            } // if
        } // if
        return result;
    } // GetBidi


    /**
     * Calls ensureParagraphProperties first, which does nothing in this class, so
     * paragraphProperties must already be set unless a subclass creates it. _invalid_bool removes
     * the element, true leaves a bare element, and false writes the cached digit that getBidi
     * reads back as _false.
     */
    public final void setBidi(TriBool isBidi) {
        ensureParagraphProperties();
        if (isBidi == TriBool._invalid_bool) {
            if (bidiElement != null) {
                paragraphProperties.removeChild(bidiElement);
                bidiElement = null;
            }
        } else {
            if (bidiElement == null) {
                bidiElement = paragraphProperties.addChildNamed("w:bidi", 
                        false);
            }
            if (isBidi == TriBool._true) {
                bidiElement.removeAttributeNamed("w:val");
            } else {
                bidiElement.setNamedAttribute("w:val", 
                        CurrencyData.getCachedDigit(1));
            }
        } // if
    } // SetBidi


    public XmlElement paragraphProperties = null;
    private boolean loaded = false;
    public XmlElement bidiElement = null;
} // ParagraphPropertiesBase
