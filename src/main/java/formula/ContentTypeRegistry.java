/*
 * Keeps the content-type entries of a workbook package: an override list, a default list, and
 * direct links to the workbook, shared strings and calc chain entries. addOverride writes a new
 * Override element into the types document and records a matching entry, so the XML and the
 * overrides list grow together. onReleased gives back every held entry and list.
 */
package formula;

final class ContentTypeRegistry extends PackageParts {

    //region class ContentTypeRegistry
    public ContentTypeRegistry(WorkbookPart workbookPart) {
        // Both lists start empty and the three single entries start null, so the name getters
        // return null until an entry is assigned.
        super(workbookPart);
        this.workbookEntry = null;
        this.overrides = CurrencyData.newDefault();
        this.sharedStringsEntry = null;
        this.calcChainEntry = null;
        this.defaults = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        if (this.workbookEntry != null) {
            this.workbookEntry.release();
            this.workbookEntry = null;
        }
        // Items are cleared before the list itself is released; the defaults list below is handled
        // in the same order.
        CurrencyData.clearItems(this.overrides);
        if (this.overrides != null) {
            this.overrides.release();
            this.overrides = null;
        }
        if (this.sharedStringsEntry != null) {
            this.sharedStringsEntry.release();
            this.sharedStringsEntry = null;
        }
        if (this.calcChainEntry != null) {
            this.calcChainEntry.release();
            this.calcChainEntry = null;
        }
        CurrencyData.clearItems(this.defaults);
        if (this.defaults != null) {
            this.defaults.release();
            this.defaults = null;
        }
    }

    //endregion
    public final StringValue getSharedStringsName() {
        if (this.sharedStringsEntry != null) {
            return this.sharedStringsEntry.partName;
        }
        return null;
    }

    public final StringValue getWorkbookName() {
        if (this.workbookEntry != null) {
            return this.workbookEntry.partName;
        }
        return null;
    }

    @Override
    public final void addOverride(StringValue partName, StringValue value) {
        // The Override element is appended to the root of the types document. The entry keeps a
        // link to that element.
        XmlElement addChildNamed = this.typesDocument.endMarker.addChildNamed("Override", false);
        addChildNamed.putAttribute("PartName", partName);
        addChildNamed.putAttribute("ContentType", value);
        ContentTypeEntry contentTypeEntry = new ContentTypeEntry();
        // The part name may be null and is then stored as null, but value is retained without a
        // check and must not be null.
        contentTypeEntry.partName = partName == null ? null : (StringValue) partName.retain();
        contentTypeEntry.contentType = (StringValue) value.retain();
        contentTypeEntry.element = addChildNamed;
        CurrencyData.addItem(this.overrides, contentTypeEntry, false);
    }

    //region fields
    public ValueList overrides;
    public ContentTypeEntry workbookEntry;
    public ContentTypeEntry calcChainEntry;
    public ContentTypeEntry sharedStringsEntry;
    public ValueList defaults;
    //endregion
}
