/*
 * Pulls session data out of a SAML response by acting as its own SAX handler. The constructor
 * parses the XML at once, collecting the text of Status, SubDomain, AccessToken and NameID and the
 * expiry on Conditions. When the outer document ends, the AccessToken text is Base64-decoded and
 * parsed as XML by this same handler, so values found in that inner document overwrite those from
 * the outer one. Parse failures are logged rather than thrown and leave the affected fields null,
 * in which case isTokenValid reports false.
 */
package com.seltaren.airtop.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.seltaren.log.Log2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SamlParser extends DefaultHandler {
	
	private static final String LOG_PREFIX = "MDXDataSAML:";
	private static final int BUFFER_SIZE = 256;
    private static String SUBDOMAIN_TAG = "SubDomain";
    private static String ACCESS_TOKEN_TAG = "AccessToken";
    private static String NAME_ID_TAG = "NameID";
    private static String STATUS_TAG = "Status";
    private static String CONDITIONS_TAG = "Conditions";
    private static String NOT_ON_OR_AFTER_TAG = "NotOnOrAfter";
    private static String NOT_BEFORE_TAG = "NotBefore";
    
    // parse status
    private boolean documentEnded = false;
	/**
	 * Reused for every element: startElement clears it and characters fills it, so endElement sees
	 * only the text that came after the latest start tag.
	 */
	private StringBuilder textBuffer = new StringBuilder(BUFFER_SIZE);
	
	//parsed data points
	private String status;
	private String subDomain;
	private String accessToken;
	private String nameId;
	private Long expiration;
	
    /**
     * Parsing finishes before the constructor returns; a null or empty response leaves every field
     * null.
     */
    public SamlParser(Context context, String samlResponse){
	        parseString(samlResponse);
	   }
    
    public String getStatus() {
    	return status;
    }
    
    public String getSubDomain() {
    	return subDomain;
    }
    
    public String getAccessToken() {
    	return accessToken;
    }
    
    public String getNameId() {
    	return nameId;
    }
    
    public Long getExpiration() {
    	return expiration;
    }
    
    private void parseString(String xml) {
        if (!TextUtils.isEmpty(xml)) {
        	// getBytes uses the platform default charset.
        	parseBytes(xml.getBytes());
         }
    }
    
    private void parseBytes(byte[] buf) { 
        if (buf != null) {
        	InputStream inputStream = null;
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // With namespace awareness, localName is the element name without its prefix, so
                // "saml:NameID" arrives as "NameID" and matches NAME_ID_TAG.
                factory.setNamespaceAware(true);
                // Do not resolve external entities
                try {
                    // A parser that does not support these features throws; the inner catch
                    // absorbs that, and parsing goes on with the parser's defaults.
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception e) {
                    // parser does not support these features
                }
                SAXParser parser = factory.newSAXParser();
                inputStream = new ByteArrayInputStream(buf);
                // The parser calls back into this object's handler methods, which fill the fields.
                parser.parse(inputStream, this);
            } catch (SAXException e) {
            	Log2.error(LOG_PREFIX + "SAXException: " + ErrorMessages.getStackTraceString(e));
            } catch (ParserConfigurationException e) {
            	Log2.error(LOG_PREFIX + "ParserConfigurationException: " + ErrorMessages.getStackTraceString(e));
            } catch (IOException e) {
            	Log2.error(LOG_PREFIX + "IOException: " + ErrorMessages.getStackTraceString(e));
            }
        }
    }
    

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		textBuffer.setLength(0);
        // The element name is compared without regard to case. Only the NotOnOrAfter attribute
        // sets expiration, and a value that parseDate rejects leaves expiration as it was.
        if (CONDITIONS_TAG.equalsIgnoreCase(localName)) { 
           if(attributes != null && attributes.getValue(NOT_ON_OR_AFTER_TAG) != null) {
        	    String time = attributes.getValue(NOT_ON_OR_AFTER_TAG);
        	    try{
        	    	// Stored as epoch milliseconds.
        	    	this.expiration=parseDate(time).getTime();
        	    
	        	    Log2.debug(LOG_PREFIX + "Saml Token Validity : " + formatTimestamp(this.expiration));
	        	    Log2.debug(LOG_PREFIX + "Saml NotOnOrAfter: " + time);
	        	    Log2.debug(LOG_PREFIX + "Saml NotBefore: " + attributes.getValue(NOT_BEFORE_TAG));
        	    } catch (ParseException e) {
                	Log2.error(LOG_PREFIX + "IOException: " + ErrorMessages.getStackTraceString(e));
                }
           } 
        }
	}

   
	@Override
	public void characters(char[] ch, int start, int length) {
		textBuffer.append(ch, start, length);
	}
    
	@Override
	public void endElement(String uri, String localName, String qName) {
		// Each matching element takes the buffered text as it is, untrimmed, and a later element
		// with the same name overwrites the earlier value.
		if(STATUS_TAG.equalsIgnoreCase(localName)) {
			this.status = textBuffer.toString();
		} else if (SUBDOMAIN_TAG.equalsIgnoreCase(localName)) {
			this.subDomain = textBuffer.toString();
		}else if (ACCESS_TOKEN_TAG.equalsIgnoreCase(localName)) {
			this.accessToken = textBuffer.toString();
		} else if (NAME_ID_TAG.equalsIgnoreCase(localName)) {
			this.nameId = textBuffer.toString();
		} 
	}
	
	@Override
	public void endDocument() {
		// The flag lets the nested parse below start only once: its own endDocument finds
		// documentEnded already true and stops, which ends the recursion.
		if (!documentEnded) {
			documentEnded = true;
			if (!TextUtils.isEmpty(accessToken)) {
				// Base64 flag 0 is DEFAULT, which accepts padded and line-wrapped input.
				parseBytes(Base64.decode(accessToken,0));
			}
		}
	}
	
	/**
	 * Accepts only UTC timestamps that carry milliseconds. The trailing "Z" becomes "+0000" so
	 * that the Z pattern letter can parse it; for example, "...T10:15:30.250Z" becomes
	 * "...T10:15:30.250+0000". A value without the trailing Z, or without milliseconds, throws
	 * ParseException.
	 */
	private static Date parseDate(String date) throws ParseException { 
        SimpleDateFormat dfmt = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        if (!date.endsWith("Z")) 
            throw new ParseException("Invalid date format", 
                            date.length()-1);
        else
        	date = date.substring(0, date.length()-1) + "+0000";
        
        return dfmt.parse(date);
    }
	
	/**
	 * Renders the time in the device's default time zone through Date.toString, for the log lines
	 * above.
	 */
	public static String formatTimestamp(long timestamp) {
		  Calendar calendar = Calendar.getInstance();
		  calendar.setTimeInMillis(timestamp);
		  return  calendar.getTime().toString();
    }
	
	/**
	 * Valid only when NameID, SubDomain and AccessToken are all non-empty and expiration is set
	 * and still in the future; an expiration equal to the current time already counts as invalid.
	 */
	public boolean isTokenValid() {
		if (TextUtils.isEmpty(this.nameId) || TextUtils.isEmpty(this.subDomain) || TextUtils.isEmpty(this.accessToken) || this.expiration == null || this.expiration <= System.currentTimeMillis()) {
			return false;
		} else {
			return true;
		}
	}
       
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(BUFFER_SIZE);
		sb.append(" [SubDomain : " + this.subDomain + "] \n");
		sb.append(" [User ID : " + this.nameId + "] \n");
		sb.append(" [SAML TOKEN : " + this.accessToken + "] \n");
		return sb.toString();
	}
}
