/*
 * Checks that GenSig signs a stream with a private key given as encoded bytes, by verifying its
 * output with the JDK Signature class and the matching public key. It also checks that a malformed
 * key is refused as soon as GenSig is constructed.
 */
package com.ibm.rational.rpe.common.crypt;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;

public class GenSigTest {

	private void signAndVerify(String keyAlgorithm, int size, String algorithm) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(keyAlgorithm);
		generator.initialize(size);
		KeyPair pair = generator.generateKeyPair();
		byte[] data = "data to sign".getBytes("UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The signature is written to the output stream, so the bytes collected in out are exactly
		// what the verifier checks.
		new GenSig(pair.getPrivate().getEncoded(), algorithm).execute(new ByteArrayInputStream(data), out);
		Signature verifier = Signature.getInstance(algorithm);
		verifier.initVerify(pair.getPublic());
		verifier.update(data);
		assertTrue(verifier.verify(out.toByteArray()));
	}

	@Test
	public void signsWithDsaAndRsa() throws Exception {
		signAndVerify("DSA", 1024, GenSig.ALG_DSA);
		signAndVerify("RSA", 2048, GenSig.ALG_RSA);
		signAndVerify("RSA", 2048, GenSig.ALG_RSA_FIPS);
	}

	@Test(expected = CryptException.class)
	public void badKeyFails() throws Exception {
		// Three bytes cannot be read as an encoded private key, so the constructor itself must
		// throw CryptException.
		new GenSig(new byte[] { 1, 2, 3 }, GenSig.ALG_RSA_FIPS);
	}
}
