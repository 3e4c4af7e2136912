package com.dralatix.utility;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the keys and texts of the shared preferences. The same text always gives the same
 * result, so an encrypted key finds its entry again; the result is Base64, safe in the XML file.
 */
public final class TextEncryptionUtility {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final byte[] KEY = "dralatix.qm.pref".getBytes(UTF8);

	private TextEncryptionUtility() {
	}

	/**
	 * A new Cipher for each call, since one Cipher instance keeps state and callers run on
	 * different threads.
	 */
	private static Cipher getCipher(int mode) throws Exception {
		// A fixed key in ECB mode gives one result per text, which the lookup of encrypted keys
		// relies on.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"));
		return cipher;
	}

	public static String encryptText(String text) {
		// Null and empty come back unchanged in both directions.
		if (text == null || text.length() == 0) {
			return text;
		}
		try {
			return Base64.encodeToString(getCipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException("AES is not available", e);
		}
	}

	/**
	 * Text that is not the encryption of some text (such as a plain default value) comes back as
	 * it is.
	 */
	public static String decryptText(String text) {
		if (text == null || text.length() == 0) {
			return text;
		}
		try {
			String plain = new String(getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), UTF8);
			// Encrypting the result again and comparing keeps a plain value that merely decrypts
			// without error from coming back as noise.
			return text.equals(encryptText(plain)) ? plain : text;
		} catch (Exception e) {
			return text;
		}
	}
}
