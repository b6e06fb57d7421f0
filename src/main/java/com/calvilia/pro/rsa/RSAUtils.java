package com.calvilia.pro.rsa;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Request signing: SHA1withRSA with the app's private key, Base64 encoded.
 */
public class RSAUtils {

	/** Signs data with SHA1withRSA; the signature is Base64 without line breaks. */
	public static String sign(byte[] data, PrivateKey privateKey) throws Exception {
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(privateKey);
		signature.update(data);
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	/** Reads a PKCS#8 PEM private key (-----BEGIN PRIVATE KEY-----) and closes the stream. */
	public static PrivateKey loadPrivateKey(InputStream in) throws Exception {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.startsWith("-----")) {
					sb.append(line.trim());
				}
			}
		} finally {
			reader.close();
		}
		byte[] keyBytes = Base64.decode(sb.toString(), Base64.DEFAULT);
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
	}
}
