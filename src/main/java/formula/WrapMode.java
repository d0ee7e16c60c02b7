package formula;

/**
 * Wrap codes for a text frame (FrameProps.wrapMode), held like Constants. DEFAULT is the
 * automatic wrap of w:framePr.
 */
public enum WrapMode {
	;
	public static final int DEFAULT = TextWrap._dwt_auto.code;
}
