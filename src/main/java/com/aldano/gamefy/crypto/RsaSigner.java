/*
 * Signs a UTF-8 string with an RSA private key given as Base64 of a PKCS#8 encoding, taking the
 * key factory from the "BC" provider. The flag selects SHA-256 or SHA-1 with RSA, and the
 * signature is returned as Base64.
 */
package com.aldano.gamefy.crypto;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {
	
	private static final String SHA1_WITH_RSA = "SHA1WithRSA";
	private static final String SHA256_WITH_RSA = "SHA256WithRSA";
	private static final String RSA_ALGORITHM = "RSA";
	private static final String UTF8_CHARSET = "UTF-8";
	
	private static String getSignatureAlgorithm(boolean sha256) {
		return sha256 ? SHA256_WITH_RSA : SHA1_WITH_RSA;
	}
	
	public static String sign(String content, String privateKey, boolean sha256) {
        try {
        	PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey)); 
			KeyFactory keyf = KeyFactory.getInstance(RSA_ALGORITHM, "BC");
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);
			java.security.Signature signature = Signature.getInstance(getSignatureAlgorithm(sha256));
			signature.initSign(priKey);
			signature.update(content.getBytes(UTF8_CHARSET));
			byte[] signed = signature.sign();	
			return Base64Codec.encode(signed);
            
        }
        catch (Exception e) {
        	// Every exception, such as an invalid key or a missing "BC" provider, is printed and
        	// becomes a null return, so callers must check for null.
        	e.printStackTrace();
        	return null;
        }
    }
	
}
