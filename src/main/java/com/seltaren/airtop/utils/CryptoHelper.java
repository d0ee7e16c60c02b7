/*
 * Handles an RSA key pair kept in the Android keystore and provides standalone AES helpers.
 * getInstance builds the singleton, sets the key alias to the app package name and loads the
 * "AndroidKeyStore". createKeyPair generates an RSA pair under that alias on a background task,
 * and getPrivateKey2 and getPublicKey2 read it back for encryptWithPublicKey and
 * decryptWithPrivateKey. All ciphertext is exchanged as Base64 without padding or line breaks, so
 * each decrypt method expects text in exactly that form. The AES pair are static and do not touch
 * the keystore.
 */
package com.seltaren.airtop.utils;

import android.os.AsyncTask;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import citrix.android.app.Application;
import citrix.android.content.Context;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.log.Log2;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class CryptoHelper {
	private static final String LOG_TAG = "KeyStoreHelper : "; 
	private static String keyAlias = null;
	private static CryptoHelper instance = null;
	/**
	 * Stays null if loading fails in getInstance; the key getters then catch the resulting
	 * exception and return null.
	 */
	private static KeyStore keyStore = null; 

	/**
	 * volatile because the background task writes the flag and the calling thread reads it.
	 */
	private volatile boolean keyPairCreated = false;

	public static CryptoHelper getInstance() {
		if (instance == null) {
			instance = new CryptoHelper();
			// The package name serves as the key alias, so the app works with a single named key
			// pair.
			keyAlias = Context.getPackageName(Application.getApplicationContext(GoToMyPCApplication.getInstance()));
			//Get the keystore instance
			try {
				keyStore = KeyStore.getInstance("AndroidKeyStore");
				// The Android keystore has to be loaded, here with null parameters, before its
				// entries can be read.
				keyStore.load(null);
				Log2.debug(LOG_TAG + "init success");
			} catch (Exception e) {
				Log2.error(LOG_TAG + "error initing keystore");
			}
		}
		return instance;
	}
	/**
	 * Generation runs on an AsyncTask, so the value returned here is the flag as it stands right
	 * after execute schedules the task. The outcome of this generation shows in keyPairCreated
	 * only once doInBackground has finished.
	 */
	public boolean createKeyPair(final android.content.Context context) {
		AsyncTask<Void, Void, Boolean> createKeyOperation = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				Calendar startDate = new GregorianCalendar();
				Calendar endDate = new GregorianCalendar();
				// The pair's self-signed certificate is valid from now for one year.
				endDate.add(Calendar.YEAR, 1);

				KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
				.setAlias(keyAlias)
				.setSubject(new X500Principal("CN=" + keyAlias))
				.setSerialNumber(BigInteger.TEN)
				.setStartDate(startDate.getTime())
				.setEndDate(endDate.getTime())
				.build();

				try {
					KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
					keyPairGenerator.initialize(spec);
					// The pair is stored in the keystore under keyAlias, so the returned object is
					// not kept; the getters look it up again by alias.
					keyPairGenerator.generateKeyPair();
					keyPairCreated = true;
				} catch (Exception e) {
					keyPairCreated = false;
				}
				return keyPairCreated;
			}
		};
		createKeyOperation.execute();
		return keyPairCreated;
	}

	public PrivateKey getPrivateKey2() {
		PrivateKey privateKey = null;
		try {
			// getEntry yields null when nothing is stored under keyAlias. The dereference that
			// follows then throws, and the catch returns null, so callers must check for null.
			KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(keyAlias, null);
			privateKey = privateKeyEntry.getPrivateKey();
		} catch (Exception e) {
		}
		return privateKey;
	}

	public PublicKey getPublicKey2() {
		PublicKey publicKey = null;
		try {
			KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(keyAlias, null);
			publicKey = privateKeyEntry.getCertificate().getPublicKey();
		} catch (Exception e) {
		}
		return publicKey;
	}

	public String encryptWithPublicKey(String clearText, PublicKey publicKey) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		String encryptedText = "";
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// getBytes uses the platform default charset, and decryptWithPrivateKey decodes with the
		// same default. PKCS#1 v1.5 padding limits the input to the key's byte size minus 11, and
		// longer input makes doFinal throw.
		byte[] encryptedTextBytes = cipher.doFinal(clearText.getBytes());
		encryptedText = new String(Base64.encode(encryptedTextBytes, Base64.NO_PADDING | Base64.NO_WRAP));
		return encryptedText;
	}

	public String decryptWithPrivateKey(String encryptedText, PrivateKey privateKey) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		String clearText = "";
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		byte[] clearTextBytes = cipher.doFinal(Base64.decode(encryptedText, Base64.NO_PADDING | Base64.NO_WRAP));
		clearText = new String(clearTextBytes);
		return clearText;
	}

	public static String aesEncrypt(byte[] key, byte[] clear) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		// CBC with a fresh random IV, which leads the result; aesDecrypt takes it from there. The
		// key must be 16, 24 or 32 bytes long, or init throws InvalidKeyException.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] iv = cipher.getIV();
		// Worked size: a 5-byte input pads to one 16-byte block. With the 16 IV bytes that makes
		// 32 bytes, which encode to 43 Base64 characters without padding.
		byte[] body = cipher.doFinal(clear);
		byte[] encrypted = new byte[iv.length + body.length];
		System.arraycopy(iv, 0, encrypted, 0, iv.length);
		System.arraycopy(body, 0, encrypted, iv.length, body.length);
		encrypted = Base64.encode(encrypted, Base64.NO_PADDING | Base64.NO_WRAP);
		return new String(encrypted);
	}

	public static String aesDecrypt(byte[] key, String encryptedtext) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, InvalidAlgorithmParameterException {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		byte[] sealed = Base64.decode(encryptedtext, Base64.NO_PADDING | Base64.NO_WRAP);
		// The first block-size bytes (16 for AES) of the decoded input are the IV written by
		// aesEncrypt. Input shorter than that makes the IvParameterSpec constructor throw
		// IllegalArgumentException.
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(sealed, 0, cipher.getBlockSize()));
		// Only the bytes after the IV are decrypted and the PKCS5 padding is stripped; a wrong key
		// or altered data usually surfaces as BadPaddingException.
		byte[] encrypted = cipher.doFinal(sealed, cipher.getBlockSize(), sealed.length - cipher.getBlockSize());
		return new String(encrypted);
	}
}
