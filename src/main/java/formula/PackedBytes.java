/*
 * Holds ten single-byte fields that are read from a byte source and written to a byte writer in
 * one fixed order, flag1 first and flag10 last. The two methods must therefore change together. A
 * new instance starts with flag1 at 2 and every other field at 0.
 */
package formula;

final class PackedBytes extends DocumentLayoutHelper {
	public byte flag1 = 0;
	public byte flag2 = 0;
	public byte flag3 = 0;
	public byte flag4 = 0;
	public byte flag5 = 0;
	public byte flag6 = 0;
	public byte flag7 = 0;
	public byte flag8 = 0;
	public byte flag9 = 0;
	public byte flag10 = 0;

	public PackedBytes() {
		flag1 = 2;
		flag2 = 0;
		flag3 = 0;
		flag4 = 0;
		flag5 = 0;
		flag6 = 0;
		flag7 = 0;
		flag8 = 0;
		flag9 = 0;
		flag10 = 0;

	}

	/**
	 * Reads the ten bytes one after another and returns true unconditionally, so the result says
	 * nothing about whether the reads succeeded.
	 */
	public final boolean readFrom(final ByteArraySource dataSource) {
		this.flag1 = CurrencyData.readByteFrom(dataSource);
		this.flag2 = CurrencyData.readByteFrom(dataSource);
		this.flag3 = CurrencyData.readByteFrom(dataSource);
		this.flag4 = CurrencyData.readByteFrom(dataSource);
		this.flag5 = CurrencyData.readByteFrom(dataSource);
		this.flag6 = CurrencyData.readByteFrom(dataSource);
		this.flag7 = CurrencyData.readByteFrom(dataSource);
		this.flag8 = CurrencyData.readByteFrom(dataSource);
		this.flag9 = CurrencyData.readByteFrom(dataSource);
		this.flag10 = CurrencyData.readByteFrom(dataSource);
		return true;
	}

	/**
	 * Writes the ten bytes in the same order readFrom reads them. After the first failed write the
	 * rest are skipped by short-circuit, and the method returns false.
	 */
	public final boolean matchesAll(final ByteArrayWriter destStream) {
		boolean matched = CurrencyData.writeByte(destStream, this.flag1);
		matched = (matched && CurrencyData.writeByte(destStream, this.flag2));
		matched = (matched && CurrencyData.writeByte(destStream, this.flag3));
		matched = (matched && CurrencyData.writeByte(destStream, this.flag4));
		matched = (matched && CurrencyData.writeByte(destStream, this.flag5));
		matched = (matched && CurrencyData.writeByte(destStream, this.flag6));
		matched = (matched && CurrencyData.writeByte(destStream, this.flag7));
		matched = (matched && CurrencyData.writeByte(destStream, this.flag8));
		matched = (matched && CurrencyData.writeByte(destStream, this.flag9));
		matched = (matched && CurrencyData.writeByte(destStream, this.flag10));
		return matched;
	}
}
