/*
 * Holds a mutable pair of doubles, x and y, that are set together, copied field by field onto
 * another pair, and read or written as two consecutive doubles with x first.
 */
package formula;

public final class CoordinatePair extends DocumentLayoutHelper {
	public double positionX = 0.0;
	public double positionY = 0.0;

	@Override
	public final void onReleased() {
	}

	public final void setPosition(double parameter, double position) {
		positionX = parameter;
		positionY = position;
	}

	public final void copyPositionTo(CoordinatePair obj) {
		(((CoordinatePair) obj).positionX) = positionX;
		(((CoordinatePair) obj).positionY) = positionY;
	}

	/**
	 * Reads x then y, the same order writeTo uses, and returns true whatever the reader produced.
	 */
	public final boolean readFrom(DataReader reader) {
		positionX = CurrencyData.readDouble(reader);
		positionY = CurrencyData.readDouble(reader);
		return true;
	}

	public final boolean writeTo(BinaryOutput writer) {
		// The second write runs only if the first succeeded, so the result is false as soon as
		// either write fails.
		return CurrencyData.writeDouble(writer, positionX)
				&& CurrencyData.writeDouble(writer, positionY);
	}

	public CoordinatePair() {
		positionX = 0.0;
		positionY = 0.0;
	}
}
