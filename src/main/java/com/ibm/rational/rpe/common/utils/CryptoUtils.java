package com.ibm.rational.rpe.common.utils;

import com.ibm.rational.rpe.common.log.MessagesMapping;
import com.ibm.rational.rpe.common.log.RPELog;
import com.ibm.rational.rpe.common.resources.Messages;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility to perform encryption/decryption
 *
 */
public class CryptoUtils {

	/**
	 * Encryption using the DESede algorithm
	 *
	 */
	public class StringEncoderFIPS {
		
		private SecretKey key = null;
		private String ALGORITHM = "DESede";
		private byte[] bk = null;
		
		public StringEncoderFIPS(byte[] bk) {
			this.bk = bk;
		}
		
		public void initKey() {
			// bk holds Base64 text, not raw key bytes. The decoded bytes must form a key DESede
			// accepts, or cipher setup fails and encrypt/decrypt throw RPEException.
			key = new SecretKeySpec(Base64Coder.decode(new String(bk)), ALGORITHM);
		}
		
		private Cipher initCipher(SecretKey key, String algorithm, boolean encrypt)
		{
			Cipher cipher = null;

			try {
				// "DESede" alone leaves mode and padding to the provider's defaults. Data only
				// round-trips when both sides use the same defaults.
				cipher = Cipher.getInstance(algorithm);
				if (encrypt)
					cipher.init(Cipher.ENCRYPT_MODE, key);
				else
					cipher.init(Cipher.DECRYPT_MODE, key);
			} catch (NoSuchPaddingException e1) {
				// the caller fails on the returned cipher
			} catch (NoSuchAlgorithmException e1) {
				// the caller fails on the returned cipher
			} catch (InvalidKeyException e1) {
				// the caller fails on the returned cipher
			}
			
			return cipher;
		}
		
		public String encrypt(String str) throws RPEException{
			try {
				// The key is built on first use and reused for later calls on this encoder.
				if (key == null)
					initKey();
				// encode the string into a sequence of bytes using the named charset
				// storing the result into a new byte array. 
				byte[] utf8 = str.getBytes("UTF8");
				Cipher cipher = initCipher(key, ALGORITHM, true);
				// encrypt
				byte[] enc = cipher.doFinal(utf8);
				//code it to base64
				return new String(Base64Coder.encode(enc));
			}catch (Exception e) {
				throw new RPEException(e);
			}
			
		}
		public String decrypt(String str) throws RPEException{
			try {
				if (key == null)
					initKey();
				//first decode the 64base string
				byte[] dec = Base64Coder.decode(str);
				Cipher cipher = initCipher(key, ALGORITHM, false);
		    	// decrypt
				byte[] utf8 = cipher.doFinal(dec);
				// create new string based on the specified charset
				return new String(utf8, "UTF8");
			}catch (Exception e) {
				throw new RPEException(e);
			}
		}
	}
	
	/**
	 * Encryption/decryption for old ciphered data
	 *
	 */
	class StringEncoder {

		private String ALGORITHM = "PBEWithMD5AndDES";
		private char[] TPE_KEY = "PBE_PASSWORD_PLACEHOLDER".toCharArray();

		private Cipher initCipher(boolean encrypt) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException
		{
			// Create PBE parameter set
			PBEKeySpec pbeKeySpec = null;
			SecretKeyFactory keyFac = null;
			SecretKey pbeKey = null;
			
				// The key is derived again on every encrypt or decrypt call, because each call
				// rebuilds the cipher.
				pbeKeySpec = new PBEKeySpec(TPE_KEY);
				keyFac = SecretKeyFactory.getInstance(ALGORITHM);
				pbeKey = keyFac.generateSecret(pbeKeySpec);

			byte[]  salt = { (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00 };

			// Salt, count and password together fix the derived key. Changing any of them stops
			// existing old data from decrypting.
			int     count = 20;//hash iteration count
			PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, count);
			//			 Create PBE Cipher
			Cipher pbeCipher = Cipher.getInstance(ALGORITHM);
			// Initialize PBE Cipher with key and parameters
			pbeCipher.init((encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE),
					pbeKey, pbeParamSpec);
			return pbeCipher;
		}

		public String encrypt(String plain) throws RPEException{
			try {
				// Uses the platform default charset. Decrypting on a platform with a different
				// default can give different text.
				byte[] pbe = encrypt(plain.getBytes());
				return new String(Base64Coder.encode(pbe));
			}catch(Exception e) {
				throw new RPEException(e);
			}
		}

		public String decrypt(String encoded) throws RPEException{
			try {
				byte[] src = Base64Coder.decode(encoded);
				byte[] pbe = decrypt(src);
				return new String(pbe);
			}catch(Exception e) {
				throw new RPEException(e);
			}
		}

		private byte[] encrypt(byte[] plain) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
			Cipher pbeCipher = initCipher(true);
			// Encrypt the cleartext
			return pbeCipher.doFinal(plain);
		}

		private byte[] decrypt(byte[] encoded) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
			Cipher pbeCipher = initCipher(false);
			return pbeCipher.doFinal(encoded);
		}
	}
	
	/**
	 * Created on the first encrypt or decrypt call, not at class load.
	 */
	private static CryptoUtils instance = null;
	private StringEncoder oldEncoder = null;
	private StringEncoderFIPS newEncoder = null;

	private CryptoUtils() {
		oldEncoder = new StringEncoder();
		newEncoder = new StringEncoderFIPS(new byte[] {0x41, 0x41, 0x41, 0x41, 0x41, 0x41,
				0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41,
				0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41,
				0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41,
				0x41, 0x41});
	}
	
	private static void initInstance() {
		instance = new CryptoUtils();
	}
	
	/**
	 * A new encoder per call, so the supplied key is decoded again each time and not cached.
	 */
	private StringEncoderFIPS getEncoder(byte[] bk) {
		return new StringEncoderFIPS(bk);
	}
	
	/**
	 * Encrypt the string using the supplied key. In the case of error, empty string is returned
	 * @param plain String to encrypt
	 * @param bk The key to use
	 * @return The encrypted string, as base 64 string. Empty if error occured.
	 */
	public static String encrypt(String plain, byte[] bk) {
		// Empty input returns "" without encrypting. A null plain throws NullPointerException.
		if (plain.length() == 0)
			return "";
		
		if (instance == null)
			initInstance();
		
		// If the supplied key fails, the built-in key is used instead. Such output decrypts only
		// with the built-in key, which decrypt tries second.
		try {
			StringEncoderFIPS encoder = instance.getEncoder(bk);
			return encoder.encrypt(plain);
		}catch(RPEException e) {
			RPELog.getInstance().logMessage(MessagesMapping.RPE_2035, null, e, Messages.getInstance());
			if (instance.newEncoder != null) {
				try{
					return instance.newEncoder.encrypt(plain);
				}catch(RPEException e1) {
					RPELog.getInstance().logMessage(MessagesMapping.RPE_2035, null, e1, Messages.getInstance());
				}
			}
		}
		
		// "" means failure here. Callers cannot tell it apart from encrypting an empty string.
		return "";
	}
	
	/**
	 * Decrypt the string using the supplied key. In case of failure the empty string is returned.
	 * The method tries first the DESede method with the supplied key, then with the built-in key.
	 * In case that fails, we check with the deprecated MD5 method, which
	 * is used for backwards compatibility.
	 * @param encrypted The encrypted string (base 64)
	 * @param bk The key to use for decryption
	 * @return The decrypted string. Empty String in case of error.
	 */
	public static String decrypt(String encrypted, byte[] bk){
		return decrypt(encrypted,bk,false);
	}
	
	/**
	 * Decrypt the string using the supplied key. In case of failure the empty string is returned.
	 * The method tries first the DESede method with the supplied key, then with the built-in key.
	 * In case that fails, we check with the deprecated MD5 method, which
	 * is used for backwards compatibility. This method accepts a parameter to indicate whether
	 * errors should be suppressed.
	 * 
	 * @param encrypted The encrypted string (base 64)
	 * @param bk The key to use for decryption
	 * @param silent is set to true, no error is logged when decryption fails. This is useful when
	 * we want to try smart ecnryption etc. 
	 * @return The decrypted string. Empty String in case of error.
	 */
	public static String decrypt(String encrypted, byte[] bk, boolean silent) {
		if (encrypted.length() == 0)
			return "";
		
		if (instance == null)
			initInstance();
		
		// Order is supplied key, built-in key, then old PBE scheme, and the first success is
		// returned. Reordering changes which key wins.
		try {
			StringEncoderFIPS encoder = instance.getEncoder(bk);
			return encoder.decrypt(encrypted);
		}catch(RPEException e) {
			if (instance.newEncoder != null) {
				try{
					return instance.newEncoder.decrypt(encrypted);
				}catch(RPEException e1) {
					// fall through to the old encoder
				}
			}
			if (instance.oldEncoder != null) {
				try{
					return instance.oldEncoder.decrypt(encrypted);
				}catch(RPEException e1) {
					// reported below
				}
			}
		}
		// Logged once, only after all three attempts fail. silent suppresses just this message.
		if (!silent) {
			RPELog.getInstance().logMessage(MessagesMapping.RPE_2038, null, null, Messages.getInstance());
		}
		return "";
	}
	/**
	 * Smartly decrypt the specified string. If the string can be decrypted with our scheme
	 * it does so, otherwise, the string is left unchanged (so we assume it was not encrypted in the first place).
	 * If it is not null, we try to decrypt it. If it successfuly decrypted, we return the decrypted string. 
	 * If it decryption fails, we consider that the string was entered in plaintext manner and the string
	 * is return unchanged. 
	 */
	public static String smartDecrypt(String encrypted, byte[] bk){
		String plaintext = encrypted;
		// null, empty and whitespace-only input is returned exactly as given.
		if(encrypted !=null && encrypted.trim().length()>0){
			String raw = decrypt(encrypted, bk, true);//suppress decription errors
			// Input that fails to decrypt, or decrypts to "", is assumed to be plaintext and
			// returned unchanged.
			if(raw!=null && raw.length()>0){
				plaintext = raw;
			}
		}
		return plaintext;
	}
	/**
	 * Smartly encrypt the specified string. If the string can be decrypted successfuly, we consider that 
	 * it was already encrypted after all. Otherwise, it is encrypted. This allow us to support additions and 
	 * changes in the passwords easier. 
	 */
	public static String smartEncrypt(String plaintext, byte[] keync){
		String encoded = null;
		if(plaintext !=null && plaintext.trim().length()>0){
			//check if we can decrypt the string. If so, it is considered that it already is encrypted.
			String raw = decrypt(plaintext, keync, true);//suppress decription errors
			// Plaintext that happens to decrypt under any of the three schemes is taken as already
			// encrypted and returned unchanged.
			if(raw!=null && raw.length()>0){
				encoded = plaintext;
			}
		}
		// The length check here has no trim, so whitespace-only text is encrypted. "" and null
		// both return null.
		if(encoded == null && plaintext !=null && plaintext.length()>0){
			//encode
			encoded = CryptoUtils.encrypt(plaintext, keync);
		}
		return encoded;
	}

}
