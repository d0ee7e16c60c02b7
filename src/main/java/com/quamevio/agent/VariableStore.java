package com.quamevio.agent;

import java.util.Enumeration;

import com.quamevio.support.TraceLog;

/**
 * Keeps variables under "prefix.attr" keys in separate tables: last received, local, default and,
 * while master, master values. A local or master value is sent only when it differs from the last
 * received copy.
 */
public class VariableStore {
	private String prefix = null;
	private StringTable receivedVars = new StringTable();
	/*
	 * Our local variable values, keyed by variable names with the local prefix.
	 */
	private StringTable localVars = new StringTable();
	private StringTable defaultVars = new StringTable();

	/*
	 * Master's variables when we're master. Otherwise null.
	 * Keyed by variable names with the "master." prefix.
	 */
	private StringTable masterVars = null;
	private boolean isMaster = false;
	
	private EncryptionFilter encryptor;
	
	/**
	 * Registers encryption filter.
	 */
	public VariableStore(EncryptionFilter encryptor) {
		this.encryptor = encryptor;
	}
	
	/**
	 * Sets prefix at runtime.  Should only be set once.
	 */
	public void setPrefix(String newPrefix) {
		// Later calls are logged and ignored. Until set, local keys are built as "null.attr".
		if (this.prefix == null) {
			this.prefix = newPrefix.toLowerCase();
		} else {
			TraceLog.e("Attempt to set vars.setPrefix twice!");
		}
	}
	
	/**
	 * Sets default value of a variable.
	 */
	public void setDefault(String prefix, String attr, String value) {
		defaultVars.putString(prefix.toLowerCase() + "." + attr, value);
	}
	
	/**
	 * Switches master status.
	 */
	public void setMaster(boolean master) {
		if (master != isMaster) {
			isMaster = master;
			if (master) {
				TraceLog.debug("Becoming master");
				masterVars = new StringTable();
				// Seeds master values from received ones, so nothing counts as changed right after
				// becoming master.
				Enumeration iter = receivedVars.keys();
				String varWithPrefix;
				while (iter.hasMoreElements()) {
					varWithPrefix = (String)iter.nextElement();
					if (varWithPrefix.startsWith("master.")) {
						masterVars.putString(varWithPrefix, receivedVars.getString(varWithPrefix));
					}
				}
			} else {
				TraceLog.debug("Ceasing to be master");
				// Dropping the table discards master changes not yet sent.
				masterVars = null;
			}
		}
	}
	
	/**
	 * Sets variable using one-dimensional variable space. 
	 */
	public void setVar(String attr, String value) {
		// An unknown name is logged but still stored, so it will be sent.
		if (!localVars.hasKey(prefix + "." + attr)) {
			TraceLog.e("Setting non-existent variable: " + prefix + "." + attr + " to " + value);			
		}
		localVars.putString(prefix + "." + attr, value);
	}
	
	/**
	 * Sets a master variable while we're master.
	 */
	public void setMasterVar(String attr, String value) {
		if (masterVars != null) {
			if (!masterVars.hasKey("master." + attr)) {
				TraceLog.e("Setting non-existent variable: master." + attr + " to " + value);
			}
			masterVars.putString("master." + attr, value);
		} else {
			TraceLog.e("Setting master variable while not master!");
		}
	}
	
	/**
	 * Retrieves variable using two dimensional name (prefix and variable name). 
	 * The prefix is "master" when accessing master variables.
	 * Also supports default variables (only two-dimensional).
	 */
	public String getVar(String datePrefix, String attr) {
		String var;
		// Only the prefix is lower-cased; attr stays case-sensitive. Our own prefix is checked
		// before "master".
		datePrefix = datePrefix.toLowerCase();
		String varWithPrefix = datePrefix + "." + attr;
		if (datePrefix.equals(prefix)) {
			var = localVars.getString(varWithPrefix);
		} else if (isMaster && "master".equals(datePrefix)) {
			// masterVars is non-null whenever isMaster is true, because setMaster sets both
			// together.
			var = masterVars.getString(varWithPrefix);
		} else {
			var = receivedVars.getString(varWithPrefix);
		}
		
		if (var == null) {
			var = defaultVars.getString(varWithPrefix);
		}
		
		if (var == null) {
			if (!varWithPrefix.startsWith("commsrv.type") && !varWithPrefix.equals(prefix + ".state")) {
				TraceLog.debug("Fetching unknown variable: " + varWithPrefix);
			}
			// Missing values come back as "", never null, so callers cannot tell unset from empty.
			var = "";
		}
		
		return var;
	}
	
	/**
	 * Returns a variable from the local prefix space.
	 */
	public String getLocalVar(String attr) {
		return getVar(prefix, attr);
	}
	
	/**
	 * Returns a master variable.
	 */
	public String getMasterVar(String attr) {
		return getVar("master", attr);
	}
	
	/**
	 * Notifies us that we have received variables.
	 */
	public void receiveVars(VarMessage message) {
		while (message != null) {
			String varWithPrefix = message.name;
			
			int dotIdx = varWithPrefix.indexOf('.');
			// "a.b" passes; ".b", "a." and "ab" are rejected and logged.
			if (dotIdx > 0 && dotIdx < varWithPrefix.length()-1) {
				// Well-formed var
				TraceLog.debug("RCV " + varWithPrefix + "<-" + message.value);
				
				// Decrypt any filterable encrypted data.
                if (this.encryptor != null) {
                    // Decrypted in place, so the stored value and the message both hold plaintext.
                    message.value = this.encryptor.decrypt(message.name, message.value);
                } else {
                    TraceLog.debug("this.encryptionFilter is null");
                }
                
				// Save the variable value, checking for master changes
   	            receivedVars.putString(varWithPrefix, message.value);
				// Received values are always recorded. Local and master copies are seeded only
				// when absent, so an unsent local edit survives and is still sent.
				if (varWithPrefix.startsWith(prefix + ".")) {
					if (!localVars.hasKey(varWithPrefix)) {
						localVars.putString(varWithPrefix, message.value);						
					}
				} else if (this.isMaster) {
					if (varWithPrefix.startsWith("master.")) {
						if (!masterVars.hasKey(varWithPrefix)) {
							masterVars.putString(varWithPrefix, message.value);
						}
					}
				}
				
			} else {
				TraceLog.e("Got var with bad name: " + varWithPrefix);
			}
			
			// Advance to next message.
			message = message.next;
		}
	}
	
	/**
	 * Returns the changed local and master variables as a URL-encoded
	 * request body, or null if nothing changed.
	 */
	public String formRequest() {
		// Stays null when nothing changed. Each entry after the first is joined with "&", e.g.
		// "p.a=1&p.b=2".
		String body = null;
		String value;
		String varWithPrefix;

		// Add local variables 
        Enumeration iter = localVars.keys();
        while (iter.hasMoreElements()) {
        	varWithPrefix = (String)iter.nextElement();
			
        	if (!varWithPrefix.startsWith(prefix + ".")) {
        		TraceLog.e("formRequest about to send- " + varWithPrefix);
        	}
        	value = localVars.getString(varWithPrefix);

        	// Only create an entry for changed values
        	if (!value.equals(receivedVars.getString(varWithPrefix))) {
        		// Encrypt any filterable data.
                if (this.encryptor != null) {
                    value = this.encryptor.encrypt(varWithPrefix, value);
                } else {
                    TraceLog.debug("this.encryptionFilter is null");
                }

                // Add an ampersand for subsequent values.
	        	if (body != null) {
	        		varWithPrefix = body + "&" + varWithPrefix;
	        	}
	        	
	        	body = varWithPrefix + "=" + Agent.urlEncode(Agent.utf8Encode(value));
        	}
        }

		// Add master variables
        if (masterVars != null) {
        	iter = masterVars.keys();
        	while (iter.hasMoreElements()) {
        		varWithPrefix = (String)iter.nextElement();

        		if (!varWithPrefix.startsWith("master.")) {
            		TraceLog.e("formRequest about to send: " + varWithPrefix);
            	}
            	
            	value = masterVars.getString(varWithPrefix);

            	// Only create an entry for changed values
            	if (!value.equals(receivedVars.getString(varWithPrefix))) {
            		// Encrypt any filterable data.
	                if (this.encryptor != null) {
	                    value = this.encryptor.encrypt(varWithPrefix, value);
	                } else {
	                    TraceLog.debug("this.encryptionFilter is null");
	                }

	                // Add an ampersand for subsequent values.
		        	if (body != null) {
		        		varWithPrefix = body + "&" + varWithPrefix;
		        	}

		        	// Master values are only URL-encoded, not UTF-8 encoded.
		        	body = varWithPrefix + "=" + Agent.urlEncode(value);
            	}
        	}
        }

        return body;
	}
	
	/**
	 * Predicate for a local variable not having changed since
	 * we last received it.
	 */
	public boolean isLocalUnchanged(String varName) {
		String varWithPrefix = prefix + "." + varName;
		// False when the local value was never set.
		return localVars.getString(varWithPrefix) != null
			&& localVars.getString(varWithPrefix).equals(receivedVars.getString(varWithPrefix));
	}
	
}
