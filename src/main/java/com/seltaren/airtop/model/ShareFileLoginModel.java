package com.seltaren.airtop.model;

import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.FileInfo;
import com.seltaren.log.Log2;

import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Instantiates credential helper class and saves domain info as well as authorization
 * code provided as a part of URL.
 *
 */
public class ShareFileLoginModel {
	private static ShareFileLoginModel instance = null;
	
	/** {@link com.seltaren.log.Log2} tag for debugging */
	private String logTag = "ShareFileLoginModel:";
	
	/** Authorization code received in URL response */
	private String authCode = null;
	
	/** ShareFile callback URL */
	private String callbackUrl = null;
	
	/** ShareFile credential helper instance */
	private FileInfo helper = new FileInfo();
	
	/** ShareFile user subdomain */
	private String subdomain = "";
	
	/** ShareFile app co-branding domain */
	private String appCp = "";
	
	/** ShareFile api co-branding domain */
	private String apiCp = "";
	
	/**
	 * Returns singleton instance of ShareFileLoginModel class.
	 */
	public static ShareFileLoginModel getInstance() {
		if(instance == null) {
			instance = new ShareFileLoginModel();
		}
		
		return instance;
	}
	
	/**
	 * Parses the given url and find "code" string in it, which may be later
	 * used as authorization code.
	 * @param valToParse - URL to parse
	 * @param theCode - authorization code
	 */
	public void parseCode(String valToParse, String theCode) {
		// A non-empty URL always wins over theCode. The code runs from "code=" to the next "&",
		// or to the end of the URL; a URL without "code=" leaves the previous authCode in place.
		// The end index is found in the remainder and shifted by marker. For example,
		// "x?code=abc&s=1" gives marker 7 and end 3 + 7 = 10, so the code is "abc".
		if(valToParse.length() > 0) {
			String code = "code=";
			int start = valToParse.indexOf(code);
			if(start >= 0) {
				int marker = start + code.length();
				String val = valToParse.substring(marker);
				int end = val.indexOf("&");
				String auth = end >= 0 ? valToParse.substring(marker, end + marker) : val;
				authCode = auth;
			}
		} else {
			// An empty or null theCode leaves the previous authCode in place.
			if(theCode != null && theCode.length() > 0) {
				authCode = theCode;
			}
		}
	}
	
	/**
	 * Parses the url and finds authorization code and domain within it.
	 * @param theUrlString
	 */
	public void parseUrl(String theUrlString) {
		// The empty second argument means an empty URL keeps the current authCode.
		parseCode(theUrlString, "");
		parseDomain(theUrlString);
	}
	
	/**
	 * Parses URL and extracts subdomain, appcp and apicp for the sharefile as 
	 * those names are present in query  parameters.
	 * @param theUrlString URL to parse from
	 */
	private void parseDomain(String theUrlString) {
		try {
			URI uri = new URI(theUrlString);
			// Query values are decoded as UTF-8. Names match case-insensitively, and a repeated
			// name overwrites the earlier value. If parsing throws, fields already set in this
			// loop keep their new values.
			List<NameValuePair> params = URLEncodedUtils.parse(uri, "UTF-8");
			for (NameValuePair param : params) {
				// only the name is printed, values may hold the authorization code
				System.out.println(param.getName());

				if(param.getName().equalsIgnoreCase("subdomain")) {
					subdomain = param.getValue();
				} else if(param.getName().equalsIgnoreCase("appcp")) {
					appCp = param.getValue();
				} else if(param.getName().equalsIgnoreCase("apicp")) {
					apiCp = param.getValue();
				}
			}
		} catch (Exception e) {
			Log2.error(logTag + ": parseDomain: Error while parsing URL to get domain");
		}
	}
	
	/**
	 * Clears authorization code, user subdomain, app co-branding and api co-branding properties. 
	 */
	public void reset() {
		// callbackUrl is left unchanged.
		authCode = null;
		subdomain = "";
		appCp = "";
		apiCp = "";
	}
	
	/**
	 * Sets callback URL to access when completing ShareFile authorization.
	 * @param theUrl URL to set
	 */
	public void setCallbackUrl(String theUrl) {
		callbackUrl = theUrl;
	}
	
	/**
	 * Returns authorization code.
	 */
	public String getAuthCode() {
		return authCode;
	}
	
	/**
	 * Returns ShareFile credential helper instance.
	 */
	public FileInfo getHelper() {
		// Reads the credentials from AppPreferences, not from the helper field.
		return AppPreferences.getShareFileCredentials();
	}
	
	/**
	 * Returns user subdomain value.
	 */
	public String getSubdomain() {
		return subdomain;
	}
	
	/**
	 * Returns app co-branding value.
	 */
	public String getAppCp() {
		return appCp;
	}
}
