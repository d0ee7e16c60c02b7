package formula;

/**
 * Holds content-type entries. The overrides and defaults lists own their entries and are cleared
 * and released in onReleased.
 */
final class ContentTypeRegistry extends PackageParts {

    //region class ContentTypeRegistry
    public ContentTypeRegistry(WorkbookPart workbookPart) {
        super(workbookPart);
        this.defaultEntry = null;
        this.overrides = CurrencyData.newDefault();
        this.partEntry = null;
        this.extensionEntry = null;
        this.defaults = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        if (this.defaultEntry != null) {
            this.defaultEntry.release();
            this.defaultEntry = null;
        }
        CurrencyData.clearItems(this.overrides);
        if (this.overrides != null) {
            this.overrides.release();
            this.overrides = null;
        }
        if (this.partEntry != null) {
            this.partEntry.release();
            this.partEntry = null;
        }
        if (this.extensionEntry != null) {
            this.extensionEntry.release();
            this.extensionEntry = null;
        }
        CurrencyData.clearItems(this.defaults);
        if (this.defaults != null) {
            this.defaults.release();
            this.defaults = null;
        }
    }

    //endregion
    public final StringValue getPartName() {
        // Returns null when no part entry has been set.
        if (this.partEntry != null) {
            return this.partEntry.partName;
        }
        return null;
    }

    public final StringValue getDefaultName() {
        if (this.defaultEntry != null) {
            return this.defaultEntry.partName;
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
        // partName may be null. value is retained without a check, so it must not be null.
        contentTypeEntry.partName = partName == null ? null : (StringValue) partName.retain();
        contentTypeEntry.contentType = (StringValue) value.retain();
        contentTypeEntry.element = addChildNamed;
        CurrencyData.addItem(this.overrides, contentTypeEntry, false);
    }

    //region fields
    public ValueList overrides;
    public ContentTypeEntry defaultEntry;
    public ContentTypeEntry extensionEntry;
    public ContentTypeEntry partEntry;
    public ValueList defaults;
    //endregion
}
