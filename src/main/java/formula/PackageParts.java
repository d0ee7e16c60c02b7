/*
 * Keeps the content-type entries of a package and mirrors them into a types XML document. Entries
 * sit in two lists, one for theme parts and one for the rest, or in three single slots; lookups
 * and removal search the lists first and the slots after. Override and Default elements are added
 * under the document's endMarker, and each entry keeps its Override element so removePart can
 * delete it. typesDocument starts null and must be set before any method that writes or removes
 * XML.
 */
package formula;

public class PackageParts extends DocumentLayoutHelper {
    public ContentTypeEntry primaryEntry = null;
    public StringValue primaryName = null;
    public StringValue secondaryName = null;
    public ContentTypeEntry secondaryEntry = null;
    public ContentTypeEntry tertiaryEntry = null;
    public ValueList partEntries = null;
    public ValueList themeEntries = null;
    public XmlDeclaration typesDocument = null;

    /**
     * The package argument is not used; only the two lists are created here.
     */
    public PackageParts(OpcPackage opcPackage) {
        this.primaryEntry = null;
        this.primaryName = null;
        this.secondaryName = null;
        this.secondaryEntry = null;
        this.tertiaryEntry = null;
        this.typesDocument = null;
        this.partEntries = CurrencyData.newDefault();
        this.themeEntries = CurrencyData.newDefault();
    }

    @Override
    public void onReleased() {
        if (primaryEntry != null) { primaryEntry.release(); primaryEntry = null; }
        if (primaryName != null) { primaryName.release(); primaryName = null; }
        if (secondaryName != null) { secondaryName.release(); secondaryName = null; }
        if (secondaryEntry != null) { secondaryEntry.release(); secondaryEntry = null; }
        if (tertiaryEntry != null) { tertiaryEntry.release(); tertiaryEntry = null; }
        // The entries in each list are released before the list itself.
        CurrencyData.releaseAll(partEntries);
        if (partEntries != null) { partEntries.release(); partEntries = null; }
        CurrencyData.releaseAll(themeEntries);
        if (themeEntries != null) { themeEntries.release(); themeEntries = null; }
        if (typesDocument != null) { typesDocument.release(); typesDocument = null; }
    }

    public final StringValue getPrimaryName() {
        // The string is returned without a retain, so it stays owned by the primary entry.
        return primaryEntry != null ? primaryEntry.partName : null;
    }

    public final void writeOverride(ContentTypeEntry entry) {
        // The element is stored on the entry so removePart can later remove exactly this node.
        entry.element = typesDocument.endMarker.addChildNamed("Override", false);
        entry.element.putAttribute("PartName", entry.partName);
        entry.element.putAttribute("ContentType", entry.contentType);
    }

    /**
     * Each Extension value taken from the holder is released after the compare. When the extension
     * already exists nothing is written, even if contentType differs; the existing ContentType is
     * read and released unused. A new Default is inserted at index 0, ahead of existing children.
     */
    public final void addDefaultExtension(StringValue extension, StringValue contentType) {
        ValueList defaults = CurrencyData.newDefault();
        typesDocument.endMarker.collectChildren("Default", defaults);
        boolean found = false;
        ValueHolder extHolder = new ValueHolder();
        int count = CurrencyData.sizeOf(defaults);
        for (int idx = 0; idx < count; idx++) {
            XmlElement elem = (XmlElement)CurrencyData.getAt(defaults, idx);
            elem.getAttributeValue("Extension", extHolder);
            StringValue ext = extHolder.takeText();
            found = CurrencyData.equalsText(ext, extension);
            if (ext != null) ext.release();
            if (found) {
                elem.getAttributeValue("ContentType", extHolder);
                StringValue existingType = extHolder.takeText();
                if (existingType != null) existingType.release();
                break;
            }
        }
        if (!found) {
            XmlElement newDef = typesDocument.endMarker.insertChildNamed("Default", false, 0);
            newDef.putAttribute("Extension", extension);
            newDef.putAttribute("ContentType", contentType);
        }
        CurrencyData.releaseAll(defaults);
        if (defaults != null) defaults.release();
        extHolder.release();
    }

    /**
     * partName may be null, but contentType is retained directly and so must not be null. The
     * entry always goes to partEntries, even for a theme content type.
     */
    public void addOverride(StringValue partName, StringValue contentType) {
        ContentTypeEntry entry = new ContentTypeEntry();
        entry.partName = (StringValue)(partName == null ? null : partName.retain());
        entry.contentType = (StringValue)contentType.retain();
        CurrencyData.insertEntry(partEntries, entry, false);
        writeOverride(entry);
    }

    /** Lists an entry made by the caller and writes its Override, as addOverride does for a new one. */
    public final void addEntry(ContentTypeEntry entry) {
        CurrencyData.insertEntry(partEntries, entry, false);
        writeOverride(entry);
    }

    /**
     * An unknown name changes nothing.
     */
    public final void removePart(StringValue partName) {
        ContentTypeEntry entry = findEntry(partName);
        if (entry != null) {
            typesDocument.endMarker.removeChild(entry.element);
            removeEntry(entry);
        }
    }

    /**
     * Returns true when the entry was removed from a list or a slot and false when it is found
     * nowhere; a slot entry is released here.
     */
    public boolean removeEntry(ContentTypeEntry entry) {
        boolean result = true;
        boolean found = removeFromList(partEntries, entry);
        if (!found) found = removeFromList(themeEntries, entry);
        if (!found) {
            if (primaryEntry == entry) {
                if (primaryEntry != null) { primaryEntry.release(); primaryEntry = null; }
            } else {
                if (secondaryEntry == entry) {
                    if (secondaryEntry != null) { secondaryEntry.release(); secondaryEntry = null; }
                } else {
                    if (tertiaryEntry == entry) {
                        if (tertiaryEntry != null) { tertiaryEntry.release(); tertiaryEntry = null; }
                    } else {
                        result = found;
                    }
                }
            }
        } else {
            result = found;
        }
        return result;
    }

    /**
     * Returns false when the entry is not in the list; how entries are matched is left to
     * indexOfEntry.
     */
    public static boolean removeFromList(ValueList list, ContentTypeEntry entry) {
        boolean result = true;
        int idx = CurrencyData.indexOfEntry(list, entry);
        if (idx != -1) {
            CurrencyData.removeAt(list, idx, true);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * The first match wins: part list, theme list, then the primary, secondary and tertiary slots.
     */
    public ContentTypeEntry findEntry(StringValue partName) {
        ContentTypeEntry result = findInList(partEntries, partName);
        if (result == null) result = findInList(themeEntries, partName);
        if (result == null) {
            if (primaryEntry != null && CurrencyData.equalsText(primaryEntry.partName, partName)) {
                result = primaryEntry;
            } else if (secondaryEntry != null && CurrencyData.equalsText(secondaryEntry.partName, partName)) {
                result = secondaryEntry;
            } else if (tertiaryEntry != null && CurrencyData.equalsText(tertiaryEntry.partName, partName)) {
                result = tertiaryEntry;
            }
        }
        return result;
    }

    public static ContentTypeEntry findInList(ArgList list, StringValue partName) {
        int count = CurrencyData.sizeOf(list);
        for (int i = 0; i < count; i++) {
            ContentTypeEntry entry = (ContentTypeEntry)CurrencyData.getAt(list, i);
            if (CurrencyData.equalsText(entry.partName, partName)) return entry;
        }
        return null;
    }

    /**
     * Theme parts are numbered against themeEntries, every other content type against partEntries.
     */
    public StringValue nextName(StringValue prefix, StringValue contentType) {
        return CurrencyData.equalsString(contentType,
            "application/vnd.openxmlformats-officedocument.theme+xml")
            ? nextNameIn(prefix, contentType, themeEntries)
            : nextNameIn(prefix, contentType, partEntries);
    }

    // Formats the prefix with 1, 2, ... until no entry of the given content type uses that name.
    public static StringValue nextNameIn(StringValue prefix, StringValue contentType, ArgList list) {
        // Example: if entries of this content type already use the names for 1 and 2, those
        // candidates are released and the name for 3 is returned. Names held by other content
        // types do not block a number. Each entry blocks at most one number, so the loop ends
        // within list size plus one tries; the returned string is new and not stored anywhere.
        int counter = 1;
        while (true) {
            StringValue candidate = new StringValue().setFormattedFrom(prefix, new Object[] { counter });
            boolean unique = true;
            int count = CurrencyData.sizeOf(list);
            for (int i = 0; i < count; i++) {
                ContentTypeEntry entry = (ContentTypeEntry)CurrencyData.getAt(list, i);
                if (CurrencyData.matchesText(entry.contentType, contentType)
                    && CurrencyData.equalsText(entry.partName, candidate)) {
                    unique = false;
                    break;
                }
            }
            if (unique) return candidate;
            ++counter;
            if (candidate != null) candidate.release();
        }
    }
}
