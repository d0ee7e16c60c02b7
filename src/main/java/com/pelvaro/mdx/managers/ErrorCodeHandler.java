package com.pelvaro.mdx.managers;

/** The store of raised error codes behind ErrorCodeManager. */
interface ErrorCodeHandler {
	void setErrorCodes(int[] errors);

	boolean hasErrorCode(int id);

	void clearErrorCodes();

	void addErrorCode(int errorCode);

	void removeErrorCode(int errorCode);

	int[] getErrorCodes();
}
