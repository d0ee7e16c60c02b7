/*
 * Maps integer codes 0 to 3 to pane constants; fromCode returns the matching constant and falls
 * back to REVTPNNBOTRIGHT otherwise.
 */
package formula;

public enum RevisionPane
{
	REVTPNNBOTRIGHT(0), REVTPNNTOPRIGHT(1), REVTPNNBOTLEFT(2), REVTPNNTOPLEFT(3);

	final int code;

	RevisionPane(final int code)
	{
		this.code = code;
	}

	public static RevisionPane fromCode(final int code)
	{
		RevisionPane be1 = RevisionPane.REVTPNNBOTRIGHT;
		for (final RevisionPane be : values()) {
			if (be.code == code) {
				be1 = be;
				break;
			}
		}
		return be1;
	}
}
