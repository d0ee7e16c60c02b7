package formula;

final class StopListRule extends TextNode {
    private char mode = '\u0000';
    private byte count = (byte) 0;
    private byte extra = (byte) 0;
    private ValueList firstItems = CurrencyData.newDefault();
    private ValueList secondItems = CurrencyData.newDefault();

    public StopListRule() {
        super();
    }


    public final void onReleased() {
        CurrencyData.releaseList(firstItems);
        if (firstItems != null) {
            firstItems.release();
            firstItems = null;
        }


        CurrencyData.releaseList(secondItems);
        if (secondItems != null) {
            secondItems.release();
            secondItems = null;
        }
    }


    public final boolean readFrom(DataReader reader)

    {
        ValueList first = this.firstItems;
        ValueList second = this.secondItems;

        CurrencyData.releaseList(first);
        CurrencyData.releaseList(second);

        boolean res = true;

        this.mode = CurrencyData.readChar(reader);
        this.count = CurrencyData.readByte(reader);

        byte length1 = CurrencyData.readByte(reader);
        byte length2 = CurrencyData.readByte(reader);
        this.extra = CurrencyData.readByte(reader);

        for (byte i = (byte) 0; (res) && (i < length1); i++) {
            ItemRule subRule = new ItemRule();
            res = subRule.readFrom(reader);
            if (res) {
                CurrencyData.addElement(first, subRule, true);
            }
            subRule.release();
        }
        for (byte i = (byte) 0; (res) && (i < length2); i++) {
            SubItemRule subRule = new SubItemRule();
            res = subRule.readFrom(reader);
            if (res) {
                CurrencyData.addElement(second, subRule, true);
            }
            subRule.release();
        }
        return res;
    }


    public final int getByteLength() {
        int size = 6;
        ValueList list = this.firstItems;
        {
            int numItems = CurrencyData.lengthOf(list);
            for (int i = 0; i < numItems; i++) {
                ItemRule subRule = (ItemRule) CurrencyData.itemAt(list, i);
                size += subRule.getByteLength();
            }
        }
        list = this.secondItems;
        {
            int numItems = CurrencyData.lengthOf(list);
            for (int i = 0; i < numItems; i++) {
                SubItemRule subRule = (SubItemRule) CurrencyData.itemAt(list, i);
                size += subRule.getByteLength();
            }
        }
        return size;
    }


    public final boolean write(BinaryOutput writer) {
        boolean res = true;
        ValueList list = this.firstItems;
        int length1 = CurrencyData.lengthOf(list);
        list = this.secondItems;
        int length2 = CurrencyData.lengthOf(list);
        res = (res) ? CurrencyData.writeChar(writer, this.mode) : res;
        res = (res) ? CurrencyData.writeByte(writer, this.count) : res;
        res = (res) ? CurrencyData.writeByte(writer, (byte) length1) : res;
        res = (res) ? CurrencyData.writeByte(writer, (byte) length2) : res;
        res = (res) ? CurrencyData.writeByte(writer, this.extra) : res;

        list = this.firstItems;
        {
            int numb1 = CurrencyData.lengthOf(list);
            for (int i = 0; (res) && (i < numb1); i++) {
                ItemRule subRule = (ItemRule) CurrencyData.itemAt(list, i);
                res = subRule.write(writer);
            }
        }

        list = this.secondItems;
        {
            int numb1 = CurrencyData.lengthOf(list);
            for (int i = 0; (res) && (i < numb1); i++) {
                SubItemRule subRule = (SubItemRule) CurrencyData.itemAt(list, i);
                res = subRule.write(writer);
            }
        }
        return res;
    }


    public final boolean applyRange(CellRangeMover visitor, char colOffset, char rowOffset) {
        ValueList list = this.firstItems;
        int numeri = CurrencyData.lengthOf(list);
        for (int i = 0; i < numeri; i++) {
            ((ItemRule) CurrencyData.itemAt(list, i)).applyRange(visitor, colOffset, rowOffset);
        }
        return true;
    }


}
