/*
 * Reads the base record, a char kept in letter and a short that is read and dropped; fixedSize
 * adds four bytes for the pair.
 */
package formula;

// One char, one short
public final class CharShortRecord extends SlideAtom {
    public char letter;

    public CharShortRecord() {
        letter='\0';
    }

    @Override
    public final void onReleased() {
    }

    @Override
	public final boolean readFrom(DataReader reader) {
        boolean baseOk=super.readFrom(reader);
        letter=CurrencyData.readChar(reader);
        CurrencyData.readShort(reader);
        return baseOk;
    }

    @Override
	public final int fixedSize() {
        return super.fixedSize()+2+2;
    }
}
