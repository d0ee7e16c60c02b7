/*
 * Maps an access-limit bit code to a constant, with a readable label for each; any code other than
 * 0, 2, 4 or 6 yields NOT_DEFINED.
 */
package com.pelvaro.mdx;

enum AccessLimit {
	NOT_DEFINED,
	NOT_ALLOWED,
	READ_ONLY,
	READ_WRITE;
	
	/**
	 * Indexed by ordinal(), so the order must follow the constant declarations.
	 */
	final static String labels[] = {"NotDefined", "NotAllowed", "ReadOnly", "ReadWrite"};
	public static AccessLimit fromCode(int code){
		AccessLimit accessLimit = NOT_DEFINED;
		switch (code){
		case 0:
			accessLimit = NOT_DEFINED;
			break;
		case 2:
			accessLimit = NOT_ALLOWED;
			break;
		case 4:
			accessLimit = READ_ONLY;
			break;
		case 6:
			accessLimit = READ_WRITE;
			break;
		}
		return accessLimit;
		
	}
	
	public String toString() {
		return labels[ordinal()];
	}
}
