package formula;

final class EmptyRecord6 extends CStringAtom {

	public EmptyRecord6() { super((byte)0, '\u0000');
	}

}
