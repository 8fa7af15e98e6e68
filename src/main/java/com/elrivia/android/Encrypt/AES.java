package com.elrivia.android.Encrypt;

/**
 * Decodes the SunTech password that the manifest holds encrypted. Decoding it is not part of this
 * build, so decrypt always throws; SunTechAPI.init catches that and goes on without a password.
 */
public class AES {
	public static String decrypt(String data, String key) throws Exception {
		throw new Exception("AES.decrypt: decoding the SunTech password is not part of this build");
	}
}
