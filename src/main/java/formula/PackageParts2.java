/*
 * Tracks the content-type entries of a word-processing package: the main part and its type, plus
 * numbering, footnotes, endnotes, settings, theme and comments parts, and a list of parts. Each
 * add method builds an entry with a fixed part name and content type and hands it to
 * writeOverride, which is inherited from PackageParts. onReleased releases every entry and the
 * list, then passes on to the superclass. The entries stay in fields so they can be read back and
 * released later.
 */
package formula;

public final class PackageParts2 extends PackageParts {
    /**
     * getMainPath reads this entry's partName, or gives null while the entry is unset.
     */
    public ContentTypeEntry mainPart = null;
    /**
     * getMainType returns this entry's partName field, not its contentType.
     */
    public ContentTypeEntry mainType = null;
    public ContentTypeEntry numberingPart = null;
    public ContentTypeEntry footnotesPart = null;
    public ContentTypeEntry endnotesPart = null;
    public ContentTypeEntry settingsPart = null;
    public ContentTypeEntry themePart = null;
    public ContentTypeEntry commentsPart = null;
    /**
     * Built by CurrencyData.newDefault() in the constructor. onReleased first empties it with
     * CurrencyData.clearList and then releases it.
     */
    public ValueList partList = null;

    public PackageParts2(WordDocument wordDocument) {
        super(wordDocument);
        this.mainPart = null;
        this.mainType = null;
        this.numberingPart = null;
        this.footnotesPart = null;
        this.endnotesPart = null;
        this.settingsPart = null;
        this.themePart = null;
        this.commentsPart = null;
        this.partList = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        if (this.mainPart != null) {
            this.mainPart.release();
            this.mainPart = null;
        }
        if (this.mainType != null) {
            this.mainType.release();
            this.mainType = null;
        }
        if (this.numberingPart != null) {
            this.numberingPart.release();
            this.numberingPart = null;
        }
        if (this.footnotesPart != null) {
            this.footnotesPart.release();
            this.footnotesPart = null;
        }
        if (this.endnotesPart != null) {
            this.endnotesPart.release();
            this.endnotesPart = null;
        }
        if (this.settingsPart != null) {
            this.settingsPart.release();
            this.settingsPart = null;
        }
        if (this.themePart != null) {
            this.themePart.release();
            this.themePart = null;
        }
        if (this.commentsPart != null) {
            this.commentsPart.release();
            this.commentsPart = null;
        }
        // Entries are cleared out of the list before the list object itself is released.
        CurrencyData.clearList(this.partList);
        if (this.partList != null) {
            this.partList.release();
            this.partList = null;
        }
        // Superclass cleanup runs last, after this class's own entries are gone.
        super.onReleased();
    }

    public final StringValue getMainPath() {
        // Returns null, not an empty string, when no main part has been set.
        return this.mainPart != null ? this.mainPart.partName : null;
    }

    public final StringValue getMainType() {
        return this.mainType != null ? this.mainType.partName : null;
    }

    public final void addNumberingPart() {
        // Name and type are copied through CurrencyData.copyElcOrDefault with false and
        // TriBool._invalid_bool, the same call every add method here uses.
        this.numberingPart = new ContentTypeEntry();
        this.numberingPart.partName = CurrencyData.copyElcOrDefault(new StringValue("/word/numbering.xml"), false, TriBool._invalid_bool);
        this.numberingPart.contentType = CurrencyData.copyElcOrDefault(new StringValue("application/vnd.openxmlformats-officedocument.wordprocessingml.numbering+xml"), false, TriBool._invalid_bool);
        // The entry is handed to writeOverride only after both of its fields are filled.
        this.writeOverride(this.numberingPart);
    }

    /**
     * Same steps as addNumberingPart, for the footnotes part.
     */
    public final void addFootnotesPart() {
        this.footnotesPart = new ContentTypeEntry();
        this.footnotesPart.partName = CurrencyData.copyElcOrDefault(new StringValue("/word/footnotes.xml"), false, TriBool._invalid_bool);
        this.footnotesPart.contentType = CurrencyData.copyElcOrDefault(new StringValue("application/vnd.openxmlformats-officedocument.wordprocessingml.footnotes+xml"), false, TriBool._invalid_bool);
        this.writeOverride(this.footnotesPart);
    }

    /**
     * Same steps again, for the endnotes part.
     */
    public final void addEndnotesPart() {
        this.endnotesPart = new ContentTypeEntry();
        this.endnotesPart.partName = CurrencyData.copyElcOrDefault(new StringValue("/word/endnotes.xml"), false, TriBool._invalid_bool);
        this.endnotesPart.contentType = CurrencyData.copyElcOrDefault(new StringValue("application/vnd.openxmlformats-officedocument.wordprocessingml.endnotes+xml"), false, TriBool._invalid_bool);
        this.writeOverride(this.endnotesPart);
    }

    public final void addSettingsPart() {
        this.settingsPart = new ContentTypeEntry();
        this.settingsPart.partName = CurrencyData.copyElcOrDefault(new StringValue("/word/settings.xml"), false, TriBool._invalid_bool);
        this.settingsPart.contentType = CurrencyData.copyElcOrDefault(new StringValue("application/vnd.openxmlformats-officedocument.wordprocessingml.settings+xml"), false, TriBool._invalid_bool);
        this.writeOverride(this.settingsPart);
    }

    public final void addCommentsPart() {
        this.commentsPart = new ContentTypeEntry();
        this.commentsPart.partName = CurrencyData.copyElcOrDefault(new StringValue("/word/comments.xml"), false, TriBool._invalid_bool);
        this.commentsPart.contentType = CurrencyData.copyElcOrDefault(new StringValue("application/vnd.openxmlformats-officedocument.wordprocessingml.comments+xml"), false, TriBool._invalid_bool);
        this.writeOverride(this.commentsPart);
    }
}
