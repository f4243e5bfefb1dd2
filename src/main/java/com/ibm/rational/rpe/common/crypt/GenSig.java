/*
 * Signs a stream of bytes with a PKCS#8-encoded private key. The constructor picks a key factory
 * from the algorithm name, decodes the key and prepares a Signature for signing. execute then
 * feeds the input through it in chunks, writes the signature bytes out and closes the input.
 * Checked JCA and IO failures are rethrown as CryptException.
 */
package com.ibm.rational.rpe.common.crypt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * GenSig is used to calculate a signature for some data.
 * 
 */
public class GenSig
{
	/**
	 * Factory names for key decoding; both RSA signature algorithms use the "RSA" factory.
	 */
	private static final String KEY_FACTORY_RSA = "RSA";
	private static final String KEY_FACTORY_DSA = "DSA";
	
	public static final String ALG_DSA = "SHA1withDSA";
	public static final String ALG_RSA = "MD5withRSA";
	public static final String ALG_RSA_FIPS = "SHA1withRSA";
	
	private PrivateKey privateKey = null;
	private String algorithm = null;
	/**
	 * After each sign() call the Signature returns to its state right after initSign, so one
	 * instance can run execute more than once.
	 */
	private Signature sig = null;

	public GenSig(byte[] privateKeyBytes, String alg) throws CryptException
	{
		algorithm = alg;
		init(privateKeyBytes);
	}

	private void init(byte[] privateKeyBytes) throws CryptException
	{
		// The bytes must be a PKCS#8 private key encoding, or generatePrivate throws
		// InvalidKeySpecException.
		EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKeyBytes);

		KeyFactory keyFactory = null;
		try
		{
			// The name must equal one of the three ALG_ constants exactly, case included, to
			// select a factory.
			if(ALG_DSA.equals(algorithm))
			{
				keyFactory = KeyFactory.getInstance(KEY_FACTORY_DSA);
			}
			else if(ALG_RSA.equals(algorithm))
			{
				keyFactory = KeyFactory.getInstance(KEY_FACTORY_RSA);
			}
			else if(ALG_RSA_FIPS.equals(algorithm))
			{
				keyFactory = KeyFactory.getInstance(KEY_FACTORY_RSA);
			}
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new CryptException(e);
		}

		try
		{
			privateKey = keyFactory.generatePrivate(privateKeySpec);
		}
		catch(InvalidKeySpecException e)
		{
			throw new CryptException(e);
		}

		try
		{
			// The engine takes the full algorithm name, e.g. "SHA1withRSA", while the factory
			// needed only "RSA".
			sig = Signature.getInstance(algorithm);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new CryptException(e);
		}

		try
		{
			sig.initSign(privateKey);
		}
		catch (InvalidKeyException e)
		{
			throw new CryptException(e);
		}
	}

	public void execute(InputStream in, OutputStream outSig) throws CryptException
	{
		byte[] buffer = new byte[1024];

		int c = -1;
		try
		{
			// read can return fewer than 1024 bytes, so only the first c bytes go to update. A
			// 2500-byte input is hashed as 1024, 1024 and 452.
			while((c = in.read(buffer)) != -1)
			{
				sig.update(buffer, 0, c);
			}
			in.close();
	
			byte[] realSig = sig.sign();
			// outSig is written here but neither flushed nor closed.
			outSig.write(realSig);
		}
		catch(SignatureException e)
		{
			throw new CryptException(e);
		} catch (IOException e) {
			throw new CryptException(e);
		} finally {
			// The second close covers the path where read or update fails before the first close.
			try {
				in.close();
			} catch (IOException e) {
				// the signature is already made, or the read failed and is reported
			}
		}
	}
}
