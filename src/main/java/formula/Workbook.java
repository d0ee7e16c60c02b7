package formula;

public final class Workbook extends DocumentLayoutHelper 
{
    LookupTable2 storage;
    public StyleTable styles;
    public ValueList sheets;
    public CharCode names;
    private double defaultRowHeight;
        
    public Workbook() 
    {
        storage = null;
        styles = null;
        sheets = CurrencyData.newDefault();
        names = new CharCode();
        defaultRowHeight = 0.0D;
    }

    @Override
    public final void onReleased()
    {
        if (storage != null)
        {
            storage.release();
            storage = null;
        }
        if (styles != null)
        {
            styles.release();
            styles = null;
        }
        CurrencyData.releaseAll(sheets);
        if (sheets != null)
        {
            sheets.release();
            sheets = null;
        }
        if (names != null)
        {
            names.release();
            names = null;
        }
    }
    
    public final double getDefaultRowHeight() 
    {
        if (defaultRowHeight == 0.0D) {
            computeDefaultRowHeight();
        }
        return defaultRowHeight;
    }

    private void computeDefaultRowHeight() 
    {
        ComparableValue info = null;

        CompositeRecord7 record = getCellFormat((char) 0);
        CellFormatRecord2 font;
        if ((record != null) && (font = getFont(record.handleA.value)) != null) 
        {
            double height = (short) font.style / 20.0;

            // weight of 700 and above counts as bold
            boolean bold = font.borderRight >= '\u02bc';
            StringValue name = font.extension.createHandler();
            
            info = new ComparableValue(name, height, bold);

            if (name != null )
            {
            	name.release();
            }
        }

        Accumulator acc = new Accumulator(0.0D);
        CurrencyData.fontMetrics(info, acc, new Accumulator(0.0D));
        
        defaultRowHeight = acc.total;
        if (info != null) {
            info.release();
        }
    }

    public final int findSheetIndex(int remaining, boolean skipDialogs) 
    {
        int count = CurrencyData.countOf(sheets);

        for (int j = 0; j < count; j++) 
        {
            WorksheetPart sheet = (WorksheetPart) CurrencyData.itemAt(sheets, j);
            int next;
            if (!(sheet instanceof EvalContext) && (!skipDialogs || !(sheet instanceof DialogSheetRecord))) {
                next = remaining;
            } 
            else 
            {
                next = remaining - 1;
                if (remaining == 0) {
                    return j;
                }
            }
            remaining = next;
        }

        return Integer.MAX_VALUE;
    }

    public final int findChartIndex(int remaining, boolean flag) 
    {
        int count = CurrencyData.countOf(sheets);
        int i = 0;
        int worksheetCount = 0;

        while (i < count) 
        {
            WorksheetPart sheet = (WorksheetPart) CurrencyData.itemAt(sheets, i);
            int next = remaining - 1;
            if (remaining != 0) 
            {
                if ((sheet instanceof EvalContext)) {
                    worksheetCount++;
                }
                i++;
                remaining = next;
            } 
            else 
            {
                if (!(sheet instanceof EvalContext)) {
                    break;
                }
                return worksheetCount;
            }
        }

        return -1;
    }

    public final void initDefaults(ValueList sheetList) 
    {
        styles = new StyleTable(this);
        PaletteEntry pe = new PaletteEntry();
        pe.initFrom(SheetScope._ss_globals);
        styles.put('\u0809', pe, Integer.MAX_VALUE);

        styles.put('\u00e1', '\u04b0', Integer.MAX_VALUE);

        styles.put('Á', '\0', Integer.MAX_VALUE);
        styles.putFlag('â', Integer.MAX_VALUE);

        addUserNameRecord();

        styles.put('B', '\u04b0', 0x7fffffff);

        styles.put('š', '\0', Integer.MAX_VALUE);
        styles.putFlag('\u01c0', Integer.MAX_VALUE);

        addDefaultRecord();

        styles.put('\u0019', '\0', Integer.MAX_VALUE);
        styles.put('\u0012', '\0', Integer.MAX_VALUE);
        styles.put('\u0013', '\0', Integer.MAX_VALUE);
        styles.put('\u01af', '\0', Integer.MAX_VALUE);
        styles.put('\u01bc', '\0', Integer.MAX_VALUE);

        CharStyleRecord cs = new CharStyleRecord();
        cs.initDefaults('\0', '\0', '\u6400', '\u391c', '\0', '\0', '\u0001', 'Ǵ', '8');
        styles.put('=', cs, Integer.MAX_VALUE);
        styles.put('@', '\0', Integer.MAX_VALUE);
        styles.put('\u008d', '\0', Integer.MAX_VALUE);
        styles.put('"', '\0', Integer.MAX_VALUE);
        styles.put('\u000e', '\u0001', Integer.MAX_VALUE);
        styles.put('Ʒ', '\0', Integer.MAX_VALUE);
        styles.put('Ú', '\0', Integer.MAX_VALUE);

        addDefaultFont();
        addNumberFormats();
        addDefaultCellFormats(sheetList);
        addPrintOptions();

        styles.put('\u0160', '\0', Integer.MAX_VALUE);

        addPrintRecord();

        styles.put('ÿ', '\b', Integer.MAX_VALUE);
        styles.putFlag('\n', Integer.MAX_VALUE);

        styles.finish();
    }

    private void addUserNameRecord() {
        byte[] data = null;

        BinaryDataRecord header = new BinaryDataRecord();
        header.initialize(new StringValue("iPhone user"));

        ByteArrayWriter buffer = new ByteArrayWriter(112);
        header.validateData(buffer);
        // pad the record with spaces up to its fixed size
        int length = buffer.position;
        for (int k = length; k < 112; k++) {
            CurrencyData.writeFillByte(buffer, (byte) 32);
        }

        data = buffer.toTrimmedArray(new IntHolder2(0));

        styles.put('\\', 'p', data, Integer.MAX_VALUE);

        buffer.release();
        header.release();
    }

    private void addDefaultRecord() {
        IntList list = new IntList();
        list.count = 0;

        styles.put('\u013d', list, Integer.MAX_VALUE);
    }

    private void addPrintRecord() {
        byte[] data = null;

        data = new byte[] { 1, 0, 44, 0 };

        styles.put('\u008c', '\u0004', data, 0x7fffffff);
    }

    private void addDefaultFont() {
        CellFormatRecord2 font = new CellFormatRecord2();
        font.initialize(false, false, false, 'Ü', new StringValue(
                "Calibri"));

        styles.put('1', font, Integer.MAX_VALUE);
    }

    private void addNumberFormats() {
        PairedRecord nf = null;

        nf = new PairedRecord();
        nf.initialize('\005', new StringValue(
                "\"£\"#,##0;\\-\"£\"#,##0"));
        styles.put('\u041e', nf, Integer.MAX_VALUE);

        nf = new PairedRecord();
        nf.initialize('\006', new StringValue(
                "\"£\"#,##0;[Red]\\-\"£\"#,##0"));
        styles.put('\u041e', nf, Integer.MAX_VALUE);

        nf = new PairedRecord();
        nf.initialize('\007', new StringValue(
                "\"£\"#,##0.00;\\-\"£\"#,##0.00"));
        styles.put('\u041e', nf, Integer.MAX_VALUE);

        nf = new PairedRecord();
        nf.initialize('\b', new StringValue(
                "\"£\"#,##0.00;[Red]\\-\"£\"#,##0.00"));
        styles.put('\u041e', nf, Integer.MAX_VALUE);

        nf = new PairedRecord();
        nf.initialize(')', new StringValue(
                "_-* #,##0_-;\\-* #,##0_-;_-* \"-\"_-;_-@_-"));
        styles.put('\u041e', nf, Integer.MAX_VALUE);

        nf = new PairedRecord();
        nf.initialize('*',
                new StringValue(
                        "_-\"£\"* #,##0_-;\\-\"£\"* #,##0_-;_-\"£\"* \"-\"_-;_-@_-"));
        styles.put('\u041e', nf, Integer.MAX_VALUE);

        nf = new PairedRecord();
        nf.initialize('+', new StringValue(
                "_-* #,##0.00_-;\\-* #,##0.00_-;_-* \"-\"??_-;_-@_-"));
        styles.put('\u041e', nf, Integer.MAX_VALUE);

        nf = new PairedRecord();
        nf.initialize(',',
                new StringValue(
                        "_-\"£\"* #,##0.00_-;\\-\"£\"* #,##0.00_-;_-\"£\"* \"-\"??_-;_-@_-"));
        styles.put('\u041e', nf, Integer.MAX_VALUE);
    }

    private void addDefaultCellFormats(ValueList sheetList) {
        CompositeRecord7 cfv7 = null;

        cfv7 = new CompositeRecord7();
        cfv7.initialize('\000', '\000', true, false, true,
                false, 4095);
        
        ((ByteFlagsRecord) cfv7.handle).setup(HorizontalAlignment2.ALCGEN,
                VerticalAlignment2.ALCVBOT, false,
                FillPattern.FLSNULL, 64, 65);
        styles.put('à', cfv7, Integer.MAX_VALUE);
        CurrencyData.appendItem(sheetList, new ListAtom(0, cfv7), false);

        cfv7 = new CompositeRecord7();
        cfv7.initialize('\000', '\000', true, false, true,
                false, 4095);
        ((ByteFlagsRecord) cfv7.handle).setup(HorizontalAlignment2.ALCGEN,
                VerticalAlignment2.ALCVBOT, false,
                FillPattern.FLSNULL, 64, 65);
        styles.put('à', cfv7, Integer.MAX_VALUE);
        CurrencyData.appendItem(sheetList, new ListAtom(1, cfv7), false);

        cfv7 = new CompositeRecord7();
        cfv7.initialize('\000', '\000', true, false, true,
                false, 4095);
        ((ByteFlagsRecord) cfv7.handle).setup(HorizontalAlignment2.ALCGEN,
                VerticalAlignment2.ALCVBOT, false,
                FillPattern.FLSNULL, 64, 65);
        styles.put('à', cfv7, Integer.MAX_VALUE);
        CurrencyData.appendItem(sheetList, new ListAtom(2, cfv7), false);

        cfv7 = new CompositeRecord7();
        cfv7.initialize('\000', '\000', true, false, true,
                false, 4095);
        ((ByteFlagsRecord) cfv7.handle).setup(HorizontalAlignment2.ALCGEN,
                VerticalAlignment2.ALCVBOT, false,
                FillPattern.FLSNULL, 64, 65);
        styles.put('à', cfv7, Integer.MAX_VALUE);
        CurrencyData.appendItem(sheetList, new ListAtom(3, cfv7), false);

        cfv7 = new CompositeRecord7();
        cfv7.initialize('\000', '\000', true, false, true,
                false, 4095);
        ((ByteFlagsRecord) cfv7.handle).setup(HorizontalAlignment2.ALCGEN,
                VerticalAlignment2.ALCVBOT, false,
                FillPattern.FLSNULL, 64, 65);
        styles.put('à', cfv7, Integer.MAX_VALUE);
        CurrencyData.appendItem(sheetList, new ListAtom(4, cfv7), false);

        cfv7 = new CompositeRecord7();
        cfv7.initialize('\000', '\000', true, false, true,
                false, 4095);
        ((ByteFlagsRecord) cfv7.handle).setup(HorizontalAlignment2.ALCGEN,
                VerticalAlignment2.ALCVBOT, false,
                FillPattern.FLSNULL, 64, 65);
        styles.put('à', cfv7, Integer.MAX_VALUE);
        CurrencyData.appendItem(sheetList, new ListAtom(5, cfv7), false);

        cfv7 = new CompositeRecord7();
        cfv7.initialize('\000', '\000', true, false, true,
                false, 4095);
        ((ByteFlagsRecord) cfv7.handle).setup(HorizontalAlignment2.ALCGEN,
                VerticalAlignment2.ALCVBOT, false,
                FillPattern.FLSNULL, 64, 65);
        styles.put('à', cfv7, Integer.MAX_VALUE);
        CurrencyData.appendItem(sheetList, new ListAtom(6, cfv7), false);

        cfv7 = new CompositeRecord7();
        cfv7.initialize('\000', '\000', true, false, true,
                false, 4095);
        ((ByteFlagsRecord) cfv7.handle).setup(HorizontalAlignment2.ALCGEN,
                VerticalAlignment2.ALCVBOT, false,
                FillPattern.FLSNULL, 64, 65);
        styles.put('à', cfv7, Integer.MAX_VALUE);
        CurrencyData.appendItem(sheetList, new ListAtom(7, cfv7), false);

        cfv7 = new CompositeRecord7();
        cfv7.initialize('\000', '\000', true, false, true,
                false, 4095);
        ((ByteFlagsRecord) cfv7.handle).setup(HorizontalAlignment2.ALCGEN,
                VerticalAlignment2.ALCVBOT, false,
                FillPattern.FLSNULL, 64, 65);
        styles.put('à', cfv7, Integer.MAX_VALUE);
        CurrencyData.appendItem(sheetList, new ListAtom(8, cfv7), false);

        cfv7 = new CompositeRecord7();
        cfv7.initialize('\000', '\000', true, false, true,
                false, 4095);
        ((ByteFlagsRecord) cfv7.handle).setup(HorizontalAlignment2.ALCGEN,
                VerticalAlignment2.ALCVBOT, false,
                FillPattern.FLSNULL, 64, 65);
        styles.put('à', cfv7, Integer.MAX_VALUE);
        CurrencyData.appendItem(sheetList, new ListAtom(9, cfv7), false);

        cfv7 = new CompositeRecord7();
        cfv7.initialize('\000', '\000', true, false, true,
                false, 4095);
        ((ByteFlagsRecord) cfv7.handle).setup(HorizontalAlignment2.ALCGEN,
                VerticalAlignment2.ALCVBOT, false,
                FillPattern.FLSNULL, 64, 65);
        styles.put('à', cfv7, Integer.MAX_VALUE);
        CurrencyData.appendItem(sheetList, new ListAtom(10, cfv7), false);

        cfv7 = new CompositeRecord7();
        cfv7.initialize('\000', '\000', true, false, true,
                false, 4095);
        ((ByteFlagsRecord) cfv7.handle).setup(HorizontalAlignment2.ALCGEN,
                VerticalAlignment2.ALCVBOT, false,
                FillPattern.FLSNULL, 64, 65);
        styles.put('à', cfv7, Integer.MAX_VALUE);
        CurrencyData.appendItem(sheetList, new ListAtom(11, cfv7), false);

        cfv7 = new CompositeRecord7();
        cfv7.initialize('\000', '\000', true, false, true,
                false, 4095);
        ((ByteFlagsRecord) cfv7.handle).setup(HorizontalAlignment2.ALCGEN,
                VerticalAlignment2.ALCVBOT, false,
                FillPattern.FLSNULL, 64, 65);
        styles.put('à', cfv7, Integer.MAX_VALUE);
        CurrencyData.appendItem(sheetList, new ListAtom(12, cfv7), false);

        cfv7 = new CompositeRecord7();
        cfv7.initialize('\000', '\000', true, false, true,
                false, 4095);
        ((ByteFlagsRecord) cfv7.handle).setup(HorizontalAlignment2.ALCGEN,
                VerticalAlignment2.ALCVBOT, false,
                FillPattern.FLSNULL, 64, 65);
        styles.put('à', cfv7, Integer.MAX_VALUE);
        CurrencyData.appendItem(sheetList, new ListAtom(13, cfv7), false);

        cfv7 = new CompositeRecord7();
        cfv7.initialize('\000', '\000', true, false, true,
                false, 4095);
        ((ByteFlagsRecord) cfv7.handle).setup(HorizontalAlignment2.ALCGEN,
                VerticalAlignment2.ALCVBOT, false,
                FillPattern.FLSNULL, 64, 65);
        styles.put('à', cfv7, Integer.MAX_VALUE);
        CurrencyData.appendItem(sheetList, new ListAtom(14, cfv7), false);

        cfv7 = new CompositeRecord7();
        cfv7.initialize('\000', '\000', true, false, false,
                false, 0);
        
        ((CellStyleFlags) cfv7.handle).setup(HorizontalAlignment2.ALCGEN,
                VerticalAlignment2.ALCVBOT, false,
                FillPattern.FLSNULL, 64, 65);
        styles.put('à', cfv7, Integer.MAX_VALUE);
        CurrencyData.appendItem(sheetList, new ListAtom(15, cfv7), false);

        cfv7 = new CompositeRecord7();
        cfv7.initialize('\000', '\000', true, false, false,
                false, 0);
        
        ((CellStyleFlags) cfv7.handle).setup(HorizontalAlignment2.ALCGEN,
                VerticalAlignment2.ALCVBOT, false,
                FillPattern.FLSNULL, 64, 65);
        styles.put('à', cfv7, Integer.MAX_VALUE);
        CurrencyData.appendItem(sheetList, new ListAtom(16, cfv7), false);
    }

    private void addPrintOptions() {
        byte[] data = { 16, -128, 3, -1 };

        styles.put('\u0293', '\004', data, Integer.MAX_VALUE);
    }

    public final boolean open(LookupTable2 storageNode,
            ValueSlot2 m) {
        ByteArraySource stream = null;
        DataNode node = null;
        boolean ok = false;

        try {
            node = (DataNode) storageNode.findNode(new StringValue(
                    "\\Workbook"));
            if (node == null) {
                node = (DataNode) storageNode.findNode(new StringValue(
                        "\\Book"));
            }

            if (node != null) {
                stream = node.toStream();

                ok = loadSheets(stream);
                if (ok) {
                    storage = (LookupTable2) (storageNode == null ? null
                            : storageNode.retain());
                }
            }

            node = null;
        } catch (Exception e) {
            ok = false;
            node = null;
        }

        if (stream != null) {
            stream.release();
        }

        return ok;
    }

    private boolean loadSheets(ByteArraySource stream) {
        boolean ok = false;
        this.styles = new StyleTable(this);

        if (this.styles.load(stream)) {
            ok = true;

            ValueList list = CurrencyData.newDefault();
            this.styles.loadDefaults(list);
            if (!(ok = !CurrencyData.isEmptyList(list))) 
            {
                CurrencyData.releaseAll(list);
            } 
            else 
            {
                int count = CurrencyData.countOf(list);
                for (int j = 0; j < count; j++) 
                {
                    SheetRecord sr = (SheetRecord) ((FormulaRecord) CurrencyData
                            .itemAt(list, j)).handler;

                    stream.position = sr.getSheetIndex();

                    switch (sr.getSheetType()) {
                    case _st_worksheet:
                        EvalContext sheet = new EvalContext(this);
                        ok = sheet.parseRuns(stream);

                        if (ok) 
                        {
                            FormulaRecord record = sheet.findRun('\201');
                            
                            boolean isValid = record != null ? 
                            		!((CharRecord4)record.handler).hasFlag('\020') : 
                            		true;

                            if (isValid) {
                                CurrencyData.appendItem(this.sheets, sheet, false);
                            } 
                            else 
                            {
                                WorksheetPart dialog = new DialogSheetRecord(sheet);
                                
                                sheet.release();
                                sheet = null;

                                CurrencyData.appendItem(this.sheets, dialog, false);
                            }
                        }
                        break;
                    case _st_macro_sheet:
                        MacroSheet mslSheet = new MacroSheet(this);
                        
                        ok = mslSheet.parseRuns(stream);
                        if (ok) 
                        {
                            CurrencyData.appendItem(this.sheets, mslSheet, false);
                        }
                        break;
                    case _st_chart:
                        ChartsheetStub chartSheet = new ChartsheetStub(this);
                        
                        ok = chartSheet.parseRuns(stream);
                        if (ok) 
                        {
                            CurrencyData.appendItem(this.sheets, chartSheet, false);
                        }
                        break;
                    default:
                        ok = false;
                    }

                    if (!ok) {
                        break;
                    }
                }
                CurrencyData.releaseAll(list);
            }

            if (list != null) {
                list.release();
                list = null;
            }

            if (ok)
                notifyLoaded();
        }
        return ok;
    }

    private void notifyLoaded() {
        this.styles.reset();

        int count = CurrencyData.countOf(this.sheets);
        for (int j = 0; j < count; j++) {
            WorksheetPart sheet = (WorksheetPart) CurrencyData.itemAt(this.sheets, j);
            sheet.reset();
        }
    }

    public static boolean readSizedBytes(DataReader stream,
            CharValue err_report, ByteHolder buffer, CharValue len) {
        byte[] data = null;
        boolean ok;

        len.value = '\000';

        if (CurrencyData.readCharValue(stream, err_report, true)
                && CurrencyData.readCharInto(stream, len, true)) {
            if (len.value > '\000') {
                byte[] bytes = new byte[len.value];
                if (!CurrencyData.readFullyBytes(stream, bytes, 0, len.value,
                        true)) {
                    ok = false;
                } else {
                    data = bytes;
                    ok = true;
                }
            } else {
                ok = true;
            }
        } else {
            ok = false;
        }

        buffer.bytes = data;
        return ok;
    }

    public final EvalContext insertSheet(StringValue sheetname,
            int index) 
    {
        if (index > CurrencyData.sizeOf(this.sheets)) {
            index = CurrencyData.sizeOf(this.sheets);
        }

        this.styles.addSheet(SheetType._st_worksheet, sheetname, index);

        EvalContext sheet = new EvalContext(this);
        sheet.init();

        CurrencyData.insertItem(this.sheets, sheet, index, false);
        recordSheetInserted(index);

        return sheet;
    }

    public final boolean removeSheet(int index) {
        int oldSheetCount = CurrencyData.sizeOf(this.sheets);
        int visibleIndex = getFirstVisibleIndex();

        this.styles.removeAt(index);
        CurrencyData.removeItem(this.sheets, index, true);

        oldSheetCount--;

        if (index == visibleIndex) {
            if (visibleIndex >= oldSheetCount)
                visibleIndex--;

            getSheet(visibleIndex).select(false);
        }

        recordSheetRemoved(index);
        return true;
    }

    public final boolean moveSheet(int oldIndex, int newIndex) 
    {
        int count = CurrencyData.sizeOf(this.sheets);

        if (newIndex >= count) {
            newIndex = count - 1;
        }

        if (oldIndex != newIndex) 
        {
            this.styles.moveRange(oldIndex, newIndex);

            CurrencyData.moveItem(this.sheets, oldIndex, newIndex);

            recordMove(oldIndex, newIndex);
        }

        return true;
    }

    public final boolean renameSheet(int index, StringValue name) 
    {
        boolean result = false;

        SheetRecord entry = this.styles.sheetAt(index);
        if (entry != null) 
        {
            StringValue oldName = CurrencyData.copyElcOrDefault(
                    entry.getName(), false, TriBool._invalid_bool);

            entry.setName(name);

            recordRename(index, oldName, name);

            if (oldName != null) {
                oldName.release();
                oldName = null;
            }

            result = true;
        }

        return result;
    }

    public final int getFirstVisibleIndex() {
        int count = CurrencyData.countOf(this.sheets);

        int index = 0;
        int offset = 0;

        while (index < count) {
            WorksheetPart sheet = (WorksheetPart) CurrencyData.itemAt(this.sheets, index);

            if (sheet.isLocked()) {
                break;
            }

            offset++;
            index++;
        }

        return offset;
    }

    public final int indexOfSheet(WorksheetPart sheet) {
        return CurrencyData.indexOfItem(this.sheets, sheet);
    }

    public final WorksheetPart getSheet(int index) {
        return (WorksheetPart) CurrencyData.itemAt(this.sheets, index);
    }

    public final void writeSheets(ValueList sheetList) {
        int count = CurrencyData.countOf(this.sheets);
        for (int j = 0; j < count; j++) {
            WorksheetPart sheet = (WorksheetPart) CurrencyData.itemAt(this.sheets, j);

            CurrencyData.appendItem(sheetList, sheet, true);
        }
    }

    public final LookupTable2 save() {
        LookupTable2 result = null;

        if (this.storage == null) {
            this.storage = CompoundFile.newDocument();
            this.storage.count = 4;
        }

        if (this.storage != null) {
            ByteArrayWriter stream = new ByteArrayWriter(10240);

            if (isWritable(stream)) {
                DataNode node = (DataNode) this.storage.findNode(new StringValue("\\Workbook"));

                if (node == null) {
                    node = this.storage.createEntry(new StringValue("Workbook"));
                }

                if (node != null) {
                    IntHolder2 err_report = new IntHolder2(0);
                    byte[] data = stream.toTrimmedArray(err_report);

                    node.setData(data, err_report.value, true);
                    result = this.storage;
                }
            }

            stream.release();
            stream = null;
        }

        return result;
    }

    private boolean isWritable(BinaryOutput stream) {
        if (!this.styles.isReady()) {
            return false;
        }

        if (!this.styles.canWrite(stream)) {
            return false;
        }

        int count = CurrencyData.countOf(this.sheets);
        boolean ok = true;
        for (int j = 0; j < count; j++) {
            WorksheetPart sheet = (WorksheetPart) CurrencyData.itemAt(this.sheets, j);

            ok = sheet.isValid() && sheet.accepts(stream)
                    && sheet.applyAll(stream);
            if (!ok) {
                break;
            }
        }

        if (ok) {
            ok = this.styles.writeTo(stream);
        }

        return ok;
    }

    public final int getSheetType(int index) {
        return ((WorksheetPart) CurrencyData.itemAt(this.sheets, index)).getType();
    }

    public final int findNameIndex(StringValue name) {
        return this.styles.indexOfName(name);
    }

    public final StringValue getNameAt(int index) {
        return this.styles.nameAt(index);
    }

    public final void broadcastRecord(CellRangeMover record) {
        this.styles.acceptRecord(record);

        int count = CurrencyData.countOf(this.sheets);
        for (int j = 0; j < count; j++) {
            WorksheetPart sheet = (WorksheetPart) CurrencyData.itemAt(this.sheets, j);

            sheet.visitRuns(record);
        }
    }

    private void recordSheetInserted(int index) {
        this.styles.recordInserted(index);
        recordIndexChange(CellKind.SHEET, index);
    }

    private void recordSheetRemoved(int index) {
        recordIndexChange(CellKind.BLOCK, index);
        this.styles.recordRemoved(index);
    }

    private void recordRename(int sheetIndex, StringValue oldName,
            StringValue newName) 
    {
        int realIndex = this.styles.findIndex(sheetIndex, false);
        if (realIndex != -1) {
            CellRangeMover record = new CellRangeMover(CellKind.CELL);

            record.setLimit(sheetIndex);
            record.setPrevChar((char) realIndex);

            record.setPrimary(oldName);
            record.setSecondary(newName);

            broadcastRecord(record);
            record.release();
        }
    }

    private void recordMove(int oldIndex, int newIndex) {
        this.styles.recordMove(oldIndex, newIndex);
        recordIndexChange(CellKind.ROW, newIndex);
    }

    private void recordIndexChange(int kind, int index) {
        int realIndex = this.styles.findIndex(index, false);
        if (realIndex != -1) {
            CellRangeMover record = new CellRangeMover(kind);

            record.setLimit(index);
            record.setPrevChar((char) realIndex);

            broadcastRecord(record);
            record.release();
        }
    }

    public final void broadcastEvent(PlotBoundsRecord e) 
    {
        this.styles.acceptEvent(e);

        int count = CurrencyData.countOf(this.sheets);
        for (int j = 0; j < count; j++) {
            WorksheetPart sheet = (WorksheetPart) CurrencyData.itemAt(this.sheets, j);

            sheet.visitRunsBy(e);
        }
    }

    public final CompositeRecord7 getCellFormat(char index) {
        return this.styles.getCellFormat(index);
    }

    private char resolveFormat(CompositeRecord7 format, char index, boolean mustCopy) {
        char result = this.styles.resolveFormat(format, index, true);
        
        return result;
    }

    public final ParagraphRecord getRowFormat(char index) {
        return this.styles.getRowFormat(index);
    }

    public final CellFormatRecord2 getFont(char index) {
        CellFormatRecord2 result = this.styles.getFont(index);
        
        return result;
    }

    private int indexOfFont(CellFormatRecord2 font) {
        return this.styles.indexOfFont(font);
    }

    private char addFont(CellFormatRecord2 font) {
        return this.styles.addFont(font);
    }

    public final StringValue getCellTextAt(int index) {
        return this.styles.textAt(index);
    }

    public final StringValue getFormatText(char index, boolean roundTrip) {
        return this.styles.formatText(index, true);
    }

    public final StringValue getFormatTextAt(char index, int precision) {
        return this.styles.formatTextAt(index, precision);
    }

    public final boolean readCell(StringValue text, CharValue out) {
        return this.styles.readCell(text, out);
    }

    public final boolean readCellWithBuffer(StringValue text,
            CharValue out, IntHolder2 buffer) {
        return this.styles.readCellWithBuffer(text, out, buffer);
    }

    private int indexOfNumberFormat(PairedRecord record) {
        return this.styles.indexOfNumberFormat(record);
    }

    private void addNumberFormat(PairedRecord r) {
        this.styles.addNumberFormat(r);
    }

    public final int applyCellFormat(CellFormat6 format) {
        
        char result = (char) 65535;

        char index = (char) format.getStyleIndex();
        if (index == '\uffff') {
            index = '\000';
        }
        CompositeRecord7 baseFormat = getCellFormat(index);

        if (baseFormat != null) 
        {
            CompositeRecord7 cellFormat = baseFormat.createHandler();
            result = resolveFormat(cellFormat, index, true);

            FormatSpec spec = format.getNumberFormat();
            if ((spec != null) && (spec.getType() != NumberDataType._dt_general)) 
            {
                PairedRecord pair = new PairedRecord();
                StringValue pattern = spec.getPatternElement();

                pair.dataRecord.initialize(pattern);

                int styleIndex = indexOfNumberFormat(pair);
                if (styleIndex != -1) 
                {
                    PairedRecord pair0 = (PairedRecord) this.styles
                            .entryAt(styleIndex).handler;
                    cellFormat.handleB.value = pair0.fontRecord.value;
                } 
                else 
                {
                    pair.fontRecord.value = this.styles.nextFontId();
                    addNumberFormat(pair);

                    cellFormat.handleB.value = pair.fontRecord.value;
                }

                pair.release();
                pair = null;
            }

            PatternFormat pattern_info = format.getPattern();
            if (pattern_info != null && pattern_info.getBin() == null) {
                int pattern = pattern_info.getIndex();

                FillPattern fillStyle = FillPattern.FLSNULL;
                char fillColor = '\000';

                if (pattern != -256) {
                    fillStyle = FillPattern.FLSSOLID;

                    fillColor = colorToIndex(pattern, true);

                    applyColorToGradient(cellFormat, result,
                            (char) ExtPropertyType.xfextForeColor.value, pattern,
                            true);
                }
                cellFormat.handle.fillStyle = fillStyle;
                cellFormat.handle.padding.size = fillColor;
            }

            FontFormat font_info = format.getFont();
            if (font_info != null) {
                CellFormatRecord2 record = getFont(baseFormat.handleA.value);
                if (record != null) {
                    CellFormatRecord2 fontRecord = (CellFormatRecord2) record
                            .createCopy();

                    StringValue name = font_info.getName();
                    if (CurrencyData.isLengthZero(name))
                        name = new StringValue("Calibri");

                    fontRecord.extension.fromText(name);

                    // font size is stored in twentieths of a point
                    double size = font_info.getSize();
                    fontRecord.style = (char) (20.0 * size < 0.0 ? size * 20.0 - 0.5
                                    : size * 20.0 + 0.5);

                    int color = font_info.getColorIndex();
                    fontRecord.borderLeft = colorToIndex(color, true);
                    applyColorToGradient(cellFormat, result,
                            (char) ExtPropertyType.xfextTextColor.value, color, false);

                    fontRecord.borderRight = (char) (font_info.isBold() ? 700
                            : 400);

                    fontRecord.locked = font_info.isItalic();

                    fontRecord.fillPattern = ColorUtil.fromCode(font_info.getUnderlineType());

                    fontRecord.wrapText = font_info.isUnderline();

                    fontRecord.borderTop = ColorUtil.fromCode(font_info.getVertAlign());

                    fontRecord.shrinkToFit = font_info.isStrike();

                    fontRecord.justified = font_info.isOutline();

                    fontRecord.borderStyle = (byte) font_info.getFamilyIndex();
                    fontRecord.alignment = (byte) font_info.getCharsetIndex();

                    int fontIndex = indexOfFont(fontRecord);
                    if (fontIndex == -1)
                        fontIndex = addFont(fontRecord);
                    cellFormat.handleA.value = (char) fontIndex;
                    fontRecord.release();
                    fontRecord = null;
                }
            }

            BorderSet3 border_info = format.getBorder();
            if (border_info != null) {
                Color2 borderStyleInfo = null;
                int borderRGB = 0;

                borderStyleInfo = border_info.getLeft();
                if (borderStyleInfo == null) {
                    cellFormat.handle.bottomStyle = BorderStyle._BS_NONE;
                } else {
                    cellFormat.handle.bottomStyle = ColorUtil.toBorderStyle(borderStyleInfo.getColorType());
                }

                if (cellFormat.handle.bottomStyle == BorderStyle._BS_NONE) {
                    cellFormat.handle.bottomMargin.size = '\000';
                } else {
                    borderRGB = borderStyleInfo.getArgb();
                    cellFormat.handle.bottomMargin.size = colorToIndex(
                            borderRGB, true);
                    applyColorToGradient(cellFormat, result,
                            (char) ExtPropertyType.xfextBorderColorTop.value,
                            borderRGB, false);
                }

                borderStyleInfo = border_info.getTop();
                if (borderStyleInfo == null) {
                    cellFormat.handle.leftStyle = BorderStyle._BS_NONE;
                } else {
                    cellFormat.handle.leftStyle = ColorUtil.toBorderStyle(borderStyleInfo.getColorType());
                }

                if (cellFormat.handle.leftStyle == BorderStyle._BS_NONE) {
                    cellFormat.handle.leftMargin.size = '\000';
                } else {
                    borderRGB = borderStyleInfo.getArgb();
                    cellFormat.handle.leftMargin.size = colorToIndex(
                            borderRGB, true);
                    applyColorToGradient(cellFormat, result,
                            (char) ExtPropertyType.xfextBorderColorBottom.value,
                            borderRGB, false);
                }

                borderStyleInfo = border_info.getRight();
                if (borderStyleInfo == null) {
                    cellFormat.handle.topStyle = BorderStyle._BS_NONE;
                } else {
                    cellFormat.handle.topStyle = ColorUtil.toBorderStyle(borderStyleInfo.getColorType());
                }

                if (cellFormat.handle.topStyle == BorderStyle._BS_NONE) {
                    cellFormat.handle.topMargin.size = '\000';
                } else {
                    borderRGB = borderStyleInfo.getArgb();
                    cellFormat.handle.topMargin.size = colorToIndex(
                            borderRGB, true);
                    applyColorToGradient(cellFormat, result,
                            (char) ExtPropertyType.xfextBorderColorLeft.value, 
                            borderRGB, false);
                }

                borderStyleInfo = border_info.getBottom();
                if (borderStyleInfo == null) {
                    cellFormat.handle.rightStyle = BorderStyle._BS_NONE;
                } else {
                    cellFormat.handle.rightStyle = ColorUtil.toBorderStyle(borderStyleInfo.getColorType());
                }

                if (cellFormat.handle.rightStyle == BorderStyle._BS_NONE) {
                    cellFormat.handle.rightMargin.size = '\000';
                } else {
                    borderRGB = borderStyleInfo.getArgb();
                    cellFormat.handle.rightMargin.size = colorToIndex(
                            borderRGB, true);
                    applyColorToGradient(
                            cellFormat,
                            result,
                            (char) ExtPropertyType.xfextBorderColorRight.value,
                            borderRGB, false);
                }
            }
            CellAlignment alignment_info = format.getAlignment();
            if (alignment_info != null) {
                cellFormat.handle.horizontalAlign = ColorUtil.fromCode(alignment_info.getHorizontal());

                cellFormat.handle.verticalAlign = ColorUtil.fromCode(alignment_info.getVertical());

                cellFormat.handle.reversed = alignment_info.isWrapText();
                cellFormat.handle.level = alignment_info.getIndent();
            }

            FlagPair protection_info = format.getProtection();
            if (protection_info != null) {
                cellFormat.flagA = protection_info.getEnabled();
                cellFormat.flagB = protection_info.getSelected();
            }

            if (cellFormat != null) {
                cellFormat.release();
                cellFormat = null;
            }
        }

        return result;
    }

    private char colorToIndex(int color, boolean mustUse) 
    {
        CharValue index = new CharValue('\000');
        if (!matchPaletteColor(color, true, index))
            findNearestColor(color, true, index);

        return index.value;
    }

    private boolean matchPaletteColor(int color, boolean includeBaseColors,
            CharValue index) 
    {
        boolean match = false;

        if (includeBaseColors) 
        {
            if (color == 255) {
                index.value = '\000';
                match = true;
            } else if (color == -1) {
                index.value = '\001';
                match = true;
            } else if (color == -16776961) {
                index.value = '\002';
                match = true;
            } else if (color == 16711935) {
                index.value = '\003';
                match = true;
            } else if (color == 65535) {
                index.value = '\004';
                match = true;
            } else if (color == -65281) {
                index.value = '\005';
                match = true;
            } else if (color == -16711681) {
                index.value = '\006';
                match = true;
            } else if (color == 16777215) {
                index.value = '\007';
                match = true;
            } else {
                match = false;
            }
        } else {
            match = false;
        }

        if (!match) 
        {
            // a custom palette record replaces the default palette
            FormulaRecord paletteRec = this.styles.recordByType('\u0092');
            if (paletteRec != null) 
            {
                RecordArray recordEntry = (RecordArray) paletteRec.handler;
                ByteQuadFlags renderer;
                int count = CurrencyData.countOf(recordEntry.entries);
                
                for (int j = 0; j < count; j++) 
                {
                    renderer = (ByteQuadFlags) CurrencyData.itemAt(recordEntry.entries, j);
                    
                    int subject = (renderer.bytes[0] & 0xFF) << '\030' | (renderer.bytes[1] & 0xFF) << '\020' | (renderer.bytes[2] & 0xFF) << '\b' | 
                                  0xFF;
                    
                    if (color == subject) 
                    {
                        index.value = (char) (j + 8);
                        return true;
                    }
                }
            } 
            else
            {
                if (color == 255) {
                    index.value = '\b';
                    match = true;
                } else if (color == -1) {
                    index.value = '\t';
                    match = true;
                } else if (color == -16776961) {
                    index.value = '\n';
                    match = true;
                }
                else if (color == 16711935) {
                    index.value = '\013';
                    match = true;
                } else if (color == 65535) {
                    index.value = '\f';
                    match = true;
                } else if (color == -65281) {
                    index.value = '\r';
                    match = true;
                } else if (color == -16711681) {
                    index.value = '\016';
                    match = true;
                } else if (color == 16777215) {
                    index.value = '\017';
                    match = true;
                } else if (color == -2147483393) {
                    index.value = '\020';
                    match = true;
                } else if (color == 8388863) {
                    index.value = '\021';
                    match = true;
                } else if (color == 33023) {
                    index.value = '\022';
                    match = true;
                } else if (color == -2139094785) {
                    index.value = '\023';
                    match = true;
                } else if (color == -2147450625) {
                    index.value = '\024';
                    match = true;
                } else if (color == 8421631) {
                    index.value = '\025';
                    match = true;
                } else if (color == -1061109505) {
                    index.value = '\026';
                    match = true;
                } else if (color == -2139062017) {
                    index.value = '\027';
                    match = true;
                } else if (color == -1717960705) {
                    index.value = '\030';
                    match = true;
                } else if (color == -1724684545) {
                    index.value = '\031';
                    match = true;
                } else if (color == -13057) {
                    index.value = '\032';
                    match = true;
                } else if (color == -855638017) {
                    index.value = '\033';
                    match = true;
                } else if (color == 1711302399) {
                    index.value = '\034';
                    match = true;
                } else if (color == -8355585) {
                    index.value = '\035';
                    match = true;
                } else if (color == 6737151) {
                    index.value = '\036';
                    match = true;
                } else if (color == -858980353) {
                    index.value = '\037';
                    match = true;
                } else if (color == 33023) {
                    index.value = ' ';
                    match = true;
                } else if (color == -16711681) {
                    index.value = '!';
                    match = true;
                } else if (color == -65281) {
                    index.value = '"';
                    match = true;
                } else if (color == 16777215) {
                    index.value = '#';
                    match = true;
                } else if (color == -2147450625) {
                    index.value = '$';
                    match = true;
                } else if (color == -2147483393) {
                    index.value = '%';
                    match = true;
                } else if (color == 8421631) {
                    index.value = '&';
                    match = true;
                } else if (color == 65535) {
                    index.value = '\'';
                    match = true;
                } else if (color == 13434879) {
                    index.value = '(';
                    match = true;
                } else if (color == -855638017) {
                    index.value = ')';
                    match = true;
                } else if (color == -855651073) {
                    index.value = '*';
                    match = true;
                } else if (color == -26113) {
                    index.value = '+';
                    match = true;
                } else if (color == -1714618369) {
                    index.value = ',';
                    match = true;
                } else if (color == -6697729) {
                    index.value = '-';
                    match = true;
                } else if (color == -862322689) {
                    index.value = '.';
                    match = true;
                } else if (color == -3368449) {
                    index.value = '/';
                    match = true;
                } else if (color == 862388223) {
                    index.value = '0';
                    match = true;
                } else if (color == 869059839) {
                    index.value = '1';
                    match = true;
                } else if (color == -1714683649) {
                    index.value = '2';
                    match = true;
                } else if (color == -3407617) {
                    index.value = '3';
                    match = true;
                } else if (color == -6749953) {
                    index.value = '4';
                    match = true;
                } else if (color == -10092289) {
                    index.value = '5';
                    match = true;
                } else if (color == 1718000127) {
                    index.value = '6';
                    match = true;
                } else if (color == -1768515841) {
                    index.value = '7';
                    match = true;
                } else if (color == 3368703) {
                    index.value = '8';
                    match = true;
                } else if (color == 865691391) {
                    index.value = '9';
                    match = true;
                } else if (color == 3342591) {
                    index.value = ':';
                    match = true;
                } else if (color == 858980607) {
                    index.value = ';';
                    match = true;
                } else if (color == -1724710657) {
                    index.value = '<';
                    match = true;
                } else if (color == -1724684545) {
                    index.value = '=';
                    match = true;
                } else if (color == 859019775) {
                    index.value = '>';
                    match = true;
                } else if (color == 858993663) {
                    index.value = '?';
                    match = true;
                } else {
                    match = false;
                }
            }
        }
        return match;
    }

    private void findNearestColor(int color, boolean includeBaseColors,
            CharValue closestIndex) {
        IntHolder2 distance = new IntHolder2(65535);

        if (includeBaseColors) {
            updateNearestColor(color, 255, '\000', distance, closestIndex);
            updateNearestColor(color, -1, '\001', distance, closestIndex);
            updateNearestColor(color, -16776961, '\002', distance, closestIndex);
            updateNearestColor(color, 16711935, '\003', distance, closestIndex);
            updateNearestColor(color, 65535, '\004', distance, closestIndex);
            updateNearestColor(color, -65281, '\005', distance, closestIndex);
            updateNearestColor(color, -16711681, '\006', distance, closestIndex);
            updateNearestColor(color, 16777215, '\007', distance, closestIndex);
        }

        FormulaRecord paletteRec = this.styles.recordByType('\u0092');

        if (paletteRec != null) 
        {
            RecordArray recordEntry = (RecordArray) paletteRec.handler;
            ByteQuadFlags renderer;
            int count = CurrencyData.countOf(recordEntry.entries);
            
            for (int j = 0; j < count; j++) 
            {
                renderer = (ByteQuadFlags) CurrencyData.itemAt(recordEntry.entries, j);
                
                int subject = (renderer.bytes[0] & 0xFF) << '\030' | (renderer.bytes[1] & 0xFF) << '\020' | (renderer.bytes[2] & 0xFF) << '\b' | 0xFF;
                
                updateNearestColor(color, subject, (char) (j + 8), distance, closestIndex);
            }
        } 
        else 
        {
        	updateNearestColor(color, 255, '\b', distance, closestIndex);
            updateNearestColor(color, -1, '\t', distance, closestIndex);
            updateNearestColor(color, -16776961, '\n', distance, closestIndex);
            updateNearestColor(color, 16711935, '\013', distance, closestIndex);
            updateNearestColor(color, 65535, '\f', distance, closestIndex);
            updateNearestColor(color, -65281, '\r', distance, closestIndex);
            updateNearestColor(color, -16711681, '\016', distance, closestIndex);
            updateNearestColor(color, 16777215, '\017', distance, closestIndex);
            updateNearestColor(color, -2147483393, '\020', distance, closestIndex);
            updateNearestColor(color, 8388863, '\021', distance, closestIndex);
            updateNearestColor(color, 33023, '\022', distance, closestIndex);
            updateNearestColor(color, -2139094785, '\023', distance, closestIndex);
            updateNearestColor(color, -2147450625, '\024', distance, closestIndex);
            updateNearestColor(color, 8421631, '\025', distance, closestIndex);
            updateNearestColor(color, -1061109505, '\026', distance, closestIndex);
            updateNearestColor(color, -2139062017, '\027', distance, closestIndex);
            updateNearestColor(color, -1717960705, '\030', distance, closestIndex);
            updateNearestColor(color, -1724684545, '\031', distance, closestIndex);
            updateNearestColor(color, -13057, '\032', distance, closestIndex);
            updateNearestColor(color, -855638017, '\033', distance, closestIndex);
            updateNearestColor(color, 1711302399, '\034', distance, closestIndex);
            updateNearestColor(color, -8355585, '\035', distance, closestIndex);
            updateNearestColor(color, 6737151, '\036', distance, closestIndex);
            updateNearestColor(color, -858980353, '\037', distance, closestIndex);
            updateNearestColor(color, 33023, ' ', distance, closestIndex);
            updateNearestColor(color, -16711681, '!', distance, closestIndex);
            updateNearestColor(color, -65281, '"', distance, closestIndex);
            updateNearestColor(color, 16777215, '#', distance, closestIndex);
            updateNearestColor(color, -2147450625, '$', distance, closestIndex);
            updateNearestColor(color, -2147483393, '%', distance, closestIndex);
            updateNearestColor(color, 8421631, '&', distance, closestIndex);
            updateNearestColor(color, 65535, '\'', distance, closestIndex);
            updateNearestColor(color, 13434879, '(', distance, closestIndex);
            updateNearestColor(color, -855638017, ')', distance, closestIndex);
            updateNearestColor(color, -855651073, '*', distance, closestIndex);
            updateNearestColor(color, -26113, '+', distance, closestIndex);
            updateNearestColor(color, -1714618369, ',', distance, closestIndex);
            updateNearestColor(color, -6697729, '-', distance, closestIndex);
            updateNearestColor(color, -862322689, '.', distance, closestIndex);
            updateNearestColor(color, -3368449, '/', distance, closestIndex);
            updateNearestColor(color, 862388223, '0', distance, closestIndex);
            updateNearestColor(color, 869059839, '1', distance, closestIndex);
            updateNearestColor(color, -1714683649, '2', distance, closestIndex);
            updateNearestColor(color, -3407617, '3', distance, closestIndex);
            updateNearestColor(color, -6749953, '4', distance, closestIndex);
            updateNearestColor(color, -10092289, '5', distance, closestIndex);
            updateNearestColor(color, 1718000127, '6', distance, closestIndex);
            updateNearestColor(color, -1768515841, '7', distance, closestIndex);
            updateNearestColor(color, 3368703, '8', distance, closestIndex);
            updateNearestColor(color, 865691391, '9', distance, closestIndex);
            updateNearestColor(color, 3342591, ':', distance, closestIndex);
            updateNearestColor(color, 858980607, ';', distance, closestIndex);
            updateNearestColor(color, -1724710657, '<', distance, closestIndex);
            updateNearestColor(color, -1724684545, '=', distance, closestIndex);
            updateNearestColor(color, 859019775, '>', distance, closestIndex);
            updateNearestColor(color, 858993663, '?', distance, closestIndex);
        }
    }

    // squared distance over the three upper bytes; the lowest byte is ignored
    private static void updateNearestColor(int color, int baseColor,
            char colorIndex, IntHolder2 distance, CharValue closestIndex) 
    {
        int distanceA = (char) (color >>> 24)
                - (char) (baseColor >>> 24);

        int distanceR = (char) (color >>> 16 & 0xFF)
                - (char) (baseColor >>> 16 & 0xFF);

        int distanceG = (char) (color >>> 8 & 0xFF)
                - (char) (baseColor >>> 8 & 0xFF);

        int cur_distance = distanceA * distanceA + distanceR * distanceR
                + distanceG * distanceG;

        if (cur_distance < distance.value) {
            distance.value = cur_distance;
            if (closestIndex != null) {
                closestIndex.value = colorIndex;
            }
        }
    }

    private void applyColorToGradient(CompositeRecord7 cellFormat,
            char prefCellFormatIndex, char type, int colorRGB,
            boolean publish_tint) {
        if (!(cellFormat.handle instanceof CellStyleFlags)) {
            return;
        }

        CellStyleFlags cfv7extension = (CellStyleFlags) cellFormat.handle;
        if (!cfv7extension.outlined) {
            return;
        }

        ParagraphRecord parlist = getRowFormat(prefCellFormatIndex);
        if (parlist == null) {
            return;
        }

        int primaryRecordIndex = -1;
        boolean primaryColorRecordFound = false;
        int childCount = CurrencyData.countOf(parlist.getChildren());

        for (int i = 0; i < childCount; i++) {
            ExtProperty e;
            e = (ExtProperty) CurrencyData.itemAt(parlist.getChildren(), i);
            if ((publish_tint) && (e.getType() == ExtPropertyType.xfextGradientTint))
                primaryRecordIndex = i;
            else if (e.getType() == ExtPropertyType.forValue(type)) 
            {
                NumberRecord rec = (NumberRecord) e.createHandler();

                rec.setCode((char) ColorType.xclrRGB.value);
                rec.setScale((short) 0);

                // reverse the byte order of the colour
                int colorRGBA = ((char) (colorRGB & 0xFF) & 0xFF) << 24
                        | ((char) (colorRGB >>> 8 & 0xFF) & 0xFF) << 16
                        | ((char) (colorRGB >>> 16 & 0xFF) & 0xFF) << 8
                        | (char) (colorRGB >>> 24) & 0xFF;

                rec.setValue(colorRGBA);

                primaryColorRecordFound = true;
                break;
            }
        }

        if (primaryRecordIndex != -1) 
        {
            CurrencyData.removeItem(parlist.getChildren(),
                    primaryRecordIndex, true);
            parlist.setEndCode((char) (parlist.getEndCode() - 1));
        }

        if (!primaryColorRecordFound) 
        {
            ExtProperty extProperty = new ExtProperty();
            extProperty.setType(ExtPropertyType.forValue(type));
            extProperty.setCode('\024');

            NumberRecord colorRecord = new NumberRecord();

            colorRecord.setCode((char) ColorType.xclrRGB.value);
            colorRecord.setScale((short) 0);

            int colorRGBA = ((char) (colorRGB & 0xFF) & 0xFF) << 24
                    | ((char) (colorRGB >>> 8 & 0xFF) & 0xFF) << 16
                    | ((char) (colorRGB >>> 16 & 0xFF) & 0xFF) << 8
                    | (char) (colorRGB >>> 24) & 0xFF;

            colorRecord.setValue(colorRGBA);

            extProperty.setValue(colorRecord);

            CurrencyData.appendItem(parlist.getChildren(), extProperty, false);
            parlist.setEndCode((char) (parlist.getEndCode() + 1));
        }
    }

    public final byte[] getBinaryData(StringValue binaryDataID) 
    {
        return this.styles.binaryData(binaryDataID);
    }
}
