/*
 * Loads a spreadsheet package and writes it back out as a list of parts. load runs the base
 * package load and then, in order, sets up the style sheet, parses the sheet list from the
 * workbook main part and parses the workbook relationships. applyContentType sorts content-type
 * entries into the slots and lists of the ContentTypeRegistry that newContentTypes creates. The
 * calc chain, shared strings and chart parts are loaded on first request and cached in fields that
 * onReleased releases. buildPartList runs thirteen write steps in a fixed order and stops at the
 * first failure, and getIndexedColor resolves a palette index from an indexedColors override or a
 * built-in table.
 */
package formula;

/**
 * Builds on OpcPackage, whose load, applyContentType, parseRelationships and getSheetPart are
 * called from here. Every field below is either null or holds a reference that onReleased releases
 * exactly once.
 */
final class WorkbookPart extends OpcPackage {
    /**
     * Set by loadSheets2 during load and never null after it, because parseSheets always returns a
     * list. copyStyles, copySheets and the sheet queries at the end read it directly, so they need
     * load to have run first.
     */
    public WorkbookSheets sheets2;
    /**
     * Filled by loadRelations during load, or later through loadWorkbookRels. ensureSharedStrings,
     * copyRels and resolveTarget read it directly, so they need it to be non-null.
     */
    public RelationshipsPart workbookRels;
    /**
     * Cache for getCalcChain; null until the first successful load of the calc chain part.
     */
    private XmlDeclaration calcChainXml;
    /**
     * Set either by getSharedStrings, which parses the registered part, or by ensureSharedStrings,
     * which builds a new empty table.
     */
    private SharedStringTable sharedStringTable;
    /**
     * Chart parts built once by getChartParts. Null means the list was never built, while an empty
     * list means it was built and no chart part could be loaded.
     */
    private ValueList extraParts;

    /**
     * Every cached field starts null, so each lazy getter does its work on its first call.
     */
    public WorkbookPart() {
        this.sheets2 = null;
        this.workbookRels = null;
        this.calcChainXml = null;
        this.sharedStringTable = null;
        this.extraParts = null;
        this.lenient = false;
    }

    @Override
    public final void onReleased() {
        if (this.sheets2 != null) {
            this.sheets2.release();
            this.sheets2 = null;
        }

        if (this.workbookRels != null) {
            this.workbookRels.release();
            this.workbookRels = null;
        }

        if (this.calcChainXml != null) {
            this.calcChainXml.release();
            this.calcChainXml = null;
        }

        if (this.sharedStringTable != null) {
            this.sharedStringTable.release();
            this.sharedStringTable = null;
        }

        // The elements are passed to releaseList before the list itself is released. buildPartList
        // follows the same order when it discards a failed part list.
        CurrencyData.releaseList(this.extraParts);
        if (this.extraParts != null) {
            this.extraParts.release();
            this.extraParts = null;
        }

    }

    @Override
    public final RelationshipsPart newRelationships() {
        // loadRelations casts the result of parseRelationships to RelationshipsPart, and this
        // factory supplies that subtype.
        return new RelationshipsPart();
    }

    @Override
    public final boolean load(DataReader reader) {
        boolean result = true;
        // The base load must succeed before any workbook step runs. initStyles, loadSheets2 and
        // loadRelations each return true in every path shown, so in practice the result is
        // whatever super.load returned.
        boolean loaded = super.load(reader);
        if (loaded) {
            if (loaded) {
                loaded = this.initStyles();
            } else {
                loaded = false;
            }

            if (loaded) {
                loaded = this.loadSheets2();
            } else {
                loaded = false;
            }

            if (loaded) {
                loaded = this.loadRelations();
            } else {
                loaded = false;
            }
        }

        result = loaded;
        return result;
    }

    @Override
    public final PackageParts newContentTypes() {
        // Every cast of contentTypes or parts to ContentTypeRegistry in this class depends on this
        // factory being the one that made the registry.
        return new ContentTypeRegistry(this);
    }

    // Records the parts a workbook knows about; any other content type is reported as not handled.
    @Override
    public final boolean applyContentType(ContentTypeEntry entry, PackageParts parts) {
        boolean handled = false;
        // The base class gets the first chance at each entry. Only types it does not claim reach
        // the checks below.
        if (super.applyContentType(entry, parts)) {
            handled = true;
        } else {
            // Each single-part type fills one registry slot: styles go to primaryEntry, the
            // workbook main part to workbookEntry, shared strings to sharedStringsEntry and the calc chain
            // to calcChainEntry. A repeated type replaces the earlier reference in its slot.
            if (CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml")) {
                // The slot takes its own reference through retain, so the caller keeps ownership
                // of the reference it passed in. The workbook, shared-strings and calc-chain slots
                // follow the same pattern.
                parts.primaryEntry = (ContentTypeEntry) (entry != null ? entry.retain() : null);
                handled = true;
            } else if (CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml")) {
                ((ContentTypeRegistry)parts).workbookEntry = (ContentTypeEntry) (entry != null ? entry.retain() : null);
                handled = true;
            } else if (CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml")) {
                // Worksheet entries are appended to the overrides list instead of being put in a
                // slot, so every worksheet type entry is kept.
                CurrencyData.addEntry(((ContentTypeRegistry)parts).overrides, entry, true);
                handled = true;
            } else if (CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml")) {
                ((ContentTypeRegistry)parts).sharedStringsEntry = (ContentTypeEntry) (entry != null ? entry.retain() : null);
                handled = true;
            } else if (CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.calcChain+xml")) {
                ((ContentTypeRegistry)parts).calcChainEntry = (ContentTypeEntry) (entry != null ? entry.retain() : null);
                handled = true;
            } else if (!CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.drawing+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.customXmlProperties+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.custom-properties+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.comments+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.table+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.externalLink+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotTable+xml")) {
                if (CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.drawingml.chart+xml")) {
                    // Chart entries are collected so getChartParts can load them later.
                    CurrencyData.addEntry(((ContentTypeRegistry)parts).defaults, entry, true);
                    handled = true;
                } else if (!CurrencyData.equalsString(entry.contentType, "application/vnd.ms-office.drawingml.diagramData+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.ms-office.drawingml.diagramLayout+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.ms-office.drawingml.diagramStyle+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.ms-office.drawingml.diagramColors+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.ms-excel.controlproperties+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.revisionHeaders+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.revisionLog+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.userNames+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotCacheDefinition+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotCacheRecords+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.drawingml.diagramData+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.drawingml.diagramLayout+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.drawingml.diagramStyle+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.drawingml.diagramColors+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.ms-office.drawingml.diagramDrawing+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.ms-excel.sheet.macroEnabled.main+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.connections+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.ms-office.chartstyle+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.ms-office.chartcolorstyle+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.ms-office.webextensiontaskpanes+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.ms-office.webextension+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.ms-excel.slicerCache+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.ms-excel.slicer+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.chartsheet+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.ms-excel.macrosheet+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.dialogsheet+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.queryTable+xml") && !CurrencyData.equalsString(entry.contentType, "application/vnd.ms-office.vbaProject")) {
                    handled = false;
                } else {
                    handled = true;
                }
            } else {
                handled = true;
            }
        }

        return handled;
    }

    /**
     * Creates the inherited workbook style sheet and reads styles from the fixed /xl/styles.xml
     * path. It does not use the styles entry recorded by applyContentType. A missing part leaves
     * stylesPart null and the step still succeeds.
     */
    private boolean initStyles() {
        this.workbook = new StyleSheet(this);
        // Unlike loadSheets2 and loadRelations, no release follows the load here. The document
        // stays referenced from stylesPart and may be null.
        this.workbook.stylesPart = this.loadPartByName(new StringValue("/xl/styles.xml"));
        return true;
    }

    /**
     * Reads the main part under the registry's workbook name, or under /xl/workbook.xml when no
     * name is registered. A missing part still produces an empty WorkbookSheets, so sheets2 is
     * never null afterwards, but its doc is then null.
     */
    private boolean loadSheets2() {
        boolean result = true;
        XmlDeclaration workbookXml = this.loadPartByName(this.workbookName());
        this.sheets2 = this.parseSheets(workbookXml);
        // parseSheets retains the document for the sheet list, so this local reference is
        // dropped.
        if (workbookXml != null) {
            workbookXml.release();
        }

        return result;
    }

    /**
     * Scans the root's direct children for the first sheets element in the main namespace and
     * builds one Worksheet per child, in document order. For example, three sheet children give
     * three entries at indexes 0 to 2. A null document or a document with no root returns an empty
     * list with no owner or doc set.
     */
    private WorkbookSheets parseSheets(XmlDeclaration document) {
        WorkbookSheets sheets = new WorkbookSheets();
        if (document != null && document.endMarker != null) {
            // matchesQName is given the result of this namespace lookup, so the sheets match
            // depends on how the root declares the main namespace. The value is released after the
            // scan.
            StringValue mainNamespace = document.endMarker.lookupNamespace(new StringValue("http://schemas.openxmlformats.org/spreadsheetml/2006/main"));
            // One holder is reused for every attribute read and released once at the end.
            ValueHolder holder = new ValueHolder();
            ValueList children = document.endMarker.children;
            int childCount = CurrencyData.sizeOf(children);

            for(int i = 0; i < childCount; ++i) {
                // The cast expects every child of the root to be an XmlElement.
                XmlElement child = (XmlElement)CurrencyData.getAt(children, i);
                if (child.matchesQName(mainNamespace, "sheets")) {
                    ValueList sheetElements = child.children;
                    int sheetCount = CurrencyData.sizeOf(sheetElements);

                    for(int j = 0; j < sheetCount; ++j) {
                        XmlElement sheetElement = (XmlElement)CurrencyData.getAt(sheetElements, j);
                        Worksheet sheet = new Worksheet(sheets);
                        // Attribute mapping: name to sheetName, sheetId to sheetId, r:id to
                        // relId, type to rootTag, state to sheetState.
                        sheetElement.getAttributeValue("name", holder);
                        sheet.sheetName = holder.takeText();
                        sheetElement.getAttributeValue("sheetId", holder);
                        sheet.sheetId = holder.takeText();
                        sheetElement.getAttributeValue("r:id", holder);
                        sheet.relId = holder.takeText();
                        sheetElement.getAttributeValue("type", holder);
                        sheet.rootTag = holder.takeText();
                        sheetElement.getAttributeValue("state", holder);
                        sheet.sheetState = holder.takeText();
                        // rootNode points into the parsed document, which is one reason the list
                        // retains that document below.
                        sheet.rootNode = sheetElement;
                        CurrencyData.addEntry(sheets.items, sheet, false);
                    }
                    break;
                }
            }

            // owner and doc are set only inside this branch, so a list built from a null document
            // has neither.
            sheets.owner = this;
            sheets.doc = document == null ? null : (XmlDeclaration)document.retain();
            if (mainNamespace != null) {
                mainNamespace.release();
            }

            holder.release();
        }

        return sheets;
    }

    /**
     * Loads the calc chain part named by calcChainEntry on the first call and caches it in
     * calcChainXml. Returns null when no calc chain type was registered or the part could not
     * be loaded; a failed load is tried again on the next call.
     */
    public final XmlDeclaration getCalcChain() {
        if (this.calcChainXml == null && ((ContentTypeRegistry)this.contentTypes).calcChainEntry != null) {
            this.calcChainXml = this.loadPartByName(((ContentTypeRegistry)this.contentTypes).calcChainEntry.partName);
        }

        return this.calcChainXml;
    }

    /**
     * Returns the relationships parsed during load. If the field is still null, it parses the rels
     * part again and returns whatever that leaves in the field.
     */
    public final RelationshipsPart loadWorkbookRels() {
        if (this.workbookRels == null) {
            this.loadRelations();
        }

        return this.workbookRels;
    }

    /**
     * Always returns true, even when the rels part cannot be loaded. The local document reference
     * is released once it has been parsed.
     */
    private boolean loadRelations() {
        boolean result = true;
        // The path is fixed and does not follow the workbook name from the registry.
        XmlDeclaration relsXml = this.loadPartByName(new StringValue("/xl/_rels/workbook.xml.rels"));
        this.workbookRels = (RelationshipsPart)super.parseRelationships(relsXml);
        if (relsXml != null) {
            relsXml.release();
        }

        return result;
    }

    private StringValue sharedStringsPartName() {
        return ((ContentTypeRegistry)this.contentTypes).getSharedStringsName();
    }

    /**
     * Falls back to the default path only when the registry holds no workbook name.
     */
    private StringValue workbookName() {
        StringValue name = ((ContentTypeRegistry)this.contentTypes).getWorkbookName();
        if (name == null) {
            name = new StringValue("/xl/workbook.xml");
        }

        return name;
    }

    @Override
    public final ValueList buildPartList() {
        ValueList partList = CurrencyData.newDefault();
        boolean ok = true;
        if (ok) {
            ok = this.writeContentTypes(partList);
        }

        if (ok) {
            ok = this.writeRootRels(partList);
        }

        if (ok) {
            ok = this.writeAppProps(partList);
        }

        if (ok) {
            ok = this.writeCoreProps(partList);
        }

        if (ok) {
            ok = this.writeWorkbook(partList);
        }

        if (ok) {
            ok = this.copySharedStrings(partList);
        }

        if (ok) {
            ok = this.copyCalcChain(partList);
        }

        if (ok) {
            ok = this.writeSheets(partList);
        }

        if (ok) {
            ok = this.copyStyles(partList);
        }

        if (ok) {
            ok = this.copyRels(partList);
        }

        if (ok) {
            ok = this.copySheets(partList);
        }

        if (ok) {
            ok = this.copyExtraParts(partList);
        }

        if (ok) {
            ok = this.writeZipEntries(partList);
        }

        // On failure the parts gathered so far are released and null is returned, so a caller
        // never receives an incomplete list.
        if (!ok) {
            CurrencyData.releaseList(partList);
            if (partList != null) {
                partList.release();
                partList = null;
            }
        }

        return partList;
    }

    /**
     * Writes shared strings only when a table exists and has at least one entry. An absent or
     * empty table writes nothing and still succeeds. getSharedStrings may load the table at this point.
     */
    private boolean copySharedStrings(ValueList partList) {
        boolean ok = true;
        SharedStringTable table = this.getSharedStrings();
        if (table != null && !CurrencyData.isEmptyList(table.items)) {
            // The name comes from the registry slot, which ensureSharedStrings fills with
            // /xl/sharedStrings.xml when it creates a new table.
            StringValue partName = XmlUtils.toPartName(this.sharedStringsPartName());
            // Only the document in table.part is written. The items list is used only for the
            // emptiness test above.
            ok = this.writePart(partName, table.part, partList);
            if (partName != null) {
                partName.release();
            }
        }

        return ok;
    }

    /**
     * extraParts is filled only by getChartParts; if that was never called, no chart parts are
     * written. The result fails if any copy fails, and a failed copy does not stop the loop.
     */
    private boolean copyExtraParts(ValueList partList) {
        boolean ok = true;
        if (this.extraParts != null) {
            int count = CurrencyData.sizeOf(this.extraParts);

            for(int i = 0; i < count; ++i) {
                // get_range yields the StringValue path and get_sheet yields the XmlDeclaration
                // document for each chart entry built by getChartParts.
                ConditionalFormatting part = (ConditionalFormatting)CurrencyData.getAt(this.extraParts, i);
                StringValue path = part.get_range();
                XmlDeclaration document = part.get_sheet();
                StringValue partName = XmlUtils.toPartName(path);
                // The call comes before && ok, so short-circuit evaluation never skips a write
                // once an earlier write has failed.
                ok = this.writePart(partName, document, partList) && ok;
                if (partName != null) {
                    partName.release();
                }
            }
        }

        return ok;
    }

    /**
     * Returns false only when writePart fails. A calc chain type that was never registered, or a
     * part that cannot be loaded, writes nothing and counts as success.
     */
    private boolean copyCalcChain(ValueList partList) {
        boolean ok = false;
        ContentTypeRegistry registry = (ContentTypeRegistry)this.contentTypes;
        if (registry.calcChainEntry != null) {
            XmlDeclaration calcChain = this.getCalcChain();
            if (calcChain != null) {
                StringValue partName = XmlUtils.toPartName(registry.calcChainEntry.partName);
                ok = this.writePart(partName, calcChain, partList);
                if (partName != null) {
                    partName.release();
                }
            } else {
                ok = true;
            }
        } else {
            ok = true;
        }

        return ok;
    }

    private boolean copyStyles(ValueList partList) {
        // Writes the workbook main document that sheets2 retained, under the workbook part name;
        // the style sheet document is not written in this step.
        StringValue partName = XmlUtils.toPartName(this.workbookName());
        boolean ok = this.writePart(partName, this.sheets2.doc, partList);
        if (partName != null) {
            partName.release();
        }

        return ok;
    }

    private boolean copyRels(ValueList partList) {
        boolean ok = false;
        // The fixed name, with no leading slash, is passed directly instead of going through
        // toPartName as the other steps do. workbookRels must be non-null here.
        ok = this.writePart(new StringValue("xl/_rels/workbook.xml.rels"), this.workbookRels.xmlDocument, partList);
        return ok;
    }

    /**
     * After the first failed sheet write, later sheets are still loaded but nothing more is
     * written, and the method returns false. For example, with sheets A, B and C, if B fails then
     * C and its related parts are skipped.
     */
    private boolean copySheets(ValueList partList) {
        boolean ok = true;
        int sheetCount = CurrencyData.sizeOf(this.sheets2.items);

        for(int i = 0; i < sheetCount; ++i) {
            Worksheet sheet = (Worksheet)CurrencyData.getAt(this.sheets2.items, i);
            // The sheet part is loaded before sheetPart, sheetRels, commentsPath, vmlDrawing,
            // tables and pivotTables are read below.
            sheet.loadSheetPart();
            StringValue sheetPath = sheet.getSheetPath();
            StringValue sheetPartName = XmlUtils.toPartName(sheetPath);
            // Only the main sheet write updates ok. The results of the rels, comments, VML, table
            // and pivot writes are ignored.
            if (ok) {
                ok = this.writePart(sheetPartName, sheet.sheetPart, partList);
            }

            if (ok) {
                if (sheet.sheetRels != null) {
                    StringValue relsPath = XmlUtils.relsPathOf(sheetPath);
                    StringValue relsPartName = XmlUtils.toPartName(relsPath);
                    // The rels name is derived from the sheet's own path through relsPathOf.
                    this.writePart(relsPartName, sheet.sheetRels.xmlDocument, partList);
                    if (relsPath != null) {
                        relsPath.release();
                    }

                    if (relsPartName != null) {
                        relsPartName.release();
                    }
                }

                if (sheet.commentsPath != null) {
                    StringValue commentsPartName = XmlUtils.toPartName(sheet.commentsPath);
                    this.writePart(commentsPartName, sheet.commentsPart, partList);
                    if (commentsPartName != null) {
                        commentsPartName.release();
                    }
                }

                if (sheet.vmlDrawing != null) {
                    XmlDeclaration vmlDocument = sheet.vmlDrawing.part;
                    if (vmlDocument != null) {
                        StringValue vmlPartName = XmlUtils.toPartName(sheet.vmlDrawing.path);
                        this.writePart(vmlPartName, vmlDocument, partList);
                        if (vmlPartName != null) {
                            vmlPartName.release();
                        }
                    }
                }

                if (sheet.tables != null) {
                    int tableCount = CurrencyData.sizeOf(sheet.tables);

                    for(int j = 0; j < tableCount; ++j) {
                        TablePart tablePart = (TablePart)CurrencyData.getAt(sheet.tables, j);
                        XmlDeclaration table = tablePart.getTable();
                        if (table != null) {
                            StringValue tablePartName = XmlUtils.toPartName(tablePart.getName());
                            this.writePart(tablePartName, table, partList);
                            if (tablePartName != null) {
                                tablePartName.release();
                            }
                        }
                    }
                }

                if (sheet.pivotTables != null) {
                    int pivotCount = CurrencyData.sizeOf(sheet.pivotTables);

                    for(int j = 0; j < pivotCount; ++j) {
                        PivotAreaRange pivot = (PivotAreaRange)CurrencyData.getAt(sheet.pivotTables, j);
                        XmlDeclaration pivotTable = pivot.table;
                        if (pivotTable != null) {
                            StringValue pivotPartName = XmlUtils.toPartName(pivot.tableName);
                            this.writePart(pivotPartName, pivotTable, partList);
                            if (pivotPartName != null) {
                                pivotPartName.release();
                            }
                        }
                    }
                }
            }

            // Both names are released on every pass, whether or not anything was written.
            if (sheetPartName != null) {
                sheetPartName.release();
            }

            if (sheetPath != null) {
                sheetPath.release();
            }
        }

        return ok;
    }

    /**
     * Looks up a target by relationship id in the workbook relationships, which must already be
     * loaded.
     */
    public final StringValue resolveTarget(StringValue relationshipId) {
        return this.workbookRels.getTargetById(relationshipId);
    }

    // Uses the styles part's indexed colour override if present, else the built-in indexed palette.
    public final int getIndexedColor(int index) {
        // 255 is returned for index 8, for index 64 and for any index without a case, such as 0 or
        // 66.
        int color = 255;
        // The same value is passed to parseArgb as its fallback, so a missing element and an
        // unparsable rgb value both lead to the built-in table.
        int parsed = -256;
        ValueHolder holder = new ValueHolder();
        // The root of the returned document is searched for colors and then indexedColors, so a
        // non-null document needs a root element.
        XmlDeclaration stylesDoc = this.getWorkbookPart();
        if (stylesDoc != null) {
            XmlElement colors = stylesDoc.endMarker.findChildNamed("colors", 0);
            if (colors != null) {
                XmlElement indexedColors = colors.findChildNamed("indexedColors", 0);
                if (indexedColors != null) {
                    // index is passed as the occurrence argument here, while the single colors and
                    // indexedColors elements are looked up with 0.
                    XmlElement rgbColor = indexedColors.findChildNamed("rgbColor", index);
                    if (rgbColor != null) {
                        rgbColor.getAttributeValue("rgb", holder);
                        StringValue rgbText = holder.takeText();
                        parsed = XmlUtils.parseArgb(rgbText, -256);
                        if (rgbText != null) {
                            rgbText.release();
                        }
                    }
                }
            }
        }

        if (parsed == -256) {
            // Indexes 9 to 15 repeat the values of 1 to 7, and 65 repeats the value of 1.
            switch(index) {
                case 1:
                    color = -1;
                    break;
                case 2:
                    color = -16776961;
                    break;
                case 3:
                    color = 16711935;
                    break;
                case 4:
                    // The char constant widens to the int 65535.
                    color = '\uffff';
                    break;
                case 5:
                    color = -65281;
                    break;
                case 6:
                    color = -16711681;
                    break;
                case 7:
                    color = 16777215;
                    break;
                case 8:
                default:
                    break;
                case 9:
                    color = -1;
                    break;
                case 10:
                    color = -16776961;
                    break;
                case 11:
                    color = 16711935;
                    break;
                case 12:
                    color = '\uffff';
                    break;
                case 13:
                    color = -65281;
                    break;
                case 14:
                    color = -16711681;
                    break;
                case 15:
                    color = 16777215;
                    break;
                case 16:
                    color = -2147483393;
                    break;
                case 17:
                    color = 8388863;
                    break;
                case 18:
                    color = 33023;
                    break;
                case 19:
                    color = -2139094785;
                    break;
                case 20:
                    color = -2147450625;
                    break;
                case 21:
                    color = 8421631;
                    break;
                case 22:
                    color = -1061109505;
                    break;
                case 23:
                    color = -2139062017;
                    break;
                case 24:
                    color = -1717960705;
                    break;
                case 25:
                    color = -1724684545;
                    break;
                case 26:
                    color = -13057;
                    break;
                case 27:
                    color = -855638017;
                    break;
                case 28:
                    color = 1711302399;
                    break;
                case 29:
                    color = -8355585;
                    break;
                case 30:
                    color = 6737151;
                    break;
                case 31:
                    color = -858980353;
                    break;
                case 32:
                    color = 33023;
                    break;
                case 33:
                    color = -16711681;
                    break;
                case 34:
                    color = -65281;
                    break;
                case 35:
                    color = 16777215;
                    break;
                case 36:
                    color = -2147450625;
                    break;
                case 37:
                    color = -2147483393;
                    break;
                case 38:
                    color = 8421631;
                    break;
                case 39:
                    color = '\uffff';
                    break;
                case 40:
                    color = 13434879;
                    break;
                case 41:
                    color = -855638017;
                    break;
                case 42:
                    color = -855651073;
                    break;
                case 43:
                    color = -26113;
                    break;
                case 44:
                    color = -1714618369;
                    break;
                case 45:
                    color = -6697729;
                    break;
                case 46:
                    color = -862322689;
                    break;
                case 47:
                    color = -3368449;
                    break;
                case 48:
                    color = 862388223;
                    break;
                case 49:
                    color = 869059839;
                    break;
                case 50:
                    color = -1714683649;
                    break;
                case 51:
                    color = -3407617;
                    break;
                case 52:
                    color = -6749953;
                    break;
                case 53:
                    color = -10092289;
                    break;
                case 54:
                    color = 1718000127;
                    break;
                case 55:
                    color = -1768515841;
                    break;
                case 56:
                    color = 3368703;
                    break;
                case 57:
                    color = 865691391;
                    break;
                case 58:
                    color = 3342591;
                    break;
                case 59:
                    color = 858980607;
                    break;
                case 60:
                    color = -1724710657;
                    break;
                case 61:
                    color = -1724684545;
                    break;
                case 62:
                    color = 859019775;
                    break;
                case 63:
                    color = 858993663;
                    break;
                case 64:
                    break;
                case 65:
                    color = -1;
                    break;
            }
        } else {
            color = parsed;
        }

        holder.release();
        return color;
    }

    /**
     * Returns the base class's part at index 0.
     */
    public final XmlDeclaration loadRootRels() {
        return super.getSheetPart(0);
    }

    /**
     * Parses the part registered for shared strings on the first call and caches the table. It
     * returns null when no type was registered, and a failed load is retried on the next call.
     */
    public final SharedStringTable getSharedStrings() {
        if (this.sharedStringTable == null && ((ContentTypeRegistry)this.contentTypes).sharedStringsEntry != null) {
            XmlDeclaration document = this.loadPartByName(((ContentTypeRegistry)this.contentTypes).sharedStringsEntry.partName);
            if (document != null) {
                this.sharedStringTable = parseSharedStrings(document);
            }
        }

        return this.sharedStringTable;
    }

    /**
     * When no table exists, this registers a complete new shared strings part: the registry entry,
     * its override, a relationship in workbookRels and a new document. workbookRels must already
     * be loaded.
     */
    public final SharedStringTable ensureSharedStrings() {
        SharedStringTable table = this.getSharedStrings();
        if (table == null) {
            this.sharedStringTable = new SharedStringTable();
            ContentTypeRegistry registry = (ContentTypeRegistry)this.contentTypes;
            // The entry is placed in the slot before writeOverride is called with it, and
            // copySharedStrings later reads its partName.
            registry.sharedStringsEntry = new ContentTypeEntry();
            registry.sharedStringsEntry.partName = CurrencyData.copyOrDefault(new StringValue("/xl/sharedStrings.xml"), false, TriBool._invalid_bool);
            registry.sharedStringsEntry.contentType = CurrencyData.copyOrDefault(new StringValue("application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml"), false, TriBool._invalid_bool);
            registry.writeOverride(registry.sharedStringsEntry);
            // The target is relative, so it names sharedStrings.xml beside the workbook part. The
            // returned id is not kept.
            StringValue relationshipId = this.workbookRels.addRelationship(new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings"), new StringValue("sharedStrings.xml"), 1);
            if (relationshipId != null) {
                relationshipId.release();
            }

            XmlDeclaration document = new XmlDeclaration();
            this.sharedStringTable.part = document;
            // The new root is named sst, bound to the main namespace and given zero count and
            // uniqueCount.
            XmlUtils.initDocument(document.attributes);
            document.endMarker.setText(new StringValue("sst"));
            document.endMarker.putAttribute("xmlns", new StringValue("http://schemas.openxmlformats.org/spreadsheetml/2006/main"));
            document.endMarker.putAttribute("count", new StringValue("0"));
            document.endMarker.putAttribute("uniqueCount", new StringValue("0"));
            table = this.sharedStringTable;
        }

        return table;
    }

    /**
     * Built only while extraParts is null, so chart entries registered after the first call are
     * not picked up.
     */
    public final ArgList getChartParts() {
        if (this.extraParts == null) {
            this.extraParts = CurrencyData.newDefault();
            // defaults holds the chart entries collected by applyContentType.
            int count = CurrencyData.sizeOf(((ContentTypeRegistry)this.contentTypes).defaults);

            for(int i = 0; i < count; ++i) {
                ContentTypeEntry entry = (ContentTypeEntry)CurrencyData.getAt(((ContentTypeRegistry)this.contentTypes).defaults, i);
                StringValue partName = entry.partName;
                XmlDeclaration document = this.loadPartByName(partName);
                // Entries whose part fails to load are skipped, so the list can be shorter than
                // defaults.
                if (document != null) {
                    ConditionalFormatting part = new ConditionalFormatting(document, partName);
                    CurrencyData.addEntry(this.extraParts, part, false);
                }
            }
        }

        return this.extraParts;
    }

    /**
     * The caller must pass a document with a root element, because the root's children are read
     * without a null check.
     */
    private static SharedStringTable parseSharedStrings(XmlDeclaration document) {
        SharedStringTable table = new SharedStringTable();
        ValueList children = document.endMarker.children;
        int childCount = CurrencyData.sizeOf(children);

        for(int i = 0; i < childCount; ++i) {
            XmlElement child = (XmlElement)CurrencyData.getAt(children, i);
            if (child.equalsString("si")) {
                // Each entry's index is the count of entries so far, so only si children use up
                // indexes, starting at 0.
                SharedStringEntry entry = new SharedStringEntry(CurrencyData.countOf(table.items));
                entry.text = CurrencyData.newBuilder();
                ValueList itemChildren = child.children;
                int itemChildCount = CurrencyData.sizeOf(itemChildren);

                for(int j = 0; j < itemChildCount; ++j) {
                    XmlElement itemChild = (XmlElement)CurrencyData.getAt(itemChildren, j);
                    StringValue text = null;
                    // A direct t child adds its text as is; an r child adds the joined text of its
                    // own t children. For example, runs holding Ab and c give Abc, and children
                    // with other names add nothing.
                    if (itemChild.equalsString("t")) {
                        text = itemChild.getText(true);
                    } else if (itemChild.equalsString("r")) {
                        // Rich text: join the text of every run.
                        text = CurrencyData.newBuilder();
                        ValueList runChildren = itemChild.children;
                        int runChildCount = CurrencyData.sizeOf(runChildren);

                        for(int k = 0; k < runChildCount; ++k) {
                            XmlElement runChild = (XmlElement)CurrencyData.getAt(runChildren, k);
                            if (runChild.equalsString("t")) {
                                StringValue runText = runChild.getText(true);
                                CurrencyData.appendIfPresent(text, runText);
                                if (runText != null) {
                                    runText.release();
                                }
                            }
                        }
                    }

                    // Every t and r child of the same si is appended to one entry's text, in
                    // document order.
                    CurrencyData.appendIfPresent(entry.text, text);
                    if (text != null) {
                        text.release();
                    }
                }

                CurrencyData.addEntry(table.items, entry, false);
            }
        }

        // The table keeps the loaded document as its part; getSharedStrings does not release it.
        table.part = document;
        return table;
    }

    public final boolean hasSheetFlag(int sheetIndex, int flag) {
        // Both the index lookup and the flag test are done by the sheet list, which must have been
        // set by load.
        Worksheet sheet = this.sheets2.getSheet(sheetIndex);
        return this.sheets2.hasFlag(sheet, flag);
    }

    public final boolean isSheetHidden(int sheetIndex) {
        // Whether a sheet is hidden is decided by the sheet list from the sheet found at this
        // index.
        Worksheet sheet = this.sheets2.getSheet(sheetIndex);
        return this.sheets2.isHidden(sheet);
    }

    public final boolean isSheetPresent(int sheetIndex) {
        // The index is checked by the sheet list, which must have been set by load.
        return this.sheets2.exists(sheetIndex);
    }
}
