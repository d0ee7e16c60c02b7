/*
 * Holds nine character-sized style and spacing values for one text record and moves them between a
 * DataReader and a BinaryOutput in one fixed order. readFrom and writeTo must keep the same field
 * order, and variant in fifth place uses the readChar2 and writeCharAlias pair instead of the
 * plain calls.
 */
package formula;

final class CharStyleRecord extends TextNode {
    private char styleA;
	private char styleB;
	private char sizeC;
	private char sizeD;
	private char variant;
	private char spacingE;
	private char spacingH;
	private char spacingI;
	private char spacingJ;

	public final void setE(char value) {
        spacingE = value;
    }

	public final void setI(char value) {
        spacingI = value;
    }

	public CharStyleRecord() {
		variant = '\0';
	}

	@Override
	public final void onReleased(){

    }

	/**
	 * Sets all nine fields to fixed presets, so a record can be written without having been read
	 * first.
	 */
	public final void initDefaults(char alef, char bet, char ayin, char dalet, char lamed, char nun, char nun_sofit, char pe, char resh) {
        styleA = '\0';
        styleB = '\0';
        sizeC = '\u6400';
        sizeD = '\u391c';
        spacingE = '\0';
        spacingH = '\0';
        spacingI = '\1';
        spacingJ = '\u01f4';
        variant = '8';
	}

	@Override
	public final boolean readFrom(CharCode code, DataReader decoder, int size) {
        styleA = CurrencyData.readChar(decoder);
        styleB = CurrencyData.readChar(decoder);
        sizeC = CurrencyData.readChar(decoder);
        sizeD = CurrencyData.readChar(decoder);
        variant = CurrencyData.readChar2(decoder);
        spacingE = CurrencyData.readChar(decoder);
        spacingH = CurrencyData.readChar(decoder);
        spacingI = CurrencyData.readChar(decoder);
        spacingJ = CurrencyData.readChar(decoder);
        return true;
	}

	@Override
	public final int getLength(CharCode converter) {
        // The length is constant because the field count never changes; in FlagRecord5 five fields
        // give 10 and nine give 18.
        return 18;
	}

	@Override
	public final boolean writeTo(CharCode converter, BinaryOutput visitor) {
		// The && chain returns false at the first write that fails, and the fields after it are
		// not written.
		return CurrencyData.writeChar(visitor, styleA) &&
	    CurrencyData.writeChar(visitor, styleB) &&
	    CurrencyData.writeChar(visitor, sizeC) &&
	    CurrencyData.writeChar(visitor, sizeD) &&
	    CurrencyData.writeCharAlias(visitor, variant) &&
	    CurrencyData.writeChar(visitor, spacingE) &&
	    CurrencyData.writeChar(visitor, spacingH) &&
	    CurrencyData.writeChar(visitor, spacingI) &&
	    CurrencyData.writeChar(visitor, spacingJ);
	}
}
