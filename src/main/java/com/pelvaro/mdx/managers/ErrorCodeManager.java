/*
 * Keeps a set of integer error codes behind static methods that hand almost every call to one
 * shared handler. The handler is chosen once, when the class loads: a native-backed handler if all
 * three native libraries load, otherwise a fallback handler. Callers add, remove, replace, query
 * or read the codes, and can get them back as a sorted list. logErrorCodes writes a list of codes,
 * with per-code details from PolicyManager, to the log.
 */
package com.pelvaro.mdx.managers;

import android.util.Log;

import com.pelvaro.worx.sdk.CtxLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ErrorCodeManager {

	/**
	 * Chosen when the class loads (see loadNativeLibrary).
	 */
	private static ErrorCodeHandler handler  = null;

	static {
		loadNativeLibrary();
	}
	
	static public void loadNativeLibrary()
	{
		// Any of the three loads failing lands in the catch, so the handler is never left null
		// after class loading.
		try {
			System.loadLibrary("log4cpp");
			System.loadLibrary("ctxlog");
			System.loadLibrary("MDX");
			handler = new NativeErrorCodeHandler();
		}
		catch (UnsatisfiedLinkError e) {
			Log.wtf("MDX-ErrorCodes", "Failed to find library.", e);
			handler = new FallbackErrorCodeHandler();
		}
	}
	
	/**
	 * A true flag adds the code and a false flag removes it.
	 */
	static public void reportError(int errorCode, boolean details){
		if (details)
		{
			addErrorCode(errorCode);
		}
		else
		{
			removeErrorCode(errorCode);
		}
	}
	
 	static public void replaceErrorCodes(List<Integer> errors)
	{
		// Clearing first means the set afterwards holds exactly the given codes.
		clearErrorCodes();
		
		for(Integer error : errors)
		{
			addErrorCode(error);
		}
	}

 	public static void setErrorCodes(int[] errors){
		handler.setErrorCodes(errors);
	}
 	
 	public static void setErrorCodesFromArray(Integer[] errors){
 		// Each element is unboxed in the loop, so a null element throws NullPointerException
 		// before any code is set.
 		int[] copy = new int[errors.length];
 		int index = 0;
 		for (int error: errors) {
 			copy[index++] = error;
 		}
		setErrorCodes(copy);
	}
	
 	public static boolean hasErrorCode(int id)
 	{
 		return handler.hasErrorCode(id);
 	}
	
	public static void clearErrorCodes() {
		handler.clearErrorCodes();
	}

	public static void addErrorCode(int errorCode){
		handler.addErrorCode(errorCode);
	}
	
	public static void logErrorCodes(List<Integer> codes){
		// For codes [3, 7] the header line is "ErrorCodes = 3 7", followed by the details for each
		// code; an empty list only writes a debug line.
		if(codes.size()>0){
			StringBuilder data = new StringBuilder();
			Iterator<Integer> i = codes.iterator();
			data.append("ErrorCodes =");
			while(i.hasNext()){
				data.append(" ");
				data.append(i.next());
			}
			data.append("\n");
			for(int code : codes){
				PolicyManager.getInstance().appendErrorCodeDetails(data, code);
			}
			CtxLog.Warning("MDX-ErrorCodes", data.toString());
		}else{
			CtxLog.Debug1("MDX-ErrorCodes", "No ErrorCodes");
		}
	}

	/** Removes each of the given codes. */
	public static void updateErrorCodes(List<Integer> codes) {
		for (int code : codes) {
			removeErrorCode(code);
		}
	}

	public static void removeErrorCode(int errorCode) {
		handler.removeErrorCode(errorCode);
	}

	public static int[] getErrorCodes(){
		return handler.getErrorCodes();
	}
	
	public static List<Integer> getErrorCodeList(){
		List<Integer> errors = new ArrayList<Integer>();
		int[] errorCodes = getErrorCodes();
		// Sorts ascending in place, so {9, 2, 5} becomes the list [2, 5, 9].
		Arrays.sort(errorCodes);
		for (int value : errorCodes) {
			errors.add(value);
		}
		return errors;
	}
}
