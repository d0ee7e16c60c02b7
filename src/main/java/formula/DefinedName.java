/*
 * Wraps one defined-name element and reads its text, name and localSheetId attribute on demand,
 * caching each result in a field. setReference writes new text both to the cache and to the
 * element.
 */
package formula;

final class DefinedName extends DocumentLayoutHelper {

    //region class DefinedName
    public DefinedName(XmlElement node) {
        this.range = null;
        this.reference = null;
        this.node = node;
        this.sheetIndex = -1;
        this.sheetIndexLoaded = false;
        this.nameValue = null;
    }

    @Override
    public final void onReleased() {
        if (this.range != null) {
            this.range.release();
            this.range = null;
        }
        if (this.reference != null) {
            this.reference.release();
            this.reference = null;
        }
        if (this.nameValue != null) {
            this.nameValue.release();
            this.nameValue = null;
        }
    }

    //endregion
    public final FormulaSegments getRange() {
        // The segments are built once, from the reference held at the first call; a later
        // setReference leaves this cached range as it was.
        if (this.reference == null) {
            this.reference = this.node.getText(true);
        }
        if (this.range == null) {
            this.range = new FormulaSegments(this.reference);
        }
        return this.range;
    }

    public final StringValue getReference() {
        if (this.reference == null) {
            this.reference = this.node.getText(true);
        }
        return this.reference;
    }

    public final void setReference(StringValue value) {
        if (this.reference != null) {
            this.reference.release();
            this.reference = null;
        }
        // The old text is released before the new value is retained; a null value is stored and
        // passed to the element as it is.
        this.reference = value != null ? (StringValue) value.retain() : null;
        this.node.setTextValue(this.reference);
    }

    public final int getSheetIndex() {
        // The flag is set even when the attribute is missing, so the result stays -1 and the
        // element is not read again; localSheetId="2" gives 2.
        if (!this.sheetIndexLoaded) {
            this.sheetIndexLoaded = true;
            StringValue attributeString = this.node.getAttributeString("localSheetId");
            if (attributeString != null) {
                this.sheetIndex = attributeString.toInt();
                if (attributeString != null) {
                    attributeString.release();
                }
            }
        }
        return this.sheetIndex;
    }

    public final StringValue getName() {
        // A missing name attribute leaves the cache null, so each call reads the element again
        // until a name is found.
        if (this.nameValue == null) {
            this.nameValue = this.node.getAttributeString("name");
        }
        return this.nameValue;
    }

    //region fields
    private FormulaSegments range;
    public XmlElement node;
    private StringValue reference;
    private int sheetIndex;
    private boolean sheetIndexLoaded;
    private StringValue nameValue;
    //endregion
}
