/*
 * Reads an Office Open XML style zip package into memory, keeps its parsed content types, root
 * relationships and selected parts, and writes them back as a list of zip entries. load reads the
 * entry index, parses [Content_Types].xml and the root .rels, then advances the id counter. The
 * property parts, the styles part and the per-part documents are loaded on first request and
 * cached in fields. Saving runs writeContentTypes through writeSheets in a fixed order; each adds
 * serialized entries to one list, and the run stops at the first failure. Objects are reference
 * counted: each field holds one reference, and onReleased gives them all back.
 */
package formula;

public class OpcPackage extends DocumentLayoutHelper {

    /**
     * Counter for new ids. It starts at 1, is raised during load past the number in any matching
     * img entry name, can be raised further by reserveId, and is handed out by allocateId.
     */
    private int nextId;
    /**
     * Passed to the XML parser for every part read through loadPart.
     */
    public boolean lenient;
    public LookupTable2 worksheet;
    public EntryFinder zip;
    public PackageParts contentTypes;
    public RelationshipsPart rootRels;
    /**
     * The properties parts are cached here once getAppProps or getCoreProps loads them, and stay
     * null until then.
     */
    private XmlDeclaration appPropsPart;
    private XmlDeclaration corePropsPart;
    public StyleCollection workbook;
    // ShapeBinding entries, one per part listed in contentTypes.themeEntries
    public ValueList sheets;

    public OpcPackage() {
        super();
        nextId = 1;
        lenient = false;
        worksheet = null;
        zip = null;
        contentTypes = null;
        rootRels = null;
        workbook = null;
        appPropsPart = null;
        corePropsPart = null;
        // loadSheets treats a non-empty list as already loaded, so the list must not be filled by
        // anything else first.
        sheets = CurrencyData.newDefault();
    }

    /**
     * Wraps the block's bytes in a reader limited to the block's reported length and loads from
     * it. The reader is released whether or not loading succeeded.
     */
    public final boolean readFromData(ByteBlock2 data) {
        boolean result;
        int len = CurrencyData.byteSourceLength(data);
        byte[] buf = (data.getData());
        ByteArraySource reader = new ByteArraySource(buf, len);
        result = load(reader) ? true : false;
        reader.release();
        return result;
    }

    // Moves nextId past the number of every "img..." entry name found after a '/'.
    private void updateNextIdFromParts() {
        int count = CurrencyData.countOf(zip.index);
        for (int i = 0; i < count; i++) {
            ZipEntry2 ce = CurrencyData.itemAt(zip.index, i);
            StringValue cn = ce.getName();
            // Only names containing the separator are examined, and only the text after it is
            // compared.
            int ci = CurrencyData.indexOfSlash(cn, '/');
            if (ci != -1) {
                StringValue cb = CurrencyData.substringFrom(cn, ci + 1);
                if (CurrencyData.compareText(cb, new StringValue("img")) == 0) {
                    // The characters after the three-letter prefix are parsed as the number. For a
                    // tail of img7, slot is 7, so a nextId of 7 or below becomes 8.
                    StringValue slot = CurrencyData.substringFrom(cb, 3);
                    int rid = slot.toInt();
                    // Only raises nextId, so ids already handed out stay below it.
                    if (rid >= nextId)
                        nextId = rid + 1;
                    if (slot != null) {
                        slot.release();
                    }
                }
                if (cb != null) {
                    cb.release();
                }
            }
        }
    }

    /**
     * Returns false and leaves the other fields untouched when no zip index could be read.
     * loadContentTypes and loadRootRels both always return true, so a package without either part
     * still loads.
     */
    public boolean load(DataReader reader) {
        boolean result = false;
        zip = XmlUtils.readEntries(reader);
        if (zip != null) {
            loadContentTypes();
            loadRootRels();
            result = true;
            updateNextIdFromParts();
        }
        return result;
    }

    /**
     * Does nothing when contentTypes is already set. Otherwise it loads and parses the part, then
     * releases the local document because the parts object takes its own reference through retain.
     */
    private boolean loadContentTypes() {
        if (contentTypes == null) {
            XmlDeclaration doc = loadPartByName(new StringValue("[Content_Types].xml"));
            contentTypes = parseContentTypes(doc);
            if (doc != null) {
                doc.release();
            }
        }
        return true;
    }

    /**
     * Returns null when the document or its root element is missing. Override children are filed
     * through applyContentType, which retains the entries it keeps. Default children record the
     * content types given for the rels and xml extensions. The result retains the source document
     * so writeContentTypes can write it back.
     */
    private PackageParts parseContentTypes(XmlDeclaration doc) {
        if (doc == null || doc.endMarker == null) {
            return null;
        }
        PackageParts parts = newContentTypes();
        ValueList list = doc.endMarker.children;
        // One holder is reused for every attribute read and released once the loop ends.
        ValueHolder holder = new ValueHolder();
        int count = CurrencyData.countOf(list);
        for (int index = 0; index < count; ++index) {
            XmlElement el = CurrencyData.itemAt(list, index);
            if (el.equalsString("Override")) {
                ContentTypeEntry entry = new ContentTypeEntry();
                if (el.getAttributeValue("PartName", holder)) {
                    entry.partName = holder.takeText();
                    if (el.getAttributeValue("ContentType", holder)) {
                        entry.contentType = holder.takeText();
                        applyContentType(entry, parts);
                        // Set after applyContentType, on the same entry object that
                        // applyContentType may have retained.
                        entry.element = el;
                    }
                }
                // Drops the local reference; the entry lives on only where applyContentType
                // retained it.
                entry.release();
            } else if (el.equalsString("Default")) {
                if (el.getAttributeValue("Extension", holder)) {
                    StringValue ext = holder.takeText();
                    if (el.getAttributeValue("ContentType", holder)) {
                        StringValue ctype = holder.takeText();
                        // primaryName and secondaryName take over the content type string; for any
                        // other extension the string is released here.
                        if (CurrencyData.equalsString(ext, "rels")) {
                            parts.primaryName = ctype;
                        } else if (CurrencyData.equalsString(ext, "xml")) {
                            parts.secondaryName = ctype;
                        } else if (ctype != null) {
                            ctype.release();
                        }
                    }
                    if (ext != null) {
                        ext.release();
                    }
                }
            }
        }
        parts.typesDocument = (XmlDeclaration) (doc == null ? null : doc.retain());
        holder.release();
        return parts;
    }

    // The base class creates no parts object.
    public PackageParts newContentTypes() {
        return null;
    }

    /**
     * Files an Override entry by content type: styles into primaryEntry, extended properties into
     * secondaryEntry, core properties into tertiaryEntry, and theme or theme-override parts
     * appended to themeEntries, which loadSheets later turns into bindings. Returns false for any
     * other type, and the entry is then kept nowhere.
     */
    public boolean applyContentType(ContentTypeEntry entry, PackageParts parts) {
        boolean result = false;
        if (CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml")) {
            parts.primaryEntry = (ContentTypeEntry) (entry == null ? null : entry.retain());
            result = true;
        } else if (CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.extended-properties+xml")) {
            parts.secondaryEntry = (ContentTypeEntry) (entry == null ? null : entry.retain());
            result = true;
        } else if (CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-package.core-properties+xml")) {
            parts.tertiaryEntry = (ContentTypeEntry) (entry == null ? null : entry.retain());
            result = true;
        } else if (CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.theme+xml") || CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.themeOverride+xml")) {
            CurrencyData.addItem(parts.themeEntries, entry, true);
            result = true;
        }
        return result;
    }

    /**
     * Replaces rootRels on every call. When /_rels/.rels is absent, parseRelationships still
     * returns a part, with no entries and no document.
     */
    private boolean loadRootRels() {
        XmlDeclaration doc = loadPartByName(new StringValue("/_rels/.rels"));
        rootRels = parseRelationships(doc);
        if (doc != null) {
            doc.release();
        }
        return true;
    }

    /**
     * Builds a relationships part from each Relationship child of the document root, copying its
     * Id, Type and Target attributes and keeping the element. A null document yields an empty part
     * with no xmlDocument. Otherwise the part retains the document, so writeRootRels and
     * writeSheets can serialize it.
     */
    public final RelationshipsPart parseRelationships(XmlDeclaration doc) {
        RelationshipsPart part = newRelationships();
        if (doc != null) {
            ValueList list = doc.endMarker.children;
            if (list != null) {
                ValueHolder holder = new ValueHolder();
                int count = CurrencyData.countOf(list);
                for (int index = 0; index < count; ++index) {
                    XmlElement child = CurrencyData.itemAt(list, index);
                    if (child.equalsString("Relationship")) {
                        RelationshipEntry entry = new RelationshipEntry();
                        child.getAttributeValue("Id", holder);
                        entry.id = holder.takeText();
                        child.getAttributeValue("Type", holder);
                        entry.type = holder.takeText();
                        child.getAttributeValue("Target", holder);
                        entry.target = holder.takeText();
                        entry.element = child;
                        CurrencyData.addItem(part.relationships, entry, false);
                    }
                }
                holder.release();
            }
            part.xmlDocument = (XmlDeclaration) (doc == null ? null : doc.retain());
        }
        return part;
    }

    public RelationshipsPart newRelationships() {
        return new RelationshipsPart();
    }

    /**
     * Loads the extended-properties part named by secondaryEntry on first use and caches it. It
     * stays null when there is no such entry or its name is empty, and loading is then tried again
     * on each call.
     */
    private XmlDeclaration getAppProps() {
        if (appPropsPart == null && contentTypes.secondaryEntry != null && !CurrencyData.isLengthZero(contentTypes.secondaryEntry.partName)) {
            appPropsPart = loadPartByName(contentTypes.secondaryEntry.partName);
        }
        return appPropsPart;
    }

    /**
     * Loads and caches the core-properties part named by tertiaryEntry. writeCoreProps calls this
     * only after checking that the entry exists.
     */
    private XmlDeclaration getCoreProps() {
        if (corePropsPart == null)
            corePropsPart = loadPartByName(contentTypes.tertiaryEntry.partName);
        return corePropsPart;
    }

    /**
     * Returns null while workbook is unset. Otherwise it loads the styles part named by
     * primaryEntry into workbook.stylesPart once and returns that cached document without an added
     * reference, unlike the per-part getters below.
     */
    public final XmlDeclaration getWorkbookPart() {
        XmlDeclaration result = null;
        // load on demand
        if (workbook != null) {
            if (workbook.stylesPart == null) {
                StringValue path = contentTypes.primaryEntry.partName;
                workbook.stylesPart = loadPartByName(path);
            }
            result = workbook.stylesPart;
        }
        return result;
    }

    /**
     * Loads the bindings if needed and returns binding idx's document with one added reference for
     * the caller to release. Returns null for an index past the end or a binding without a
     * document; with three bindings, idx 3 gives null.
     */
    public final XmlDeclaration getSheetPart(int idx) {
        boolean ok = loadSheets();
        XmlDeclaration result = null;
        if (ok && CurrencyData.sizeOf(sheets) > idx) {
            ShapeBinding bind = CurrencyData.itemAt(sheets, idx);
            XmlDeclaration shapePart = bind.declaration;
            result = (XmlDeclaration) (shapePart == null ? null : shapePart.retain());
        }
        return result;
    }

    /**
     * Same lookup as getSheetPart, returning the binding's content type entry with an added
     * reference.
     */
    public final ContentTypeEntry getSheetContentType(int idx) {
        boolean ok = loadSheets();
        ContentTypeEntry result = null;
        if (ok && CurrencyData.sizeOf(sheets) > idx) {
            ShapeBinding bind = CurrencyData.itemAt(sheets, idx);
            // retained to outlive the binding
            ContentTypeEntry textBody = bind.contentType;
            result = (ContentTypeEntry) (textBody == null ? null : textBody.retain());
        }
        return result;
    }

    /**
     * Same lookup again, returning the binding's relationships with an added reference, or null
     * when no .rels file was found for that part.
     */
    public final RelationshipsPart getSheetRels(int idx) {
        boolean ok = loadSheets();
        RelationshipsPart result = null;
        if (ok && CurrencyData.sizeOf(sheets) > idx) {
            ShapeBinding bind = CurrencyData.itemAt(sheets, idx);
            RelationshipsPart fill = bind.relationships;
            result = (RelationshipsPart) (fill == null ? null : fill.retain());
        }
        return result;
    }

    /**
     * Reads the first AppVersion child of the app properties root as a number. Returns 0 when the
     * part or the element is missing or its text is empty.
     */
    public final double getAppVersion() {
        double result = 0;
        XmlDeclaration app = getAppProps();
        if (app != null) {
            XmlElement version = app.endMarker.findChildNamed("AppVersion", 0);
            if (version != null) {
                StringValue _text = version.getText(false);
                if (!CurrencyData.isLengthZero(_text))
                    result = _text.toDouble();
                if (_text != null) {
                    _text.release();
                }
            }
        }
        return result;
    }

    /**
     * Looks up the entry by baseName and name, decodes its bytes up to the local header's
     * uncompressed size, and parses them into a document the caller must release. Returns null for
     * a null name or a missing entry.
     */
    public final XmlDeclaration loadPart(StringValue baseName, StringValue name) {
        XmlDeclaration doc = null;
        if (name != null) {
            ZipEntry2 item = zip.findEntry(baseName, name);
            if (item != null) {
                byte[] bytes = XmlUtils.readEntryData(item.localHeader, item.extraField);
                int length = item.localHeader.uncompressedSize;
                FlagHolder flag = new FlagHolder(false);
                StringValue text;
                // a byte-order mark selects one of the UTF-16 decodings
                if (CurrencyData.detectBom(bytes, length, flag)) {
                    TextEncoding enc;
                    if (flag.enabled)
                        enc = TextEncoding.NSUTF16LittleEndianStringEncoding;
                    else
                        enc = TextEncoding.NSUnicodeStringEncoding;
                    text = CurrencyData.createFromBytesWithEncoding(bytes, 0, length, enc);
                } else {
                    text = CurrencyData.decodeUtf8(bytes, length);
                }
                // The decoded text is needed only for parsing and is released right after.
                doc = ColorUtil.parseDeclaration(text, lenient);
                if (text != null) {
                    text.release();
                }
            }
        }
        return doc;
    }

    /**
     * Lookup with no base name.
     */
    public final XmlDeclaration loadPartByName(StringValue name) {
        return loadPart(null, name);
    }

    // Returns null when any part could not be written.
    public ValueList buildPartList() {
        // Parts are written in package order: content types, root rels, app and core properties,
        // workbook, then each bound part with its rels. Every writer after the first failure is
        // skipped.
        ValueList list = CurrencyData.newDefault();
        boolean _ok = writeContentTypes(list);
        if (_ok)
            _ok = writeRootRels(list);
        if (_ok)
            _ok = writeAppProps(list);
        if (_ok)
            _ok = writeCoreProps(list);
        if (_ok)
            _ok = writeWorkbook(list);
        if (_ok)
            _ok = writeSheets(list);
        // On failure the entries already added are cleared and the list released, so the caller
        // never receives a partial package.
        if (false == _ok) {
            CurrencyData.clearList(list);
            if (list != null) {
                list.release();
                list = null;
            }
        }
        return list;
    }

    /**
     * Builds the entry list and passes it to XmlUtils.writeParts, then clears and releases the
     * list either way. Returns false when either building or writing fails.
     */
    private boolean writeTo(BinaryOutput dest) {
        boolean ok = true;
        ValueList parts = buildPartList();
        if (parts != null) {
            if (!XmlUtils.writeParts(dest, parts)) {
                ok = false;
            }
            CurrencyData.clearList(parts);
            if (parts != null) {
                parts.release();
            }
        } else {
            ok = false;
        }
        return ok;
    }

    /**
     * Writes into a byte writer created with a size of 10240. The bytes are detached only on
     * success; otherwise null is returned. The writer is released in both cases.
     */
    public final ByteBlock2 save() {
        ByteArrayWriter nsdata = new ByteArrayWriter(10240);
        ByteBuffer2 onsdata = null;
        if (writeTo(nsdata)) {
            onsdata = nsdata.detachBuffer();
        }
        nsdata.release();
        return onsdata;
    }

    /**
     * Builds one binding per themeEntries item on the first successful run; a non-empty list means
     * this already happened. Each binding holds the part's document and, when a .rels file exists
     * for it, the parsed relationships. Local references are released once the binding holds them.
     * With no theme entries it returns false and runs again on each call, so the per-part getters
     * return null; with two entries, sheets gets two bindings and later calls return true at once.
     */
    public final boolean loadSheets() {
        if (CurrencyData.sizeOf(sheets) > 0)
            return true;       // done
        boolean result = false;
        loadContentTypes();
        int end = CurrencyData.sizeOf(contentTypes.themeEntries);
        for (int idx = 0; end > idx; ++idx) {
            ContentTypeEntry ctype = CurrencyData.itemAt(contentTypes.themeEntries, idx);
            StringValue name = ctype.partName;
            XmlDeclaration doc = loadPartByName(name);
            ShapeBinding binding = new ShapeBinding(doc, ctype);
            // load relationships for this part
            StringValue relsName = XmlUtils.relsPathFor(name);
            // A missing .rels part leaves the binding without relationships.
            XmlDeclaration relsDoc = loadPartByName(relsName);
            if (relsDoc != null) {
                RelationshipsPart rels = parseRelationships(relsDoc);
                binding.setFill(rels);
                if (relsDoc != null) {
                    relsDoc.release();
                }
                if (rels != null) {
                    rels.release();
                }
            }
            if (relsName != null) {
                relsName.release();
            }
            if (doc != null) {
                doc.release();
            }
            CurrencyData.addItem(sheets, binding, false);
            result = true;
        }
        return result;
    }

    /**
     * Writes the stored content types document back. When that document is null, writePart reports
     * success without adding an entry.
     */
    public final boolean writeContentTypes(ValueList into) {
        return writePart(new StringValue("[Content_Types].xml"), contentTypes.typesDocument, into);
    }

    public final boolean writeRootRels(ValueList into) {
        return writePart(new StringValue("_rels/.rels"), rootRels.xmlDocument, into);
    }

    /**
     * Writes the extended-properties part under its entry name when the content types list it and
     * it loads. If either is missing, nothing is written and the result stays true.
     */
    public final boolean writeAppProps(ValueList into) {
        boolean result = true;
        if (contentTypes.secondaryEntry != null) {
            XmlDeclaration doc = getAppProps();
            if (doc != null) {
                StringValue pathName = XmlUtils.toEntryName(contentTypes.secondaryEntry.partName);
                result = writePart(pathName, doc, into);
                if (pathName != null) {
                    pathName.release();
                }
            }
        }
        return result;
    }

    /**
     * Same pattern for the core-properties part named by tertiaryEntry.
     */
    public final boolean writeCoreProps(ValueList into) {
        boolean result = true;
        if (contentTypes.tertiaryEntry != null) {
            XmlDeclaration doc = getCoreProps();
            if (doc != null) {
                StringValue pathName = XmlUtils.toEntryName(contentTypes.tertiaryEntry.partName);
                result = writePart(pathName, doc, into);
                if (pathName != null) {
                    pathName.release();
                }
            }
        }
        return result;
    }

    /**
     * Writes workbook.stylesPart under the entry name built from contentTypes.getPrimaryName. If
     * that styles part was never loaded, the document is null and writePart counts it as written.
     */
    public final boolean writeWorkbook(ValueList into) {
        boolean result = true;
        if (workbook != null) {
            StringValue pathName = XmlUtils.toEntryName(getWorkbookPath());
            result = writePart(pathName, workbook.stylesPart, into);
            if (pathName != null) {
                pathName.release();
            }
        }
        return result;
    }

    private StringValue getWorkbookPath() {
        return contentTypes.getPrimaryName();
    }

    /**
     * Only bindings already loaded are written, because cnt is read before any getter could load
     * them. Since result is combined with &=, one failure makes the result false, but later
     * documents are still attempted; each rels write is tried only while result is still true.
     * Every getter returns a reference that is released at the end of the iteration.
     */
    public final boolean writeSheets(ValueList into) {
        int cnt = CurrencyData.sizeOf(sheets);
        boolean result = true;
        for (int index = 0; cnt > index; ++index) {
            XmlDeclaration doc = getSheetPart(index);
            ContentTypeEntry cte = getSheetContentType(index);
            StringValue pathName = XmlUtils.toEntryName(cte.partName);
            result &= writePart(pathName, doc, into);
            if (result) {
                RelationshipsPart rels = getSheetRels(index);
                if (rels != null) {
                    StringValue sheetName = XmlUtils.relsPathFor(pathName);
                    result &= writePart(sheetName, rels.xmlDocument, into);
                    if (sheetName != null) {
                        sheetName.release();
                    }
                    if (rels != null)
                        rels.release();
                }
            }
            if (pathName != null) {
                pathName.release();
            }
            if (doc != null) {
                doc.release();
            }
            if (cte != null) {
                cte.release();
            }
        }
        return result;
    }

    // A missing document counts as written.
    public final boolean writePart(StringValue name, XmlDeclaration doc, ValueList into) {
        boolean result = false;
        if (doc != null) {
            ByteArrayWriter data = new ByteArrayWriter(10240);
            TriBool compressOut = TriBool._invalid_bool;
            if (doc.parse(data, compressOut)) {
                IntHolder2 oLength = new IntHolder2(0);
                byte[] buffer = data.toByteArray(oLength);
                // Serialized parts always pass true as the last argument, while writeEntry sets it
                // from each entry's compression method.
                result = OpcPackage.writeRawEntry(name, buffer, oLength.value, into, true);
            }
            data.release();
        } else
            result = true;
        return result;
    }

    // Copies every zip entry that is not already in the list.
    public final boolean writeZipEntries(ValueList into) {
        boolean result = true;
        int count = CurrencyData.countOf(zip.index);
        for (int idx = 0; idx < count; ++idx) {
            ZipEntry2 zenTry = CurrencyData.itemAt(zip.index, idx);
            ZipEntry2 zen = zenTry;
            // Names already in the list are skipped, so each name is added once. The first failed
            // copy stops the loop and becomes the return value.
            if (EntryFinder.findEntry(zen.getName(), into) == null) {
                result = writeEntry(zen, into);
                if (!result)
                    break;
            }
        }
        return result;
    }

    /**
     * Returns false when the entry's data cannot be read.
     */
    private boolean writeEntry(ZipEntry2 entry, ValueList into) {
        boolean result = false;
        byte[] bytes = XmlUtils.readEntryData(entry.localHeader, entry.extraField);
        if (bytes != null) {
            int length = entry.localHeader.uncompressedSize;
            // Raw bytes are copied as read; an entry is deflated again when it was
            // compressed.
            boolean magic = entry.localHeader.compressionMethod != 0 ? true : false;
            result = OpcPackage.writeRawEntry(entry.name, bytes, length, into, magic);
        }
        return result;
    }

    /**
     * Builds a zip entry from the first length bytes of buffer and appends it. Returns false when
     * XmlUtils.createZipEntry yields null, and the list is then left unchanged.
     */
    public static boolean writeRawEntry(StringValue name, byte[] buffer, int length, ValueList into, boolean crc) {
        boolean result = false;
        ZipEntry2 entry = XmlUtils.createZipEntry(name, buffer, length, crc);
        if (entry != null) {
            CurrencyData.addItem(into, entry, false);
            result = true;
        }
        return result;
    }

    /**
     * Returns the current id and then advances it; with nextId 5, calls return 5 and then 6.
     */
    public final int allocateId() {
        return nextId++;
    }

    /**
     * Keeps future ids above one taken elsewhere. Reserving 9 while nextId is 4 makes the next
     * allocation 10, while reserving 2 changes nothing.
     */
    public final void reserveId(int id) {
        if (id >= nextId)
            nextId = id + 1;
    }

    /**
     * Each call uses up one id, so shape names never repeat an id from allocateId or reserveId.
     */
    public final StringValue newShapeName() {
        int id = allocateId();
        StringValue fmt = new StringValue("_x0000_s_%d");
        return CurrencyData.formatWithInt(fmt, id);
    }

    /**
     * Gives back the one reference each field holds and sets the field to null. The sheets list is
     * emptied before the list itself is released.
     */
    @Override
    public void onReleased() {
        if (worksheet != null) {
            worksheet.release();
            worksheet = null;
        }
        if (zip != null) {
            zip.release();
            zip = null;
        }
        if (contentTypes != null) {
            contentTypes.release();
            contentTypes = null;
        }
        if (rootRels != null) {
            rootRels.release();
            rootRels = null;
        }
        if (workbook != null) {
            workbook.release();
            workbook = null;
        }
        if (appPropsPart != null) {
            appPropsPart.release();
            appPropsPart = null;
        }
        if (corePropsPart != null) {
            corePropsPart.release();
            corePropsPart = null;
        }
        CurrencyData.clearList(sheets);
        if (sheets != null) {
            sheets.release();
            sheets = null;
        }
    }
}
