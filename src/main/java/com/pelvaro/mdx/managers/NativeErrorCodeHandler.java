package com.pelvaro.mdx.managers;

/** Error codes kept by the native MDX library (shared with its native hooks); used only once the library loaded. */
class NativeErrorCodeHandler implements ErrorCodeHandler {
	@Override
	public native void setErrorCodes(int[] errors);

	@Override
	public native boolean hasErrorCode(int id);

	@Override
	public native void clearErrorCodes();

	@Override
	public native void addErrorCode(int errorCode);

	@Override
	public native void removeErrorCode(int errorCode);

	@Override
	public native int[] getErrorCodes();
}
