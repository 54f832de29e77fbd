/*
 * Checks the request messages built from the test certificates. readCert is also used by
 * GDExchangeTest.
 */
package com.lordara.ocspgd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.X509Certificate;

import org.junit.Test;

public class InquiryMsgTest {

	// openssl 로 만든 시험용 CA 가 발급한 인증서 (AKI, OCSP AIA, 인증서 정책 포함)
	public static String readCert(String name) throws Exception {
		// The path is relative, so the tests must run from the project root. trim drops the
		// trailing newline, so the text matches what is sent and returned.
		return new String(Files.readAllBytes(Paths.get("src/test/resources/" + name)), "US-ASCII").trim();
	}

	/**
	 * Issuer DN, authority key identifier in hex, serial in hex and OCSP URI, each ending with
	 * '$'.
	 */
	static final String USER1 = "C=KR,O=Lordara Test,CN=Lordara Test CA$84608D5117ECFDE6C2F1B18C53684D5C699CE520$34A76ADB8A099F17$http://127.0.0.1:30050/ocsp$";

	@Test
	public void statusCheckMsgWithAndWithoutPolicyOID() throws Exception {
		String cert = readCert("user1.b64");
		// The one-argument form adds the policy OID field. Passing false leaves it out.
		assertEquals(USER1 + "1.2.410.200004.5.4.1.1$", InquiryMsg.createStatusCheckMsg(cert));
		assertEquals(USER1, InquiryMsg.createStatusCheckMsg(OCSPGDCertUtil.getX509Certificate(cert), false));
	}

	@Test
	public void regMsgChecksSidLength() throws Exception {
		String cert = readCert("user1.b64");
		X509Certificate x509 = OCSPGDCertUtil.getX509Certificate(cert);
		assertEquals("1234567890123$hong$" + cert + "$", InquiryMsg.createRegMsg("1234567890123", "hong", x509));
		try {
			// A 12-digit SID is one short of the 13 digits accepted above and fails with error
			// 1002.
			InquiryMsg.createRegMsg("123456789012", "hong", x509);
			fail();
		} catch (OCSPGDUtilException e) {
			assertEquals(1002, e.getErrorNumber());
		}
	}

	@Test(expected = OCSPGDUtilException.class)
	public void notACertificate() throws Exception {
		// Valid Base64 whose bytes are not a certificate.
		OCSPGDCertUtil.getX509Certificate("bm90IGEgY2VydGlmaWNhdGU=");
	}
}
