/*
 * Reads and writes an atom whose 8-byte body holds an int instance and a TextBodyType. The
 * instance is read with readInt32 and written with writeCount. The text type goes through
 * readIndex and TextBodyType.fromValue, and is written back as its value. Defaults are instance 0
 * and Tx_TYPE_TITLE.
 */
package formula;

final class TextHeaderAtom extends LineStyle {
    private int instance;
    private TextBodyType textType;

    public TextHeaderAtom() {
        super((byte) 0, '\0', (char) RecordTypes.RT_OutlineTextPropsHeader9Atom.code);
        instance = 0;
        textType = TextBodyType.Tx_TYPE_TITLE;
        instance = 0;
        textType = TextBodyType.Tx_TYPE_TITLE;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readBody(ByteArraySource input, IdCounter context) {
        instance = CurrencyData.readInt32(input);
        textType = TextBodyType.fromValue(CurrencyData.readIndex(input));
        return true;
    }

    @Override
    public final int getCount() {
        // The body is two 4-byte fields on top of the base count.
        return super.getCount() + 4 + 4;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter output, IdCounter context) {
        return CurrencyData.writeCount(output, instance) && CurrencyData.writeIndex(output, textType.value);
    }
}
