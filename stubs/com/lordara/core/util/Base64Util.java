/*
 * Stand-in for the maker's crypto library (com.lordara.core.util.Base64Util).
 * Holds only the members that OCSPGD calls and hands the work on to java.util.Base64.
 */
package com.lordara.core.util;

import java.io.IOException;
import java.util.Base64;

public class Base64Util {

	// true 이면 64자 마다 줄을 나눈다
	private static boolean lineCut = true;

	public static void setLineCut(boolean cut) {
		lineCut = cut;
	}

	// InquiryMsg.createRegMsg 가 IOException 을 받는다
	public static byte[] encode(byte[] data) throws IOException {
		if (lineCut)
			return Base64.getMimeEncoder(64, new byte[] { '\n' }).encode(data);
		return Base64.getEncoder().encode(data);
	}

	// 줄바꿈이 있어도 읽는다
	public static byte[] decode(byte[] data) {
		return Base64.getMimeDecoder().decode(data);
	}
}
