/*
 * Stores a text record of eight character fields plus a word of bit flags, in a short form of
 * length 10 with five values or a long form of length 18 with nine. readFrom picks the form from
 * the size it is given and records the choice in shortForm. getLength and writeTo follow that
 * flag, so a record is written back in the form it was read. hasFlag and setFlag test and change
 * bits in flags.
 */
package formula;

final class FlagRecord5 extends TextNode {
    /**
     * Set by readFrom when size is 10; while it is true, getLength reports 10 and writeTo leaves
     * out valueE through valueJ.
     */
    private boolean shortForm;
	private char valueA;
	private char valueB;
	private char valueC;
	private char valueD;
	private char valueE;
	private char valueH;
	private char valueI;
	private char valueJ;
	private char flags;

	public final void setA(char value) {
        valueA = value;
    }

	/**
	 * Returns valueA, the value stored by setA.
	 */
	public final char createHandler() {
        return valueA;
    }

	public final void setB(char value) {
        valueB = value;
    }

	public final char getB() {
        return valueB;
    }

    public FlagRecord5() {
        shortForm = false;
        valueA = '\0';
        valueB = '\0';
        valueC = '\0';
        valueD = '\0';
        valueE = '\0';
        valueH = '\0';
        valueI = '\0';
        valueJ = '\0';
        flags = '\0';
    }

	@Override
	public final void onReleased(){
	}

	public final void initDefaults(char alef, char bet, char ayin, char dalet, char lamed, char nun) {
        shortForm = false;
        valueA = '\0';
        valueB = '\0';
        valueC = '@';
        valueE = '\0';
        valueH = '\0';
        flags = '\266';
	}

	@Override
	public final boolean readFrom(CharCode code, DataReader decoder, int size) {
        flags = CurrencyData.readChar2(decoder);
        valueA = CurrencyData.readChar(decoder);
        valueB = CurrencyData.readChar(decoder);
        valueC = CurrencyData.readChar(decoder);
        valueD = CurrencyData.readChar(decoder);
        // Only a size of exactly 10 selects the short form; any other size, such as 18, reads four
        // more fields.
        if(size == 10) {
            shortForm = true;
            valueE = '\0';
            valueH = '\0';
        } else {
            shortForm = false;
            valueE = CurrencyData.readChar(decoder);
            valueH = CurrencyData.readChar(decoder);
            valueI = CurrencyData.readChar(decoder);
            valueJ = CurrencyData.readChar(decoder);
        }
        return true;
	}

	@Override
	public final int getLength(CharCode converter) {
        return shortForm ? 10 : 18;
	}

	@Override
	public final boolean writeTo(CharCode converter, BinaryOutput visitor) {
		// flags is written first through writeCharAlias; in short form the || yields true before
		// the last four writes run.
		return CurrencyData.writeCharAlias(visitor, flags) &&
                CurrencyData.writeChar(visitor, valueA) &&
                CurrencyData.writeChar(visitor, valueB) &&
                CurrencyData.writeChar(visitor, valueC) &&
                CurrencyData.writeChar(visitor, valueD) &&
                (shortForm || CurrencyData.writeChar(visitor, valueE) &&
                              CurrencyData.writeChar(visitor, valueH) &&
                              CurrencyData.writeChar(visitor, valueI) &&
                              CurrencyData.writeChar(visitor, valueJ));
	}

	/**
	 * True only when every bit of flag is set: with flags 0x06, flag 0x02 gives true, but 0x03
	 * gives false because bit 0x01 is clear.
	 */
	public final boolean hasFlag(char flag) {
        return (flags & flag) == flag;
	}

	public final void setFlag(char flag, boolean value) {
        if(value)
            flags |= flag;
        else
            flags &= ~flag;
	}
}
