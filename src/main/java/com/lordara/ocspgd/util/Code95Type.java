package com.lordara.ocspgd.util;

/**
 * OCSP-GD ASN1과의 인터페이스에 쓰기위한 포맷중 95에 해당하는 포맷
 */
public class Code95Type {
	public static int RecordLen = 0;
	public static int ResCode = 1;
	public static int ResMsg = 2;
}
