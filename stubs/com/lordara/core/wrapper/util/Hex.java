/*
 * Stand-in for the maker's crypto library (com.lordara.core.wrapper.util.Hex).
 * Holds only the member that OCSPGD calls and hands the work on to BouncyCastle.
 */
package com.lordara.core.wrapper.util;

public class Hex {

	// 구분자 없는 16진수 문자열
	public static String dumpHex(byte[] data) {
		return org.bouncycastle.util.encoders.Hex.toHexString(data);
	}
}
