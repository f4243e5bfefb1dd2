/*
 * Tests CryptoUtils: a round trip with a key supplied by the caller, the fallback when a key is
 * not Base64, the smart variants that leave values already in the target form alone, and empty
 * results for bad or empty input.
 */
package com.ibm.rational.rpe.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Base64;

import javax.crypto.KeyGenerator;

import org.junit.Test;

public class CryptoUtilsTest {

	@Test
	public void roundTripWithCallersKey() throws Exception {
		// The key is a generated DESede key in Base64 form, which is the form CryptoUtils accepts
		// as a caller's key.
		byte[] key = Base64.getEncoder().encode(KeyGenerator.getInstance("DESede").generateKey().getEncoded());
		String encrypted = CryptoUtils.encrypt("s3cret", key);
		assertFalse(encrypted.isEmpty() || encrypted.equals("s3cret"));
		assertEquals("s3cret", CryptoUtils.decrypt(encrypted, key));
		// under another key the value does not decrypt with the built-in key either
		assertEquals("", CryptoUtils.decrypt(encrypted, "PASSWORD_KEY_PLACEHOLDER".getBytes(), true));
	}

	@Test
	public void keyThatIsNotBase64FallsBackToTheBuiltInKey() {
		byte[] placeholder = "PASSWORD_KEY_PLACEHOLDER".getBytes();
		byte[] zeros = new byte[32];
		String encrypted = CryptoUtils.encrypt("s3cret", placeholder);
		// Key bytes that are not Base64 still yield an encrypted value.
		assertFalse(encrypted.isEmpty());
		assertEquals("s3cret", CryptoUtils.decrypt(encrypted, zeros));
		// smartDecrypt recognises the encrypted form and decrypts it with the same key bytes that
		// encrypted it.
		assertEquals("s3cret", CryptoUtils.smartDecrypt(encrypted, placeholder));
	}

	@Test
	public void smartEncryptAndDecryptLeaveTheOtherKindAlone() {
		byte[] key = new byte[32];
		String encrypted = CryptoUtils.smartEncrypt("s3cret", key);
		assertEquals("s3cret", CryptoUtils.decrypt(encrypted, key));
		// smartEncrypt returns a value that is already encrypted unchanged, and smartDecrypt
		// returns plain text unchanged.
		assertEquals(encrypted, CryptoUtils.smartEncrypt(encrypted, key));
		assertEquals("plain-text", CryptoUtils.smartDecrypt("plain-text", key));
	}

	@Test
	public void wrongValueDecryptsToEmpty() {
		// Input that is not an encrypted value decrypts to the empty string instead of throwing,
		// and empty input encrypts to the empty string.
		assertEquals("", CryptoUtils.decrypt("not-encrypted!", new byte[32]));
		assertEquals("", CryptoUtils.encrypt("", new byte[32]));
	}
}
