/*
 * A distinct type that adds nothing to CharValueRecord3 apart from a default constructor.
 */
package formula;

final class EmptyRecord7 extends CharValueRecord3 {
	public EmptyRecord7() {
	}
}
