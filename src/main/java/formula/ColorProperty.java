package formula;

/** 
 Color value
 
 */
public final class ColorProperty extends formula.DocumentLayoutHelper {
	/** 
	 Whether the packed value has all top eight bits set
	 
	 */
	public boolean isSystemColor = false;

	/** 
	 Red component
	 
	 */
	public byte red = 0;

	/** 
	 Green component
	 
	 */
	public byte green = 0;

	/** 
	 Blue component
	 
	 */
	public byte blue = 0;

	public boolean bit24 = false;

	public boolean bit25 = false;

	public boolean bit26 = false;

	public boolean bit27 = false;

	public boolean bit28 = false;

	/** 
	 Allocate resources for this object
	 
	 */
	public ColorProperty() {
		super();
		this.isSystemColor = false;
		this.red = 0;
		this.green = 0;
		this.blue = 0;
		this.bit24 = false;
		this.bit25 = false;
		this.bit26 = false;
		this.bit27 = false;
		this.bit28 = false;
	}

	/** 
	 Pack this object as an integer
	 
	 #  @return Packed data
	 */
	private int packInt() {
		int packed;
		if (this.isSystemColor) {
			packed = 0XFF000000;
		} else {
			packed = (this.red & 255) | ((this.green & 255) << 8) | ((this.blue & 255) << 16) | (this.bit24 ? 16777216 : 0) | (this.bit25 ? 33554432 : 0) | (this.bit26 ? 67108864 : 0) | (this.bit27 ? 134217728 : 0) | (this.bit28 ? 268435456 : 0);
		}
		return packed;
	}

	/** 
	 Extract encoded data from an integer
	 
	 #  @param number Packed data
	 */
	public final void setFromInt(int number) {
		this.isSystemColor = (number & -16777216) == 0XFF000000;
		if (!this.isSystemColor) {
			this.red = ((byte) (number));
			this.green = ((byte) ((number >>> 8) & 255));
			this.blue = ((byte) ((number >>> 16) & 255));
			this.bit24 = (number & 16777216) != 0;
			this.bit25 = (number & 33554432) != 0;
			this.bit26 = (number & 67108864) != 0;
			this.bit27 = (number & 134217728) != 0;
			this.bit28 = (number & 268435456) != 0;
		}

	}

	/** 
	 Read the packed color from a property record
	 
	 #  @param record Property record donor
	 */
	public final void readFrom(formula.TextPropertyRecord record) {
		this.setFromInt(record.length);
	}

	/** 
	 Write the packed color to a property record
	 
	 #  @param record Property record recipient
	 */
	public final void writeTo(formula.TextPropertyRecord record) {
		record.length = this.packInt();
	}

}
