/*
 * Declares three static native methods whose bodies are implemented in native code.
 */
package com.priraro.common;

public class CryptoUtils {

	public static native String getKey();

	public static native String getOauthKey();

	public static native String generateSNHash(String data, String desKey, String macKey);

}
