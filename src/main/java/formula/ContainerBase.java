package formula;

/**
 * Record whose body is written by matchBody; the header and the body length are handled by
 * LineStyle.
 */
class ContainerBase extends LineStyle {

	public ContainerBase(byte version, char instance, char recordType) {
		super(version, instance, recordType);
	}

	@Override
	public boolean writeBody(ByteArrayWriter out, IdCounter counter) {
		return matchBody(out, counter);
	}

	public boolean matchBody(ByteArrayWriter out, IdCounter counter) {
		return true;
	}
}
