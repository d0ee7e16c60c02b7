package formula;

final class BorderSpec extends BorderBase {
	
	public BorderSpec() {
		outBorder = 0;
		diagDown = 0;
		diagUp = 0;
		reserved = 0;
	}

	public BorderSpec(byte fOutBorder, char usDiagDown, char usDiagUp) {
		setFlags(fOutBorder, usDiagDown, usDiagUp);
		reserved = 0;
	}
	
}
