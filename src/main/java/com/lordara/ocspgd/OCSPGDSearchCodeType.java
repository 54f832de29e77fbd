package com.lordara.ocspgd;

/**
 * OCSP 요청 타입 정의를 제공한다.
 */
public class OCSPGDSearchCodeType {

	public static String unKnown = "0";
	public static String serial = "1";
	public static String pcid = "2";
	public static String id = "3";

}
