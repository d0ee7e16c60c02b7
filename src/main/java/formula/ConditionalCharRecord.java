/*
 * Reads the base record and a dropped char, plus a dropped short when instance is 5; fixedSize
 * mirrors this, so instance 5 gives base plus 4 and any other value base plus 2.
 */
package formula;

// One char and an optional short (if instance is 5)
public final class ConditionalCharRecord extends SlideAtom {
    public ConditionalCharRecord() {
    }

    @Override
    public final void onReleased() {
    }

    @Override
	public final boolean readFrom(DataReader stream) {
        boolean baseOk=super.readFrom(stream);
        CurrencyData.readChar(stream);
        if(instance==5)
            CurrencyData.readShort(stream);
        return baseOk;
    }

    @Override
	public final int fixedSize() {
        int result=super.fixedSize()+2;
        if(instance==5)
            result+=2;
        return result;
    }
}
