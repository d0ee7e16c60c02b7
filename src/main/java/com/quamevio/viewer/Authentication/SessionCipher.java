/*
 * Holds the session key and an AES_CFB8 adaptor built from it; encrypt and decrypt return their
 * input unchanged until startCipher has created the adaptor.
 */
package com.quamevio.viewer.Authentication;

import com.quamevio.crypto.CryptoAdaptor;

public class SessionCipher
{
	protected CryptoAdaptor cipher = null;
	protected String key = "";
	
	public String getKey()
	{
		return key;
	}
	
	StatusCode startCipher(String k)
	{
		// Each call replaces the key and builds a new adaptor, discarding any earlier cipher
		// state.
		key = k;
		cipher = new CryptoAdaptor();
		cipher.initialize("AES_CFB8", key);
		return new StatusCode(2000);
	}
	
    String encrypt(String data)
    {
        String result = data;
        if (cipher != null)
        {
            result = cipher.encrypt(data);
        }
        return result;
    }
    
    String decrypt(String data)
    {
        String result = data;
        if (cipher != null)
        {
            result = cipher.decrypt(data);
        }
        return result;


    }
    String fetchKey(long ds)
    {
    	return null;
    }
}
