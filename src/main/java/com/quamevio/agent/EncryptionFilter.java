/*
 * Encrypts or decrypts string values keyed by name, passing a value through unchanged when no
 * session key was given or when its key starts with a registered prefix or ends with a registered
 * suffix. Exemptions may be added at any time, since each list is locked while read or changed,
 * and calls on the shared cipher object are serialised on it.
 */
package com.quamevio.agent;

import java.util.Enumeration;
import java.util.Vector;

import com.quamevio.crypto.CryptoAdaptor;

public class EncryptionFilter {
	private CryptoAdaptor encryptor;
	private Vector suffixes;
	private Vector prefixes;
	
	public EncryptionFilter(String sessionEncryptionKey) {
		if (sessionEncryptionKey != null) {
			encryptor = new CryptoAdaptor();
			encryptor.initialize("AES_CFB8", sessionEncryptionKey);
		}
		suffixes = new Vector();
		prefixes = new Vector();
	}
	
	public void addPrefixExemption(String prefix) {
		synchronized(prefixes) {
			prefixes.addElement(prefix);
		}
	}
	
	public void addSuffixExemption(String suffix) {
		synchronized(suffixes) {
			suffixes.addElement(suffix);
		}
	}
	
 	public String encrypt(String key, String value) {
        if (isFilterable(key)) {
        	// isFilterable is true only when encryptor is non-null, so this lock never sees null.
        	synchronized(encryptor) {
        		value = encryptor.encrypt(value);
        	}
        }
        return value;
	}
	
	public String decrypt(String key, String value) {
        if (isFilterable(key)) {
        	synchronized(encryptor) {
        		value = encryptor.decrypt(value);
        	}
        }
        return value;
	}
	
	private boolean isFilterable(String key) {
		return isNotExempt(key);
	}
	
	// Without an encryptor nothing is filtered.
	private boolean isNotExempt(String key) {
		if (encryptor != null) {
			Enumeration items;
	        
			synchronized(prefixes) {
				items = prefixes.elements();
				
				while(items.hasMoreElements()) {
		            // Example: with prefix "sys." registered, key "sys.pass" returns false and
		            // passes through, while "user.pass" with no matching suffix reaches return
		            // true.
		            if (key.startsWith((String) items.nextElement()))
		                    return false;
		        }
			}
	        
			synchronized(suffixes) {
				items = suffixes.elements();
				
				while(items.hasMoreElements()) {
					if (key.endsWith((String) items.nextElement()))
						return false;
				}
			}
			return true;
		}

		return false;
	}
}
