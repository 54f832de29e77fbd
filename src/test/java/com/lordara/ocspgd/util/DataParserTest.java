/*
 * Checks how the response parsers read hand-built data parts, without any network exchange. part()
 * adds the length prefix that a real data part carries. Constructing OCSPGD in @Before loads the
 * messages for the current ResponseMsgLanguage. @After sets that static field back to KO, so a
 * test that switches language does not affect later tests.
 */
package com.lordara.ocspgd.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lordara.ocspgd.Code51Type;
import com.lordara.ocspgd.OCSPGD;

import java.nio.charset.Charset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DataParserTest {

	// getResponseDataPart 처럼 4자리 레코드 길이(EUC-KR byte 수)를 앞에 붙인다
	static String part(String record) {
		// Counts EUC-KR bytes, not chars. "000$정상$1234567890123$CERT1$" has 27 chars but 29 bytes,
		// so it gets "0029".
		return String.format("%04d", record.getBytes(Charset.forName("EUC-KR")).length) + record;
	}

	/**
	 * Record length 77, so the prefix is "0077". RegOrgCode is the third field, SerialNum the
	 * sixth and Status the seventh.
	 */
	static final String STATUS = part("000$OK$RA01$20261211120000$CN=CA$0A1B$good$-$-$20261211120000$20261212120000$");
	/**
	 * An undefined result code followed by too few fields for any full record.
	 */
	static final String UNKNOWN = part("999$ERR$x$y$");

	@Before
	public void loadBundle() {
		new OCSPGD("localhost", 0);
	}

	@After
	public void restoreLanguage() {
		OCSPGD.ResponseMsgLanguage = "KO";
	}

	@Test
	public void code51FieldsAndMessageInBothLanguages() {
		assertEquals("0077", Code51DataParser.getMsg(STATUS, Code51Type.RecordLen));
		assertEquals("000", Code51DataParser.getMsg(STATUS, Code51Type.ResCode));
		assertEquals("RA01", Code51DataParser.getMsg(STATUS, Code51Type.RegOrgCode));
		assertEquals("0A1B", Code51DataParser.getMsg(STATUS, Code51Type.SerialNum));
		assertEquals("good", Code51DataParser.getMsg(STATUS, Code51Type.Status));
		// ResMsg comes from the message bundle, looked up by result code, not from the "OK" text
		// in the record.
		assertEquals("정상 처리되었습니다.", Code51DataParser.getMsg(STATUS, Code51Type.ResMsg));

		OCSPGD.ResponseMsgLanguage = "US";
		// OCSPGD is constructed again so that the US messages replace the KO ones.
		new OCSPGD("localhost", 0);
		assertEquals("Normal end.", Code51DataParser.getMsg(STATUS, Code51Type.ResMsg));
	}

	@Test
	public void dataFieldsOnlyForNormalEndAndFallbackMessage() {
		String undefined = OCSPGD.getBundleString("GD_1000");
		// Fields after the result code read as "$INVALID_CODE$" unless the code is 000. Only
		// ResCode is read as sent, and ResMsg falls back to the GD_1000 text.
		assertEquals("$INVALID_CODE$", DefaultDataParser.getMsg(UNKNOWN, 3));
		assertEquals(undefined, DefaultDataParser.getMsg(UNKNOWN, DefaultCodeType.ResMsg));
		assertEquals("$INVALID_CODE$", Code81DataParser.getMsg(UNKNOWN, Code81Type.IDN));
		assertEquals(undefined, Code81DataParser.getMsg(UNKNOWN, Code81Type.ResMsg));
		assertEquals("$INVALID_CODE$", Code85DataParser.getMsg(UNKNOWN, Code85Type.ProcResult));
		assertEquals(undefined, Code85DataParser.getMsg(UNKNOWN, Code85Type.ResMsg));
		assertEquals("999", Code95DataParser.getMsg(UNKNOWN, Code95Type.ResCode));
		assertEquals(undefined, Code95DataParser.getMsg(UNKNOWN, Code95Type.ResMsg));
	}

	@Test
	public void resultCodeOnlyFirstFieldGivesMessageAsType4() {
		// A record with no length prefix and only code and message. Type 4 still gives the bundle
		// text for code 200.
		String error = "200$certificate not registered$";
		String message = OCSPGD.getBundleString("GD_200");
		assertEquals(message, Code51DataParser.getMsg(error, 4));
		assertEquals(message, Code85DataParser.getMsg(error, 4));
		assertEquals(message, Code95DataParser.getMsg(error, 4));
	}

	@Test
	public void code91SplitsRecords() {
		String first = part("000$정상$1234567890123$CERT1$");
		String second = part("000$OK$1234567890123$CERT2$");
		// The common part is "91", a 14-digit time and record count "0002". getRecords splits the
		// data by each byte-length prefix and keeps that prefix in each record.
		Code91DataParser parser = new Code91DataParser("9120261211120000" + "0002", first + second);
		String[] records = parser.getRecords();
		assertArrayEquals(new String[] { first, second }, records);
		assertEquals("CERT2", parser.parse(records[1], Code91Type.CERT));
	}

	@Test
	public void logonReadsCodeIdnAndId() {
		OCSPGDLogon logon = new OCSPGDLogon(part("000$OK$1234567890123$hong$"));
		assertEquals("000", logon.getCode());
		assertEquals("1234567890123", logon.getIDN());
		assertEquals("hong", logon.getID());
		// A result code other than 000 leaves IDN unread.
		assertEquals("$INVALID_CODE$", new OCSPGDLogon(UNKNOWN).getIDN());
	}
}
