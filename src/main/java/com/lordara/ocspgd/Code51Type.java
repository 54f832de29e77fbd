package com.lordara.ocspgd;

/**
 * GD OCSP 에서 정의된 응답 code 51번 에 대한 정보입니다.
 */
public class Code51Type {

	public static int RecordLen = 0;

	public static int ResCode = 1;
	public static int ResMsg = 2;
	public static int RegOrgCode = 3;
	public static int ProduceAt = 4;
	public static int IssuerDN = 5;
	public static int SerialNum = 6;
	public static int Status = 7;
	public static int Revoked = 8;
	public static int RevokedReason = 9;

	public static int ThisUpdate = 10;
	public static int NextUpdate = 11;

}
