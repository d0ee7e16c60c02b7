/*
 * Holds a list of ConnectorRecord entries, stored as a two-byte count followed by each entry.
 * applyVisitor lets a CellRangeMover drop the entries it rejects and reports whether any remain.
 * readFrom, writeTo and getLength share the count-then-entries layout.
 */
package formula;

final class RecordList4 extends TextNode
{
    public ValueList connectors;  // ConnectorRecord elements

    public RecordList4()
    {
        connectors = CurrencyData.newList();
    }

    @Override
    public final void onReleased()
    {
        CurrencyData.clearItems(connectors);
        if (connectors != null) {
            connectors.release();
            connectors = null;
        }
    }

    @Override
    public final boolean applyVisitor(CellRangeMover visitor)
    {
        // When the visitor's flag is clear nothing changes, and the return value only reports
        // whether the list is non-empty.
        if (visitor.getFlag()) {
            // Walking from the last index down means a removal shifts only entries already
            // visited, so none is skipped.
            for (short i = (short)(CurrencyData.getSize(connectors) - 1); i >= 0; i--) {
                ConnectorRecord rec = (ConnectorRecord)CurrencyData.itemAt(connectors, i);
                if (!rec.applyVisitor(visitor))
                    CurrencyData.removeAt(connectors, i, true);
            }
        }
        return !CurrencyData.isEmptyList(connectors);
    }

    @Override
    public final int getLength(CharCode code)
    {
        // For example, three connectors of 10 bytes each give 2 + 30 = 32.
        int len = 2; // for numRecords
        for (int i = 0, count = CurrencyData.countItems(connectors); i < count; i++) {
            ConnectorRecord rec = (ConnectorRecord)CurrencyData.itemAt(connectors, i);
            len += rec.getByteLength();
        }
        return len;
    }

    @Override
    public final boolean readFrom(CharCode code, DataReader buf, int len)
    {
        boolean result = true;
        char numRecords = CurrencyData.readChar(buf);
        // Each connector is appended before its read. After a read fails, later connectors are
        // still appended but no longer read.
        for (char i = 0; i < numRecords; i++) {
            ConnectorRecord sub = new ConnectorRecord();
            CurrencyData.appendItem(connectors, sub, false);
            result = result && sub.read(buf);
        }
        return result;
    }

    @Override
    public final boolean writeTo(CharCode code, BinaryOutput buf)
    {
        boolean result = CurrencyData.writeChar(buf, (char)CurrencyData.getSize(connectors));
        int count = CurrencyData.countItems(connectors);
        for (int i = 0; i < count; i++) {
            ConnectorRecord shape = (ConnectorRecord)CurrencyData.itemAt(connectors, i);
            result = result && shape.write(buf);
        }
        return result;
    }
} // RecordList4
