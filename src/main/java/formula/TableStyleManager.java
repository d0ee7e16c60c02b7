/*
 * Holds a workbook's ordered list of table models, the cell formats they draw on and the table
 * style definitions, and also gives static helpers that list function categories and the functions
 * in one. Construction registers sixty built-in style definitions, and the style lookups scan them
 * in registration order. Cell formats reach the main entry list either directly through setEntryAt
 * or in two steps: addSortedEntry stages them, then sortEntries moves the ones the tables
 * reference and rewrites the tables' indices to the new slots. addNamedTable, removeTable,
 * moveTable and selectTable each suspend updates, make the change, involve the attached listener
 * cast to DefaultHandler2 where one is set, and then restore the earlier suspension setting;
 * adding, removing and moving also set dirty. The active entry and its font are resolved lazily
 * and cached until setPendingIndex or dispose drops them.
 */
package formula;

public final class TableStyleManager extends TextProvider
{
    /**
     * Every list starts empty and pendingIndex starts at -1, so getActiveEntry falls back to the
     * default format until setPendingIndex picks a slot. styleDefs has to exist before
     * registerBuiltInStyles runs, because each style it builds is appended there through
     * addStyleDef; the entry lists created afterwards play no part in registration.
     */
    public TableStyleManager ()
    {
        this.tables = CurrencyData.newDefault();
        this.dirty = false;

        this.styleInfos = CurrencyData.newDefault();
        this.rowStyles = CurrencyData.newDefault();
        this.customStyles = CurrencyData.newDefault();

        this.selectedIndex = 0;
        this.styleDefs = CurrencyData.newDefault();

        this.registerBuiltInStyles();

        this.styleEntries = CurrencyData.newDefault();
        this.columnEntries = CurrencyData.newDefault();
        this.sortedEntries = CurrencyData.newDefault();
        this.pendingIndex = -1;
        this.activeEntry = null;
        this.activeFormat = null;
    }

    @Override
    public final void dispose()
    {
        // Each list is emptied before the list itself is released, and each field is then set to
        // null. The cached active entry and font are released last; when they were found in a slot
        // they were retained in getActiveEntry and getActiveFormat.
        CurrencyData.clear(this.tables);

        if (this.tables != null)
        {
            this.tables.release();
            this.tables = null;
        }

        CurrencyData.clear(this.styleInfos);

        if (this.styleInfos != null)
        {
            this.styleInfos.release();
            this.styleInfos = null;
        }

        CurrencyData.clear(this.rowStyles);

        if (this.rowStyles != null)
        {
            this.rowStyles.release();
            this.rowStyles = null;
        }

        CurrencyData.clear(this.customStyles);

        if (this.customStyles != null)
        {
            this.customStyles.release();
            this.customStyles = null;
        }

        CurrencyData.clear(this.styleDefs);

        if (this.styleDefs != null)
        {
            this.styleDefs.release();
            this.styleDefs = null;
        }

        CurrencyData.clear(this.styleEntries);

        if (this.styleEntries != null)
        {
            this.styleEntries.release();
            this.styleEntries = null;
        }

        CurrencyData.clear(this.columnEntries);

        if (this.columnEntries != null)
        {
            this.columnEntries.release();
            this.columnEntries = null;
        }

        CurrencyData.clear(this.sortedEntries);

        if (this.sortedEntries != null)
        {
            this.sortedEntries.release();
            this.sortedEntries = null;
        }

        if (this.activeEntry != null)
        {
            this.activeEntry.release();
            this.activeEntry = null;
        }

        if (this.activeFormat != null)
        {
            this.activeFormat.release();
            this.activeFormat = null;
        }
    }

    public final FontFormat getActiveFormat()
    {
        // The font comes from the active entry, so the first call also resolves and caches that
        // entry. When the entry has no font, FontFormat.defaultFont() is cached instead and is
        // returned on every later call until setPendingIndex clears it.
        if (this.activeFormat == null)
        {
            this.activeFormat = this.getActiveEntry().getFont();

            if (this.activeFormat != null)
            {
                // The retain gives this cache a reference of its own, which setPendingIndex and
                // dispose later release.
                this.activeFormat = this.activeFormat == null ? null : (FontFormat) this.activeFormat.retain();
            }
            else
            {
                this.activeFormat = FontFormat.defaultFont();
            }
        }

        return this.activeFormat;
    }

    public final CellFormat6 getActiveEntry()
    {
        // Resolved and cached until setPendingIndex or dispose. A pendingIndex of -1, or a slot that yields null, falls back
        // to CellFormat6.defaultFormat().
        if (this.activeEntry == null)
        {
            if (this.pendingIndex != -1)
            {
                // The entry is read from styleEntries, the list that setEntryAt and sortEntries
                // fill, not from the staged or column lists.
                this.activeEntry = this.getEntryAt(this.pendingIndex);
            }

            if (this.activeEntry != null)
            {
                // A found entry is retained for the cache, as the font is; the default format is
                // stored without a retain.
                this.activeEntry = this.activeEntry == null ? null : (CellFormat6) this.activeEntry.retain();
            }
            else
            {
                this.activeEntry = CellFormat6.defaultFormat();
            }
        }

        return this.activeEntry;
    }

    /**
     * Returns the position of the first table whose visibility is _svs_visible, or -1 when none
     * is, which includes an empty table list. With visibilities hidden, visible, visible the loop
     * stops at 1.
     */
    public final int findVisibleIndex()
    {
        int i;
        int count = CurrencyData.size(this.tables);
        SheetModel tableModel;

        for (i = 0; i < count; ++i)
        {
            tableModel = (SheetModel)CurrencyData.get(this.tables, i);

            if (tableModel.visibility == SheetVisibility._svs_visible)
            {
                break;
            }
        }

        return i == count ? -1 : i;
    }

    public final void setPendingIndex(int index)
    {
        // Both cached values are dropped, and the next getActiveFormat derives them again through
        // getActiveEntry.
        if (this.activeFormat != null)
        {
            this.activeFormat.release();
            this.activeFormat = null;
        }

        if (this.activeEntry != null)
        {
            this.activeEntry.release();
            this.activeEntry = null;
        }

        // Setting the same index again still drops both caches, so a replaced entry in that slot
        // is picked up on the next read.
        this.pendingIndex = index;
    }

    /**
     * The format is given its slot as parent index before it is stored, so its parent index
     * matches its position in styleEntries; setColumnEntryAt and addSortedEntry do the same for
     * their own lists.
     */
    public final void setEntryAt(int index, CellFormat6 f)
    {
        f.setParentIndex(index);
        CurrencyData.set(this.styleEntries, index, f);
    }

    public final CellFormat6 getEntryAt(int index)
    {
        return (CellFormat6)CurrencyData.get(this.styleEntries, index);
    }

    public final int getEntryCount()
    {
        return CurrencyData.count(this.styleEntries);
    }

    /**
     * Linear search that calls equalsRecord on the probe for each stored entry in order and
     * returns the first match. It returns null when nothing matches or the list is empty; the
     * probe cannot be null, since its method is called.
     */
    public final CellFormat6 findEntry(ShapeBundle f)
    {
        int count = CurrencyData.size(this.styleEntries);
        CellFormat6 f2;

        for (int i = 0; i < count; ++i)
        {
            f2 = (CellFormat6)CurrencyData.get(this.styleEntries, i);

            if (f.equalsRecord(f2))
            {
                return f2;
            }
        }

        return null;
    }

    public final void setColumnEntryAt(int index, CellFormat6 f)
    {
        f.setParentIndex(index);
        CurrencyData.set(this.columnEntries, index, f);
    }

    public final CellFormat6 getColumnEntry(int index)
    {
        // 65535 marks "no entry"
        return index != 65535 ? (CellFormat6)CurrencyData.getOrNull(this.columnEntries, index) : null;
    }

    /**
     * The position that add returns becomes the entry's parent index. Tables refer to the entry by
     * this staging index until sortEntries maps it to a slot in styleEntries.
     */
    public final int addSortedEntry(CellFormat6 f)
    {
        int index = CurrencyData.add(this.sortedEntries, f, true);

        f.setParentIndex(index);
        return index;
    }

    public final CellFormat6 getSortedEntry(int index)
    {
        return (CellFormat6)CurrencyData.get(this.sortedEntries, index);
    }

    /**
     * Same linear equalsRecord search as findEntry, run over the staged entries instead.
     */
    public final CellFormat6 findSortedEntry(ShapeBundle f)
    {
        int count = CurrencyData.size(this.sortedEntries);
        CellFormat6 f2;

        for (int i = 0; i < count; ++i)
        {
            f2 = (CellFormat6)CurrencyData.get(this.sortedEntries, i);

            if (f.equalsRecord(f2))
            {
                return f2;
            }
        }

        return null;
    }

    // Moves the pending entries into the style entry list and remaps the tables' references to them.
    public final void sortEntries()
    {
        // With nothing staged there is nothing to move, so the tables are not scanned at all.
        if (CurrencyData.isEmpty(this.sortedEntries))
        {
            return;
        }

        ValueList numericKeys = CurrencyData.newDefault();
        int count = CurrencyData.size(this.tables);

        for (int i = 0; i < count; ++i)
        {
            SheetModel tableModel = (SheetModel)CurrencyData.get(this.tables, i);

            // Each table appends the style indices it uses. These are positions in sortedEntries,
            // as handed out by addSortedEntry.
            tableModel.collectStyleIndices(numericKeys);
        }

        // When no table refers to any staged entry, the staged list is emptied and styleEntries
        // stays as it was.
        if (CurrencyData.isNullOrEmpty(numericKeys))
        {
            CurrencyData.clear(numericKeys);
            CurrencyData.clear(this.sortedEntries);

            if (numericKeys != null)
            {
                numericKeys.release();
            }

            return;
        }

        ValueList indexMap = CurrencyData.newDefault();
        // With a listener attached, its indexOf decides each entry's slot and the entry is set
        // there; without one, the entry is appended.
        DefaultHandler2 handler = this.listener == null ? null : (DefaultHandler2)this.listener;

        count = CurrencyData.size(numericKeys);

        for (int i = 0; i < count; ++i)
        {
            CellFormat6 f;
            int pos;
            // Only staged entries whose index some table collected are moved; the others are
            // dropped by the final clear.
            int oldIndex = (int)((NumericValue)CurrencyData.get(numericKeys, i)).longValue;

            f = (CellFormat6)CurrencyData.get(this.sortedEntries, oldIndex);

            if (handler == null)
            {
                pos = CurrencyData.add(this.styleEntries, f, true);
            }
            else
            {
                pos = handler.indexOf(f);
                CurrencyData.set(this.styleEntries, pos, f);
            }

            f.setParentIndex(pos);
            // indexMap is keyed by staging index. With keys 3 and 0, no listener, and add
            // appending them at 10 and 11, staged entry 3 gets parent index 10 and staged entry 0
            // gets 11, so indexMap maps 3 to 10 and 0 to 11.
            CurrencyData.set(indexMap, oldIndex, NumericValue.of(pos));
        }

        count = CurrencyData.size(this.tables);

        for (int i = 0; i < count; ++i)
        {
            SheetModel tableModel = (SheetModel)CurrencyData.get(this.tables, i);

            // Remapping waits until every key has been moved, so each table sees the complete map
            // in one pass.
            tableModel.remapStyleIndices(indexMap);
        }

        CurrencyData.clear(indexMap);

        if (indexMap != null)
        {
            indexMap.release();
        }

        CurrencyData.clear(numericKeys);

        if (numericKeys != null)
        {
            numericKeys.release();
        }

        // The staging list is emptied but kept, so addSortedEntry can stage more entries
        // afterwards.
        CurrencyData.clear(this.sortedEntries);
    }

    /**
     * Returns the title of the table at index, as getTitle gives it, or null when getTableAt finds
     * no table there; no style definition is consulted.
     */
    public final StringValue getTableStyleName(int index)
    {
        SheetModel tableModel;
        StringValue name = null;

        tableModel = this.getTableAt(index);

        if (tableModel != null)
        {
            name = tableModel.getTitle();
        }

        return name;
    }

    public final SheetModel getTableAt(int index)
    {
        return (SheetModel)CurrencyData.getOrNull(this.tables, index);
    }

    /**
     * Compares by identity, not by title, and returns -1 when the table is not in the list.
     */
    public final int indexOfTable(SheetModel tableModel)
    {
        int i;
        int count = CurrencyData.size(this.tables);
        SheetModel next;

        for (i = 0; i < count; ++i)
        {
            next = (SheetModel)CurrencyData.get(this.tables, i);

            if (next == tableModel)
            {
                break;
            }
        }

        return i == count ? -1 : i;
    }

    /**
     * The first table whose title stringsEqual accepts is returned. Each title from getTitle is
     * released right after its comparison, whether or not it matched, so no title outlives the
     * loop.
     */
    public final SheetModel findTableByName(StringValue name)
    {
        int count = CurrencyData.size(this.tables);
        SheetModel tableModel;

        for (int i = 0; i < count; ++i)
        {
            tableModel = (SheetModel)CurrencyData.get(this.tables, i);

            StringValue wsName = tableModel.getTitle();
            boolean match = CurrencyData.stringsEqual(wsName, name);

            if (wsName != null)
            {
                wsName.release();
            }

            if (match)
            {
                return tableModel;
            }
        }

        return null;
    }

    public final void addStyleDef(TableStyle td)
    {
        CurrencyData.add(this.styleDefs, td, false);
    }

    /**
     * Matches name against each definition's getBackground() value in registration order and
     * returns the first definition with an equal value, or null when there is none.
     */
    public final TableStyle findStyleDef(StringValue name)
    {
        int count = CurrencyData.size(this.styleDefs);
        TableStyle td;

        for (int i = 0; i < count; ++i)
        {
            td = (TableStyle)CurrencyData.get(this.styleDefs, i);

            if (CurrencyData.stringsEqual(td.getBackground(), name))
            {
                return td;
            }
        }

        return null;
    }

    /**
     * Returns the first registered definition that is the very object td or prev, or null when
     * neither is in styleDefs. Matching is by identity, so an equal but separate definition is not
     * found.
     */
    public final TableStyle findEitherStyleDef(TableStyle td, TableStyle prev)
    {
        int count = CurrencyData.size(this.styleDefs);
        TableStyle td2;

        for (int i = 0; i < count; ++i)
        {
            td2 = (TableStyle)CurrencyData.get(this.styleDefs, i);

            if (td2 == td || td2 == prev)
            {
                return td2;
            }
        }

        return null;
    }

    /**
     * Builds one style definition from an accent index and a category and registers it. Seven
     * stripe holders are added in a fixed order: _tst_totalRow, _tst_headerRow, _tst_firstColumn,
     * _tst_lastColumn, _tst_firstColumnStripe, _tst_firstRowStripe and _tst_wholeTable. An object
     * placed in a second slot gets retain() there, while its first slot takes it without one.
     */
    private void buildTableStyle(StringValue styleName, int accentIndex, int category)
    {
        FontStyle base;
        FontStyle stripe2;
        FontStyle headerFill = null;
        FontStyle edgeFill;
        FontStyle tableBackground = null;
        FontStyle highlightFill = null;

        // The shared fills are prepared up front. base, with accentIndex and last argument 0.0, is
        // made for every category but DARK_GROUP; stripe2, the same with 0.8, is made for every
        // category except LIGHT_GROUP_2, MEDIUM_GROUP_3 and DARK_GROUP.
        if (category != TableStyleCategory.DARK_GROUP)
        {
            base = new FontStyle(2, false, 0, 0, accentIndex, 0.0);

            if (category == TableStyleCategory.LIGHT_GROUP_2 || category == TableStyleCategory.MEDIUM_GROUP_3)
            {
                stripe2 = null;
            }
            else
            {
                stripe2 = new FontStyle(2, false, 0, 0, accentIndex, 0.8);
            }
        }
        else
        {
            base = stripe2 = null;
        }

        // headerFill exists only for LIGHT_GROUP_1 (accent with -0.25) and MEDIUM_GROUP_2 (fifth
        // argument 0 with 0.0). Each later use either checks it for null or sits in a branch for
        // one of those two categories.
        if (category == TableStyleCategory.LIGHT_GROUP_1)
        {
            headerFill = new FontStyle(2, false, 0, 0, accentIndex, -0.25);
        }
        else if (category == TableStyleCategory.MEDIUM_GROUP_2)
        {
            headerFill = new FontStyle(2, false, 0, 0, 0, 0.0);
        }

        // tableBackground is made only for MEDIUM_GROUP_4 and MEDIUM_GROUP_2, the two categories
        // that later put it in the shared stripe holder.
        if (category == TableStyleCategory.MEDIUM_GROUP_4 || category == TableStyleCategory.MEDIUM_GROUP_2)
        {
            tableBackground = new FontStyle(2, false, 0, 0, accentIndex, 0.6);
        }

        // Only DARK_GROUP gets highlightFill and edgeFill. They feed its whole-table shape, its
        // column shapes and its stripe holder.
        if (category == TableStyleCategory.DARK_GROUP)
        {
            highlightFill = new FontStyle(2, false, 0, 0, accentIndex, 0.0);
            edgeFill = new FontStyle(2, false, 0, 0, accentIndex, -0.25);
        }
        else
        {
            edgeFill = null;
        }

        TableStyle td = new TableStyle(styleName);

        SlideLinkHolder styleFC1Lvl = new SlideLinkHolder();
        ShapeDataGroup textStyles = new ShapeDataGroup();

        // The first text level's index depends on the category: 6 for LIGHT_GROUP_2,
        // LIGHT_GROUP_3, MEDIUM_GROUP_1 and MEDIUM_GROUP_3; 2 for MEDIUM_GROUP_4 and DARK_GROUP; 1
        // for LIGHT_GROUP_1; and 5 for MEDIUM_GROUP_2. Any other category, such as NONE, leaves
        // the index unset.
        if (category == TableStyleCategory.LIGHT_GROUP_2 || category == TableStyleCategory.LIGHT_GROUP_3 || category == TableStyleCategory.MEDIUM_GROUP_1 || category == TableStyleCategory.MEDIUM_GROUP_3)
        {
            styleFC1Lvl.setIndex(6);
        }
        else if (category == TableStyleCategory.MEDIUM_GROUP_4 || category == TableStyleCategory.DARK_GROUP)
        {
            styleFC1Lvl.setIndex(2);
        }
        else if (category == TableStyleCategory.LIGHT_GROUP_1)
        {
            styleFC1Lvl.setIndex(1);
        }
        else if (category == TableStyleCategory.MEDIUM_GROUP_2)
        {
            styleFC1Lvl.setIndex(5);
        }

        // DARK_GROUP and MEDIUM_GROUP_2 link the first level to a new fill with fifth argument 0
        // instead of to base. MEDIUM_GROUP_3 links it to a fill with fifth argument 1 and also
        // fills a second level at index 2 with that same fill object. Every other category links
        // base.
        if (category == TableStyleCategory.DARK_GROUP || category == TableStyleCategory.MEDIUM_GROUP_2 || category == TableStyleCategory.MEDIUM_GROUP_3)
        {
            if (category == TableStyleCategory.MEDIUM_GROUP_3)
            {
                SlideLinkHolder styleFC2Lvl = new SlideLinkHolder();
                FontStyle accentOne = new FontStyle(2, false, 0, 0, 1, 0.0);
                styleFC1Lvl.setLink(accentOne);
                styleFC2Lvl.setIndex(2);
                styleFC2Lvl.setLink((FontStyle) accentOne.retain());
                textStyles.setSecond(styleFC2Lvl);
            }
            else
            {
                styleFC1Lvl.setLink(new FontStyle(2, false, 0, 0, 0, 0.0));
            }
        }
        else
        {
            styleFC1Lvl.setLink(base);
        }

        textStyles.setFirst(styleFC1Lvl);

        // LIGHT_GROUP_1 puts the same holder in the second level as well, so both levels share one
        // index and one fill.
        if (category == TableStyleCategory.LIGHT_GROUP_1)
        {
            textStyles.setSecond((SlideLinkHolder) styleFC1Lvl.retain());
        }

        TextStyleFlags styleFormat = null;

        // styleFormat is built for every category except DARK_GROUP and MEDIUM_GROUP_3, and
        // several holders share it later. Its count is 1, except for LIGHT_GROUP_1 and
        // MEDIUM_GROUP_2, which get 17 plus headerFill. For example, TableStyleLight2
        // (LIGHT_GROUP_1, accent 4) ends with count 17 and a fill of accent 4 at -0.25.
        if (category != TableStyleCategory.DARK_GROUP && category != TableStyleCategory.MEDIUM_GROUP_3)
        {
            styleFormat = new TextStyleFlags();
            styleFormat.setVisible(true);
            styleFormat.setCount(1);

            if (category == TableStyleCategory.LIGHT_GROUP_1 || category == TableStyleCategory.MEDIUM_GROUP_2)
            {
                styleFormat.setFill(headerFill == null ? null : (FontStyle) headerFill.retain());
                styleFormat.setCount(17);
            }
        }

        ShapeHolderContainer whole = new ShapeHolderContainer();

        whole.setTextProps(textStyles);

        // DARK_GROUP gets a style of its own with count 17, MEDIUM_GROUP_3 gets no style here, and
        // every other category shares styleFormat.
        if (category == TableStyleCategory.DARK_GROUP || category == TableStyleCategory.MEDIUM_GROUP_3)
        {
            if (category != TableStyleCategory.MEDIUM_GROUP_3)
            {
                TextStyleFlags wholeStyleFormat = new TextStyleFlags();

                wholeStyleFormat.setVisible(true);
                wholeStyleFormat.setFill(new FontStyle(2, false, 0, 0, 0, 0.0));
                wholeStyleFormat.setCount(17);
                whole.setStyleProps(wholeStyleFormat);
            }
        }
        else
        {
            whole.setStyleProps(styleFormat);
        }

        // A shape fill with the accent is set only for DARK_GROUP, with last argument -0.5, and
        // for MEDIUM_GROUP_2, with 0.0.
        if (category == TableStyleCategory.DARK_GROUP || category == TableStyleCategory.MEDIUM_GROUP_2)
        {
            ShapeInfoContainer shapeInfo = new ShapeInfoContainer();

            shapeInfo.setFill(new FontStyle(2, false, 0, 0, accentIndex, category == TableStyleCategory.MEDIUM_GROUP_2 ? 0.0 : -0.5));
            whole.setShapeProps(shapeInfo);
        }

        // The holder built so far is registered under _tst_totalRow.
        td.addStripe(new StripeRange(whole, 1, TableStyleElement._tst_totalRow));

        ShapeHolderContainer headerRow = new ShapeHolderContainer();

        // The header-row holder varies most by category. LIGHT_GROUP_1 shares one index-1 holder
        // linked to base between the first and second levels, and LIGHT_GROUP_3 uses an index-2
        // holder in the second level only; both of them reuse styleFormat.
        if (category == TableStyleCategory.LIGHT_GROUP_1)
        {
            SlideLinkHolder extraFill = new SlideLinkHolder();

            extraFill.setIndex(1);
            extraFill.setLink(base == null ? null : (FontStyle) base.retain());
            textStyles = new ShapeDataGroup();
            textStyles.setSecond(extraFill);
            textStyles.setFirst((SlideLinkHolder) extraFill.retain());
            headerRow.setTextProps(textStyles);
            headerRow.setStyleProps(styleFormat == null ? null : (TextStyleFlags) styleFormat.retain());
        }
        else if (category == TableStyleCategory.LIGHT_GROUP_3)
        {
            SlideLinkHolder extraFill = new SlideLinkHolder();

            extraFill.setIndex(2);
            extraFill.setLink(base == null ? null : (FontStyle) base.retain());
            textStyles = new ShapeDataGroup();
            textStyles.setSecond(extraFill);
            headerRow.setTextProps(textStyles);
            headerRow.setStyleProps(styleFormat == null ? null : (TextStyleFlags) styleFormat.retain());
        }
        else if (category == TableStyleCategory.LIGHT_GROUP_2 || category == TableStyleCategory.MEDIUM_GROUP_1 || category == TableStyleCategory.MEDIUM_GROUP_2 || category == TableStyleCategory.MEDIUM_GROUP_3)
        {
            // LIGHT_GROUP_2 and the first three medium groups get a count-17 style whose fill has
            // fifth argument 0, plus a shape filled with base. MEDIUM_GROUP_2 and MEDIUM_GROUP_3
            // then add text levels on top of that.
            TextStyleFlags wholeStyleFormat = new TextStyleFlags();

            wholeStyleFormat.setFill(new FontStyle(2, false, 0, 0, 0, 0.0));
            wholeStyleFormat.setVisible(true);
            wholeStyleFormat.setCount(17);
            headerRow.setStyleProps(wholeStyleFormat);

            ShapeInfoContainer shapeInfo = new ShapeInfoContainer();

            shapeInfo.setFill(base == null ? null : (FontStyle) base.retain());
            headerRow.setShapeProps(shapeInfo);

            if (category == TableStyleCategory.MEDIUM_GROUP_2)
            {
                SlideLinkHolder extraFill = new SlideLinkHolder();

                extraFill.setIndex(5);
                extraFill.setLink(headerFill == null ? null : (FontStyle) headerFill.retain());
                textStyles = new ShapeDataGroup();
                textStyles.setSecond(extraFill);
                headerRow.setTextProps(textStyles);
            }
            else if (category == TableStyleCategory.MEDIUM_GROUP_3)
            {
                SlideLinkHolder extraFill = new SlideLinkHolder();

                extraFill.setIndex(2);
                extraFill.setLink(new FontStyle(2, false, 0, 0, 1, 0.0));
                textStyles = new ShapeDataGroup();
                textStyles.setFirst(extraFill);
                textStyles.setSecond((SlideLinkHolder) extraFill.retain());
                headerRow.setTextProps(textStyles);
            }
        }
        else if (category == TableStyleCategory.MEDIUM_GROUP_4)
        {
            // MEDIUM_GROUP_4 only shares styleFormat; it sets no shape or text props on the header
            // row.
            headerRow.setStyleProps(styleFormat == null ? null : (TextStyleFlags) styleFormat.retain());
        }
        else if (category == TableStyleCategory.DARK_GROUP)
        {
            // For DARK_GROUP one fill object serves as the style fill and, retained, as the link
            // of the second text level, while the shape gets a fill with fifth argument 1.
            TextStyleFlags wholeStyleFormat = new TextStyleFlags();

            FontStyle headerFont = new FontStyle(2, false, 0, 0, 0, 0.0);
            wholeStyleFormat.setFill(headerFont);
            wholeStyleFormat.setVisible(true);
            wholeStyleFormat.setCount(17);
            headerRow.setStyleProps(wholeStyleFormat);

            ShapeInfoContainer shapeInfo = new ShapeInfoContainer();

            shapeInfo.setFill(new FontStyle(2, false, 0, 0, 1, 0.0));
            headerRow.setShapeProps(shapeInfo);

            SlideLinkHolder extraFill = new SlideLinkHolder();

            extraFill.setIndex(2);
            extraFill.setLink((FontStyle) headerFont.retain());
            textStyles = new ShapeDataGroup();
            textStyles.setSecond(extraFill);
            headerRow.setTextProps(textStyles);
        }

        td.addStripe(new StripeRange(headerRow, 1, TableStyleElement._tst_headerRow));

        // DARK_GROUP and the second and third medium groups get separate first-column and
        // last-column holders that share one count-17 style and one shape-info object. The other
        // categories register a single holder under both column elements.
        if (category == TableStyleCategory.DARK_GROUP || category == TableStyleCategory.MEDIUM_GROUP_2 || category == TableStyleCategory.MEDIUM_GROUP_3)
        {
            ShapeHolderContainer firstColumn = new ShapeHolderContainer();
            ShapeHolderContainer lastColumn = new ShapeHolderContainer();
            TextStyleFlags wholeStyleFormat = new TextStyleFlags();

            FontStyle baseFont = new FontStyle(2, false, 0, 0, 0, 0.0);

            wholeStyleFormat.setFill(baseFont);
            wholeStyleFormat.setVisible(true);
            wholeStyleFormat.setCount(17);
            firstColumn.setStyleProps(wholeStyleFormat);
            lastColumn.setStyleProps((TextStyleFlags) wholeStyleFormat.retain());

            ShapeInfoContainer shapeInfo = new ShapeInfoContainer();

            // The medium groups fill the shape with base, which both of them create; DARK_GROUP,
            // whose base is null, takes edgeFill instead.
            if (category == TableStyleCategory.MEDIUM_GROUP_2 || category == TableStyleCategory.MEDIUM_GROUP_3)
            {
                shapeInfo.setFill(base);
            }
            else
            {
                shapeInfo.setFill(edgeFill == null ? null : (FontStyle) edgeFill.retain());
            }

            firstColumn.setShapeProps(shapeInfo);
            lastColumn.setShapeProps((ShapeInfoContainer) shapeInfo.retain());

            // Only DARK_GROUP adds text levels here: the fourth level for the first column and the
            // third level for the last, both holding one index-2 holder linked to the shared base
            // font.
            if (category == TableStyleCategory.DARK_GROUP)
            {
                SlideLinkHolder extraFill = new SlideLinkHolder();

                extraFill.setIndex(2);
                extraFill.setLink((FontStyle) baseFont.retain());
                textStyles = new ShapeDataGroup();
                textStyles.setFourth(extraFill);
                firstColumn.setTextProps(textStyles);
                textStyles = new ShapeDataGroup();
                textStyles.setThird((SlideLinkHolder) extraFill.retain());
                lastColumn.setTextProps(textStyles);
            }

            td.addStripe(new StripeRange(firstColumn, 1, TableStyleElement._tst_firstColumn));
            td.addStripe(new StripeRange(lastColumn, 1, TableStyleElement._tst_lastColumn));
        }
        else
        {
            ShapeHolderContainer columnStripe = new ShapeHolderContainer();

            columnStripe.setStyleProps(styleFormat == null ? null : (TextStyleFlags) styleFormat.retain());
            td.addStripe(new StripeRange(columnStripe, 1, TableStyleElement._tst_firstColumn));
            td.addStripe(new StripeRange((ShapeHolderContainer) columnStripe.retain(), 1, TableStyleElement._tst_lastColumn));
        }

        // One holder serves both stripe elements. Its fill is tableBackground for MEDIUM_GROUP_4
        // and MEDIUM_GROUP_2, a new fill with fifth argument 0 and -0.15 for MEDIUM_GROUP_3, and
        // edgeFill for DARK_GROUP. Every remaining category gets stripe2, except LIGHT_GROUP_2,
        // which gets no fill.
        ShapeHolderContainer firstStripe = new ShapeHolderContainer();
        ShapeInfoContainer stripeShapeInfo = new ShapeInfoContainer();

        if (category == TableStyleCategory.MEDIUM_GROUP_4 || category == TableStyleCategory.MEDIUM_GROUP_2)
        {
            stripeShapeInfo.setFill(tableBackground);
        }
        else if (category == TableStyleCategory.MEDIUM_GROUP_3)
        {
            stripeShapeInfo.setFill(new FontStyle(2, false, 0, 0, 0, -0.15));
        }
        else if (category == TableStyleCategory.DARK_GROUP)
        {
            stripeShapeInfo.setFill(edgeFill);
        }
        else if (category != TableStyleCategory.LIGHT_GROUP_2)
        {
            stripeShapeInfo.setFill(stripe2);
        }

        firstStripe.setShapeProps(stripeShapeInfo);
        td.addStripe(new StripeRange(firstStripe, 1, TableStyleElement._tst_firstColumnStripe));
        td.addStripe(new StripeRange((ShapeHolderContainer) firstStripe.retain(), 1, TableStyleElement._tst_firstRowStripe));

        ShapeHolderContainer dataRow = new ShapeHolderContainer();

        // Text levels for the whole-table holder are skipped for DARK_GROUP, for LIGHT_GROUP_1 and
        // for the MEDIUM_GROUP_3 style with accent 1, which is TableStyleMedium15. One holder at
        // index 1 fills levels one to five, plus a sixth level for LIGHT_GROUP_3, MEDIUM_GROUP_3
        // and MEDIUM_GROUP_4.
        if (category != TableStyleCategory.DARK_GROUP && category != TableStyleCategory.LIGHT_GROUP_1 && (category != TableStyleCategory.MEDIUM_GROUP_3 || accentIndex != 1))
        {
            SlideLinkHolder textLevel = new SlideLinkHolder();

            textLevel.setIndex(1);

            // The link is headerFill for MEDIUM_GROUP_2, a fill with fifth argument 1 for
            // MEDIUM_GROUP_3, and base otherwise.
            if (category == TableStyleCategory.MEDIUM_GROUP_2)
            {
                textLevel.setLink(headerFill);
            }
            else if (category == TableStyleCategory.MEDIUM_GROUP_3)
            {
                textLevel.setLink(new FontStyle(2, false, 0, 0, 1, 0.0));
            }
            else
            {
                textLevel.setLink(base == null ? null : (FontStyle) base.retain());
            }
            textStyles = new ShapeDataGroup();
            textStyles.setFirst(textLevel);
            textStyles.setSecond((SlideLinkHolder) textLevel.retain());
            textStyles.setThird((SlideLinkHolder) textLevel.retain());
            textStyles.setFourth((SlideLinkHolder) textLevel.retain());
            textStyles.setFifth((SlideLinkHolder) textLevel.retain());

            if (category == TableStyleCategory.LIGHT_GROUP_3 || category == TableStyleCategory.MEDIUM_GROUP_3 || category == TableStyleCategory.MEDIUM_GROUP_4)
            {
                textStyles.setSixth((SlideLinkHolder) textLevel.retain());
            }

            dataRow.setTextProps(textStyles);
        }

        TextStyleFlags wholeTextFormat = new TextStyleFlags();

        // The whole-table style's fill is headerFill for LIGHT_GROUP_1 and a fill with fifth
        // argument 0 for DARK_GROUP. NONE gets no fill, and every other category gets a fill with
        // fifth argument 1.
        if (category == TableStyleCategory.LIGHT_GROUP_1)
        {
            wholeTextFormat.setFill(headerFill);
        }
        else if (category == TableStyleCategory.DARK_GROUP || category == TableStyleCategory.NONE)
        {
            if (category == TableStyleCategory.DARK_GROUP)
            {
                wholeTextFormat.setFill(new FontStyle(2, false, 0, 0, 0, 0.0));
            }
        }
        else
        {
            wholeTextFormat.setFill(new FontStyle(2, false, 0, 0, 1, 0.0));
        }

        // For NONE the unused format is released instead of attached; every other category
        // attaches it with count 16.
        if (category != TableStyleCategory.NONE)
        {
            wholeTextFormat.setCount(16);
            dataRow.setStyleProps(wholeTextFormat);
        }
        else
        {
            wholeTextFormat.release();
        }

        // The whole-table shape is filled only for MEDIUM_GROUP_4 and MEDIUM_GROUP_2, with
        // stripe2, and for DARK_GROUP, with highlightFill.
        if (category == TableStyleCategory.MEDIUM_GROUP_4 || category == TableStyleCategory.DARK_GROUP || category == TableStyleCategory.MEDIUM_GROUP_2)
        {
            ShapeInfoContainer shapeInfo = new ShapeInfoContainer();

            shapeInfo.setFill(category == TableStyleCategory.DARK_GROUP ? highlightFill : stripe2);
            dataRow.setShapeProps(shapeInfo);
        }

        // The whole-table holder is registered last, and the finished definition then joins
        // styleDefs.
        td.addStripe(new StripeRange(dataRow, 1, TableStyleElement._tst_wholeTable));
        this.addStyleDef(td);
    }

    /**
     * Builds a fixed-shape definition with the same seven stripe elements, in the same order as
     * buildTableStyle. accentIndex colors the header-row shape. category is passed as the fifth
     * argument of both stripe fills and also picks their last argument: 0 gives -0.35 for the
     * stripes and -0.15 for the whole table, and any other value gives 0.6 and 0.8.
     * TableStyleDark8 passes 0, so it gets -0.35 and -0.15; TableStyleDark9 passes 4 and gets 0.6
     * and 0.8.
     */
    private void buildSimpleTableStyle(StringValue styleName, int accentIndex, int category)
    {
        TableStyle td = new TableStyle(styleName);
        SlideLinkHolder textLevel = new SlideLinkHolder();
        ShapeDataGroup textStyles = new ShapeDataGroup();

        textLevel.setIndex(6);
        textLevel.setLink(new FontStyle(2, false, 0, 0, 1, 0.0));
        textStyles.setFirst(textLevel);

        // textFormat goes to the total-row holder as created, and to both column holders retained.
        TextStyleFlags textFormat = new TextStyleFlags();

        textFormat.setVisible(true);
        textFormat.setCount(1);

        ShapeHolderContainer headerRow = new ShapeHolderContainer();

        headerRow.setTextProps(textStyles);
        headerRow.setStyleProps(textFormat);
        td.addStripe(new StripeRange(headerRow, 1, TableStyleElement._tst_totalRow));

        ShapeHolderContainer shapeFormat = new ShapeHolderContainer();
        ShapeInfoContainer shapeInfo = new ShapeInfoContainer();

        shapeInfo.setFill(new FontStyle(2, false, 0, 0, accentIndex, 0.0));
        shapeFormat.setShapeProps(shapeInfo);

        TextStyleFlags formatInfo = new TextStyleFlags();

        formatInfo.setFill(new FontStyle(2, false, 0, 0, 0, 0.0));
        formatInfo.setCount(16);
        shapeFormat.setStyleProps(formatInfo);
        td.addStripe(new StripeRange(shapeFormat, 1, TableStyleElement._tst_headerRow));

        ShapeHolderContainer firstColumn = new ShapeHolderContainer();
        ShapeHolderContainer lastColumn = new ShapeHolderContainer();

        firstColumn.setStyleProps((TextStyleFlags) textFormat.retain());
        lastColumn.setStyleProps((TextStyleFlags) textFormat.retain());
        td.addStripe(new StripeRange(firstColumn, 1, TableStyleElement._tst_firstColumn));
        td.addStripe(new StripeRange(lastColumn, 1, TableStyleElement._tst_lastColumn));

        ShapeHolderContainer firstStripe = new ShapeHolderContainer();
        ShapeInfoContainer stripeInfo = new ShapeInfoContainer();

        stripeInfo.setFill(new FontStyle(2, false, 0, 0, category, category == 0 ? -0.35 : 0.6));
        firstStripe.setShapeProps(stripeInfo);
        td.addStripe(new StripeRange(firstStripe, 1, TableStyleElement._tst_firstColumnStripe));
        td.addStripe(new StripeRange((ShapeHolderContainer) firstStripe.retain(), 1, TableStyleElement._tst_firstRowStripe));

        ShapeHolderContainer dataRow = new ShapeHolderContainer();
        ShapeInfoContainer height1 = new ShapeInfoContainer();

        height1.setFill(new FontStyle(2, false, 0, 0, category, category == 0 ? -0.15 : 0.8));
        dataRow.setShapeProps(height1);
        td.addStripe(new StripeRange(dataRow, 1, TableStyleElement._tst_wholeTable));
        this.addStyleDef(td);
    }

    /**
     * Registration order is the order that findStyleDef scans. buildTableStyle makes fifty-six
     * definitions, seven for each of the eight category groups with accents 1 and 4 to 9, and
     * buildSimpleTableStyle makes the last four.
     */
    private void registerBuiltInStyles()
    {
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleLight1", false), 1, TableStyleCategory.LIGHT_GROUP_1);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleLight2", false), 4, TableStyleCategory.LIGHT_GROUP_1);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleLight3", false), 5, TableStyleCategory.LIGHT_GROUP_1);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleLight4", false), 6, TableStyleCategory.LIGHT_GROUP_1);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleLight5", false), 7, TableStyleCategory.LIGHT_GROUP_1);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleLight6", false), 8, TableStyleCategory.LIGHT_GROUP_1);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleLight7", false), 9, TableStyleCategory.LIGHT_GROUP_1);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleLight8", false), 1, TableStyleCategory.LIGHT_GROUP_2);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleLight9", false), 4, TableStyleCategory.LIGHT_GROUP_2);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleLight10", false), 5, TableStyleCategory.LIGHT_GROUP_2);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleLight11", false), 6, TableStyleCategory.LIGHT_GROUP_2);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleLight12", false), 7, TableStyleCategory.LIGHT_GROUP_2);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleLight13", false), 8, TableStyleCategory.LIGHT_GROUP_2);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleLight14", false), 9, TableStyleCategory.LIGHT_GROUP_2);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleLight15", false), 1, TableStyleCategory.LIGHT_GROUP_3);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleLight16", false), 4, TableStyleCategory.LIGHT_GROUP_3);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleLight17", false), 5, TableStyleCategory.LIGHT_GROUP_3);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleLight18", false), 6, TableStyleCategory.LIGHT_GROUP_3);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleLight19", false), 7, TableStyleCategory.LIGHT_GROUP_3);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleLight20", false), 8, TableStyleCategory.LIGHT_GROUP_3);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleLight21", false), 9, TableStyleCategory.LIGHT_GROUP_3);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium1", false), 1, TableStyleCategory.MEDIUM_GROUP_1);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium2", false), 4, TableStyleCategory.MEDIUM_GROUP_1);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium3", false), 5, TableStyleCategory.MEDIUM_GROUP_1);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium4", false), 6, TableStyleCategory.MEDIUM_GROUP_1);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium5", false), 7, TableStyleCategory.MEDIUM_GROUP_1);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium6", false), 8, TableStyleCategory.MEDIUM_GROUP_1);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium7", false), 9, TableStyleCategory.MEDIUM_GROUP_1);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium8", false), 1, TableStyleCategory.MEDIUM_GROUP_2);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium9", false), 4, TableStyleCategory.MEDIUM_GROUP_2);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium10", false), 5, TableStyleCategory.MEDIUM_GROUP_2);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium11", false), 6, TableStyleCategory.MEDIUM_GROUP_2);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium12", false), 7, TableStyleCategory.MEDIUM_GROUP_2);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium13", false), 8, TableStyleCategory.MEDIUM_GROUP_2);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium14", false), 9, TableStyleCategory.MEDIUM_GROUP_2);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium15", false), 1, TableStyleCategory.MEDIUM_GROUP_3);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium16", false), 4, TableStyleCategory.MEDIUM_GROUP_3);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium17", false), 5, TableStyleCategory.MEDIUM_GROUP_3);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium18", false), 6, TableStyleCategory.MEDIUM_GROUP_3);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium19", false), 7, TableStyleCategory.MEDIUM_GROUP_3);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium20", false), 8, TableStyleCategory.MEDIUM_GROUP_3);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium21", false), 9, TableStyleCategory.MEDIUM_GROUP_3);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium22", false), 1, TableStyleCategory.MEDIUM_GROUP_4);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium23", false), 4, TableStyleCategory.MEDIUM_GROUP_4);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium24", false), 5, TableStyleCategory.MEDIUM_GROUP_4);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium25", false), 6, TableStyleCategory.MEDIUM_GROUP_4);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium26", false), 7, TableStyleCategory.MEDIUM_GROUP_4);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium27", false), 8, TableStyleCategory.MEDIUM_GROUP_4);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleMedium28", false), 9, TableStyleCategory.MEDIUM_GROUP_4);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleDark1", false), 1, TableStyleCategory.DARK_GROUP);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleDark2", false), 4, TableStyleCategory.DARK_GROUP);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleDark3", false), 5, TableStyleCategory.DARK_GROUP);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleDark4", false), 6, TableStyleCategory.DARK_GROUP);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleDark5", false), 7, TableStyleCategory.DARK_GROUP);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleDark6", false), 8, TableStyleCategory.DARK_GROUP);
        this.buildTableStyle(CurrencyData.copyStringOrDefault("TableStyleDark7", false), 9, TableStyleCategory.DARK_GROUP);
        // The simple styles pair an accent with the value passed as category: 1 with 0, 5 with 4,
        // 7 with 6, and 9 with 8.
        this.buildSimpleTableStyle(CurrencyData.copyStringOrDefault("TableStyleDark8", false), 1, 0);
        this.buildSimpleTableStyle(CurrencyData.copyStringOrDefault("TableStyleDark9", false), 5, 4);
        this.buildSimpleTableStyle(CurrencyData.copyStringOrDefault("TableStyleDark10", false), 7, 6);
        this.buildSimpleTableStyle(CurrencyData.copyStringOrDefault("TableStyleDark11", false), 9, 8);
    }

    /**
     * A blank name adds nothing and returns null. Otherwise the table is added with chart creation
     * allowed, and if the workbook listener supplied a sheet listener, that sheet listener is
     * activated at once. The earlier suspension setting is put back whether or not a table was
     * added.
     */
    public final SheetModel addNamedTable(StringValue name)
    {
        boolean changed;
        SheetModel ws = null;

        changed = this.setUpdatesSuspended(true);

        if (isValidName(name))
        {
            ws = addTable(name, false);

            if (ws.sheetListener != null)
            {
                ws.sheetListener.activate();
            }
        }

        this.setUpdatesSuspended(changed);
        return ws;
    }

    private static boolean isValidName(StringValue name)
    {
        return !CurrencyData.isBlank(name);
    }

    /**
     * createTable appends the table. Unless inhibitChartCreation is set, the listener's
     * createRange result becomes the table's sheetListener when that result is not null. dirty is
     * set either way.
     */
    public final SheetModel addTable(StringValue name, boolean inhibitChartCreation)
    {
        SheetModel ws = this.createTable(name);

        if (!inhibitChartCreation)
        {
            SheetListener chart = getStyleFor(ws);

            if (chart != null)
            {
                ws.sheetListener = chart;
            }
        }

        markStructureChanged();
        return ws;
    }

    /**
     * Appends a new model created with this manager and two zero arguments. Unlike addTable, it
     * neither consults the listener nor sets dirty.
     */
    public final SheetModel createTable(StringValue name)
    {
        SheetModel ws;

        ws = (SheetModel) SheetModel.create(this, name, 0, 0);
        CurrencyData.add(this.tables, ws, true);
        return ws;
    }

    /**
     * The listener is cast to DefaultHandler2, so a listener of any other type raises
     * ClassCastException here.
     */
    private SheetListener getStyleFor(SheetModel ws)
    {
        return this.listener != null ? ((DefaultHandler2)this.listener).createRange(ws) : null;
    }

    /**
     * The index is stored with no range check; selectTable is the path that checks the upper bound
     * and notifies the listener.
     */
    public final void setSelectedIndex(int index)
    {
        this.selectedIndex = index;
        this.getTableAt(index);
    }

    /**
     * Removal runs with updates suspended and restores the earlier setting afterwards. An index
     * that canRemove rejects does nothing, and the caller gets no notice of it.
     */
    public final void removeTable(int index)
    {
        boolean changed;

        changed = this.setUpdatesSuspended(true);
        if (this.canRemove(index))
        {
            this.doRemove(index);
        }

        this.setUpdatesSuspended(changed);
    }

    // The last remaining table is never removed.
    private boolean canRemove(int index)
    {
        // With three tables, indices below 3 pass; with one table, no index passes.
        int count = CurrencyData.count(this.tables);
        return count > 1 && index < count;
    }

    /**
     * The steps run in this order: removal, then the listener notice, then dirty.
     */
    private void doRemove(int index)
    {
        this.removeAt(index);
        this.notifyRemoved(index);
        this.markStructureChanged();
    }

    private void removeAt(int index)
    {
        // This call comes first, while the table is still at index, because deselectOthers reads
        // the table at that position.
        this.deselectOthers(index);

        CurrencyData.remove(this.tables, index, true);
        // Every remaining table is recalculated after the removal.
        this.refreshAll();
    }

    private void notifyRemoved(int index)
    {
        // The listener learns of the removal through isFlagged with the old index.
        if (this.listener != null)
        {
            ((DefaultHandler2)this.listener).isFlagged(index);
        }
    }

    /**
     * Returns false when canMove rejects the pair; the suspension setting is restored on both
     * paths.
     */
    public final boolean moveTable(int from, int to)
    {
        boolean changed;
        boolean moved = true;

        changed = this.setUpdatesSuspended(true);

        if (this.canMove(from, to))
        {
            this.doMove(from, to);
        }
        else
        {
            moved = false;
        }

        this.setUpdatesSuspended(changed);

        return moved;
    }

    private boolean canMove(int from, int to)
    {
        // from must be below the count, to may equal the count, and a move onto the same index is
        // refused. With four tables, from 1 to 4 passes while from 4 to 0 does not.
        int count = CurrencyData.count(this.tables);
        return from < count && to <= count && to != from;
    }

    private void doMove(int from, int to)
    {
        this.moveInList(from, to);
        this.notifyMoved(from, to);
        this.markStructureChanged();
    }

    private void moveInList(int from, int to)
    {
        // The table is taken out first and then inserted, so to counts positions in the list
        // without it. Moving 0 to 2 in A, B, C, D gives B, C, A, D.
        SheetModel ws = (SheetModel)CurrencyData.remove(this.tables, from, false);

        CurrencyData.insert(this.tables, ws, to, false);
    }

    private void notifyMoved(int from, int to)
    {
        // The listener learns of the move through isFlaggedAt with both indices.
        if (this.listener != null)
        {
            ((DefaultHandler2)this.listener).isFlaggedAt(from, to);
        }
    }

    /**
     * Selects a table and notifies the listener through isHidden, both under suspended updates; an
     * index at or past the count is ignored.
     */
    public final void selectTable(int index)
    {
        boolean bChanged;

        bChanged = this.setUpdatesSuspended(true);
        if (this.isValidIndex(index))
        {
            this.applySelection(index);
        }

        this.setUpdatesSuspended(bChanged);
    }

    private boolean isValidIndex(int index)
    {
        return index < CurrencyData.count(this.tables);
    }

    private void applySelection(int index)
    {
        this.setSelectedIndex(index);
        this.notifySelected(index);
    }

    private void notifySelected(int index)
    {
        if (this.listener != null)
        {
            ((DefaultHandler2)this.listener).isHidden(index);
        }
    }

    /**
     * Passes the table at index to setSheetForCells on every other table, comparing by identity to
     * skip that table itself.
     */
    private void deselectOthers(int index)
    {
        SheetModel skip = (SheetModel)CurrencyData.get(this.tables, index);
        int count = CurrencyData.size(this.tables);

        for (int i = 0; i < count; ++i)
        {
            SheetModel ws2 = (SheetModel)CurrencyData.get(this.tables, i);

            if (ws2 != skip)
            {
                ws2.setSheetForCells(skip);
            }
        }
    }

    /**
     * bundle is looked up in FunctionCategoryIndexMap.indexMap at bundle - 1, so it counts from 1.
     * Mapped values 2 to 11 pick a specific name, and any other value gives the general name. The
     * name is localized, then copied through copyValueOrDefault before it is returned.
     */
    private static StringValue getFunctionCategoryName(int bundle)
    {
        StringValue name;

        switch (FunctionCategoryIndexMap.indexMap[bundle - 1])
        {
            case 2:
            {
                name = Localizer.localize(new StringValue("Mathematical Functions"));
                break;
            }
            case 3:
            {
                name = Localizer.localize(new StringValue("Statistical Functions"));
                break;
            }
            case 4:
            {
                name = Localizer.localize(new StringValue("Trigonometric Functions"));
                break;
            }
            case 5:
            {
                name = Localizer.localize(new StringValue("String Functions"));
                break;
            }
            case 6:
            {
                name = Localizer.localize(new StringValue("Logical Functions"));
                break;
            }
            case 7:
            {
                name = Localizer.localize(new StringValue("Date/Time Functions"));
                break;
            }
            case 8:
            {
                name = Localizer.localize(new StringValue("Financial Functions"));
                break;
            }
            case 9:
            {
                name = Localizer.localize(new StringValue("Base Conversion Functions"));
                break;
            }
            case 10:
            {
                name = Localizer.localize(new StringValue("Engineering Functions"));
                break;
            }
            case 11:
            {
                name = Localizer.localize(new StringValue("Lookup & Reference Functions"));
                break;
            }
            default:
            {
                name = Localizer.localize(new StringValue("General Functions"));
                break;
            }
        }

        return CurrencyData.copyValueOrDefault(name, false, TriBool._invalid_bool);
    }

    /**
     * Appends eleven category tokens in a fixed order, each pairing a FunctionCategory constant
     * with its localized name; anything already in categoryTable stays ahead of them.
     */
    public static void addFunctionCategories(ValueList categoryTable)
    {
        CurrencyData.add(categoryTable, new IntValueToken(FunctionCategory.GENERAL, getFunctionCategoryName(FunctionCategory.GENERAL)), false);
        CurrencyData.add(categoryTable, new IntValueToken(FunctionCategory.MATHEMATICAL, getFunctionCategoryName(FunctionCategory.MATHEMATICAL)), false);
        CurrencyData.add(categoryTable, new IntValueToken(FunctionCategory.STATISTICAL, getFunctionCategoryName(FunctionCategory.STATISTICAL)), false);
        CurrencyData.add(categoryTable, new IntValueToken(FunctionCategory.TRIGONOMETRIC, getFunctionCategoryName(FunctionCategory.TRIGONOMETRIC)), false);
        CurrencyData.add(categoryTable, new IntValueToken(FunctionCategory.STRING, getFunctionCategoryName(FunctionCategory.STRING)), false);
        CurrencyData.add(categoryTable, new IntValueToken(FunctionCategory.LOGICAL, getFunctionCategoryName(FunctionCategory.LOGICAL)), false);
        CurrencyData.add(categoryTable, new IntValueToken(FunctionCategory.DATE_TIME, getFunctionCategoryName(FunctionCategory.DATE_TIME)), false);
        CurrencyData.add(categoryTable, new IntValueToken(FunctionCategory.FINANCIAL, getFunctionCategoryName(FunctionCategory.FINANCIAL)), false);
        CurrencyData.add(categoryTable, new IntValueToken(FunctionCategory.BASE_CONVERSION, getFunctionCategoryName(FunctionCategory.BASE_CONVERSION)), false);
        CurrencyData.add(categoryTable, new IntValueToken(FunctionCategory.ENGINEERING, getFunctionCategoryName(FunctionCategory.ENGINEERING)), false);
        CurrencyData.add(categoryTable, new IntValueToken(FunctionCategory.LOOKUP_AND_REFERENCE, getFunctionCategoryName(FunctionCategory.LOOKUP_AND_REFERENCE)), false);
    }

    /**
     * initFunctions runs first so the function table can be read. Functions whose functionId
     * equals category are appended as tokens holding the name, a copy of label, and altLabel as
     * is. The whole list, including anything it held before, is then sorted.
     */
    public static void fillCategory(int category, ValueList functionList)
    {
        int i, count;

        SpreadsheetFunction.initFunctions();

        count = CurrencyData.size(SpreadsheetFunction.getFunctionTable());

        for (i = 0; i < count; ++i)
        {
            SpreadsheetFunction fi = (SpreadsheetFunction) CurrencyData.get(SpreadsheetFunction.getFunctionTable(), i);

            if (category != fi.functionId)
            {
                continue;
            }

            StringValue description = CurrencyData.copyValueOrDefault(fi.label, false, TriBool._invalid_bool);
            StringValue prototype = fi.altLabel;

            CurrencyData.add(functionList, new TextValueToken(fi.functionName, description, prototype), false);
        }
        sortFunctionEntries(functionList);
    }

    /**
     * Sorts an index map rather than the tokens, then rebuilds the list in sorted order through a
     * temporary list that is copied back and released. An empty list returns at once.
     */
    private static void sortFunctionEntries(ValueList header)
    {
        int count = CurrencyData.count(header);

        if (count <= 0)
        {
            return;
        }

        int[] map = new int[count];

        for (int i = 0; i < count; ++i)
        {
            map[i] = i;
        }

        quickSortEntries(header, map, 0, count - 1);

        ValueList newHeader = new ValueList();

        for (int i = 0; i < count; ++i)
        {
            TextValueToken e = (TextValueToken)CurrencyData.get(header, map[i]);

            CurrencyData.add(newHeader, e, true);
        }

        CurrencyData.clear(header);
        CurrencyData.addAll(header, newHeader, false);
        newHeader.release();
    }

    // Sorts the index map by the text of the entries it points to.
    private static void quickSortEntries(ValueList sortedEntries, int[] indices, int left, int right)
    {
        // The pivot is the entry at left. i scans right and j scans left, out-of-place pairs swap
        // until the scans cross, then the pivot moves to j and each side is sorted. With texts b,
        // a, c at map 0, 1, 2, i stops at 2 and j stops at 1, so the map becomes 1, 0, 2 and reads
        // a, b, c.
        int i, j, p, t;

        if (right <= left)
        {
            return;
        }

        i = left;
        j = right + 1;
        p = indices[left];

        while (true)
        {
            while (++i < right && compareEntries(sortedEntries, indices[i], p) < 0)
            {
            }

            while (--j > left && compareEntries(sortedEntries, indices[j], p) > 0)
            {
            }

            if (j <= i)
            {
                break;
            }

            t = indices[i];
            indices[i] = indices[j];
            indices[j] = t;
        }

        indices[left] = indices[j];
        indices[j] = p;

        if (j > 0)
        {
            quickSortEntries(sortedEntries, indices, left, j - 1);
        }

        quickSortEntries(sortedEntries, indices, j + 1, right);
    }

    /**
     * i1 and i2 are positions in the list, taken from the index map; the result follows
     * compareStrings on the two entries' text.
     */
    private static int compareEntries(ValueList sortedEntries, int i1, int i2)
    {
        TextValueToken e1 = (TextValueToken)CurrencyData.get(sortedEntries, i1);
        TextValueToken e2 = (TextValueToken)CurrencyData.get(sortedEntries, i2);
        return CurrencyData.compareStrings(e1.text, e2.text);
    }

    /**
     * Returns the listener's isEmpty result, or false when no listener is attached.
     */
    public final boolean hasStyleFlag()
    {
        boolean refs = false;

        if (this.listener != null)
        {
            refs = ((DefaultHandler2)this.listener).isEmpty();
        }

        return refs;
    }

    /**
     * Searches every table except originalPage, compared by identity, and returns the first item
     * that lookupNamedItem finds, storing that table in pwsHolder.value. When nothing is found the
     * result is null and pwsHolder is left as it was.
     */
    public final Table findChartInOtherTables(StringValue chartName, SheetModel originalPage, ValueHolder pwsHolder)
    {
        int count;
        int i;
        Table chart;
        SheetModel ws;

        chart = null;
        count = CurrencyData.size(this.tables);

        for (i = 0; i < count; ++i)
        {
            ws = (SheetModel)CurrencyData.get(this.tables, i);

            if (ws != originalPage)
            {
                chart = ws.lookupNamedItem(chartName);

                if (chart != null)
                {
                    pwsHolder.value = ws;
                    break;
                }
            }
        }

        return chart;
    }

    /**
     * Recalculates every table in list order under suspended updates. removeAt calls this while
     * removeTable already has updates suspended; the saved true is then restored, so the outer
     * suspension stays in place.
     */
    public final void refreshAll()
    {
        boolean bChanged;

        bChanged = this.setUpdatesSuspended(true);

        int count = CurrencyData.size(this.tables);

        for (int i = 0; i < count; ++i)
        {
            SheetModel ws = (SheetModel)CurrencyData.get(this.tables, i);

            ws.recalculate();
        }

        this.setUpdatesSuspended(bChanged);
    }

    /**
     * Wraps the given helper in a new BulletedTextRun.
     */
    @Override
    public final DocumentLayoutHelper createWrapper(DocumentLayoutHelper bSelectedChanged)
    {
        return new BulletedTextRun(bSelectedChanged);
    }

    /**
     * Ordered table models; a table's position here is the index used by selection, removal, moves
     * and listener notices.
     */
    public ValueList tables;
    /**
     * Set by markStructureChanged after a table is added, removed or moved.
     */
    public boolean dirty;

    private ValueList styleInfos;
    private ValueList rowStyles;
    public ValueList customStyles;

    /**
     * Written by setSelectedIndex with no range check.
     */
    public int selectedIndex;

    /**
     * Built-in and added style definitions, scanned in insertion order by findStyleDef and
     * findEitherStyleDef.
     */
    private ValueList styleDefs;
    /**
     * Entries addressed by slot, written by setEntryAt and sortEntries; each entry's parent index
     * is set to its slot as it is stored.
     */
    private ValueList styleEntries;
    /**
     * Column entries written by setColumnEntryAt and read by getColumnEntry.
     */
    private ValueList columnEntries;
    /**
     * Staged entries from addSortedEntry, indexed by the staging position that tables refer to
     * until sortEntries runs.
     */
    private ValueList sortedEntries;
    /**
     * Slot in styleEntries that getActiveEntry resolves, or -1 for none.
     */
    private int pendingIndex;
    /**
     * Cache filled lazily by getActiveEntry and released by setPendingIndex and dispose.
     */
    private CellFormat6 activeEntry;
    /**
     * Cache filled lazily by getActiveFormat and released by setPendingIndex and dispose.
     */
    private FontFormat activeFormat;

    // The file format version the workbook was read from; 6 is the old format with its smaller
    // grid (256 columns, 65536 rows). A new workbook has none.
    private int version;

    public final int getVersion()
    {
        return this.version;
    }

    // The workbook's handler for table events (adding, removing, moving tables), when one is
    // attached; the tables' edits suspend updates while they run.
    public DocumentLayoutHelper listener;
    /**
     * Written only through setUpdatesSuspended.
     */
    private boolean updatesSuspended;

    /** Sets whether updates wait; gives the earlier setting so a caller can restore it. */
    public final boolean setUpdatesSuspended(boolean suspend)
    {
        // When an outer call has already suspended updates, an inner pair of calls gets true back
        // and restores true, so the outer suspension survives.
        boolean earlier = this.updatesSuspended;
        this.updatesSuspended = suspend;
        return earlier;
    }

    /** Adding, removing or moving a table changes the document. */
    private void markStructureChanged()
    {
        this.dirty = true;
    }
}
