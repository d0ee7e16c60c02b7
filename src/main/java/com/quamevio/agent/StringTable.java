/*
 * Hashtable whose Object-typed overrides turn keys, and for put also values, into strings with
 * toString before delegating, so a null argument throws NullPointerException. The String-typed
 * methods pass their arguments straight through.
 */
package com.quamevio.agent;

import java.util.Hashtable;

public class StringTable extends Hashtable implements Cloneable {
	
private static final long serialVersionUID = 1L;

	public boolean contains(Object value) {
		return super.contains(value.toString());
	}
	
	public boolean hasString(String value) {
		return super.contains(value);
	}
	
	public boolean containsKey(Object key) {
		return super.containsKey(key.toString());
	}
	
	public boolean hasKey(String key) {
		return super.containsKey(key);
	}
	
	public Object get(Object key) {
		return super.get(key.toString());
	}
	
	public String getString(String key) {
		return (String) super.get(key);
	}
	
	public Object put(Object key, Object value) {
		// Example: put(Integer 5, Integer 7) stores "5" to "7", and get(5) then finds it.
		return super.put(key.toString(), value.toString());
	}
	
	public String putString(String key, String value) {
		return (String) super.put(key, value);
	}
	
	public Object remove(Object key) {
		return super.remove(key.toString());
	}
	
	public String removeString(String key) {
		return (String) super.remove(key);
	}
}
