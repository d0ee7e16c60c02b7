/*
 * Adds nothing to CStringAtom beyond passing zero for both constructor values.
 */
package formula;

final class SoundEnvironmentAtom extends CStringAtom {
	public SoundEnvironmentAtom() {
		super((byte)0, (char)0);
	}
}
