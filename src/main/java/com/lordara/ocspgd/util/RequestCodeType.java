/*
 * Numeric request codes for certificate status, registration and user-info operations, held as
 * static, non-final int fields.
 */
package com.lordara.ocspgd.util;

public class RequestCodeType {
	public static int SearchCertStatus = 50;
	public static int SearchAndUpdateCertStatus = 80;
	public static int RegistCert = 82;
	public static int SearchUserInfoByID = 90;
	public static int SearchUserInfoByCert = 92;
	public static int DeleteUserInfoByCert = 94;
}
