/*
 * Runs the OCSPGD client end to end against GDServer instances on free loopback ports, and in two
 * tests against a raw socket that sends canned bytes. start() starts each GDServer and records it,
 * so stopServers can close it after the test. request() opens a new OCSPGD for each exchange and
 * returns it, so the caller can read the common and data parts of the response. The @Before step
 * reads both test certificates and builds their status-check messages. The tests use those
 * messages both to query status and, through the serial number they carry, as the key for look-up
 * and delete requests.
 */
package com.lordara.ocspgd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordara.gd.GDServer;
import com.lordara.ocspgd.util.Code51DataParser;
import com.lordara.ocspgd.util.Code81DataParser;
import com.lordara.ocspgd.util.Code91DataParser;
import com.lordara.ocspgd.util.Code91Type;
import com.lordara.ocspgd.util.Code93Type;
import com.lordara.ocspgd.util.Code95DataParser;
import com.lordara.ocspgd.util.Code95Type;
import com.lordara.ocspgd.util.DefaultCodeType;
import com.lordara.ocspgd.util.DefaultDataParser;
import com.lordara.ocspgd.util.InquiryMsg;
import com.lordara.ocspgd.util.InquiryMsgTest;
import com.lordara.ocspgd.util.OCSPGDCertUtil;
import com.lordara.ocspgd.util.OCSPGDLogon;
import com.lordara.ocspgd.util.RequestCodeType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GDExchangeTest {

	/**
	 * Serial number of the user1.b64 certificate, as the status test asserts. Passing it to
	 * start() makes that server report the certificate as revoked.
	 */
	static final String SERIAL1 = "34A76ADB8A099F17";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private List<GDServer> servers = new ArrayList<GDServer>();
	/**
	 * GDServer reads the hex serial from the third field of check1 and check2, so these messages
	 * also pick the registration for requests 80, 92 and 94.
	 */
	private String cert1, cert2, check1, check2;

	@Before
	public void readCerts() throws Exception {
		cert1 = InquiryMsgTest.readCert("user1.b64");
		cert2 = InquiryMsgTest.readCert("user2.b64");
		check1 = InquiryMsg.createStatusCheckMsg(cert1);
		check2 = InquiryMsg.createStatusCheckMsg(cert2);
	}

	@After
	public void stopServers() throws IOException {
		for (GDServer gd : servers)
			gd.close();
	}

	// GD 대체 서버를 빈 loopback 포트에 띄운다
	private GDServer start(String... revoked) throws IOException {
		// Port 0 lets the system choose a free port, and getPort reports it. The revoked arguments
		// are hex serial numbers.
		GDServer gd = new GDServer(0, revoked);
		gd.start();
		servers.add(gd);
		return gd;
	}

	/**
	 * Each call opens its own connection. Calls share state only through the GDServer passed in.
	 */
	private OCSPGD request(GDServer gd, int code, String req) throws Exception {
		OCSPGD ocspgd = new OCSPGD("localhost", gd.getPort());
		ocspgd.requestRAW(code, req);
		return ocspgd;
	}

	@Test
	public void statusCheckGoodAndRevoked() throws Exception {
		OCSPGD good = request(start(), RequestCodeType.SearchCertStatus, check1);
		String data = good.getResponseDataPart();
		// GDServer answers with the request code's second digit plus one, so request 50 gets reply
		// 51.
		assertEquals("51", good.getResponseCommonPart().substring(0, 2));
		assertEquals(1, good.getRecordNumber());
		assertEquals("000", Code51DataParser.getMsg(data, Code51Type.ResCode));
		assertEquals("C=KR,O=Lordara Test,CN=Lordara Test CA", Code51DataParser.getMsg(data, Code51Type.IssuerDN));
		assertEquals(SERIAL1, Code51DataParser.getMsg(data, Code51Type.SerialNum));
		assertEquals("good", Code51DataParser.getMsg(data, Code51Type.Status));

		// A second server with SERIAL1 revoked. Its NextUpdate is 24 hours after ThisUpdate. Both
		// are 14-digit yyyyMMddHHmmss strings, so comparing the strings orders them by time.
		data = request(start(SERIAL1), RequestCodeType.SearchCertStatus, check1).getResponseDataPart();
		assertEquals("revoked", Code51DataParser.getMsg(data, Code51Type.Status));
		assertEquals("unspecified", Code51DataParser.getMsg(data, Code51Type.RevokedReason));
		String thisUpdate = Code51DataParser.getMsg(data, Code51Type.ThisUpdate);
		assertTrue(thisUpdate.matches("\\d{14}"));
		assertTrue(Code51DataParser.getMsg(data, Code51Type.NextUpdate).compareTo(thisUpdate) > 0);
	}

	@Test
	public void settingsFileAndCommonDaemon() throws Exception {
		File config = tmp.newFile("ocspgd.properties");
		FileWriter w = new FileWriter(config);
		// The GD port answers good and the common daemon port answers revoked for cert1, so the
		// Status field shows which server got the request.
		w.write("OCSPGD_IP=localhost\nOCSPGD_PORT=" + start().getPort()
				+ "\nOCSPGD_CD_IP=localhost\nOCSPGD_CD_PORT=" + start(SERIAL1).getPort() + "\n");
		w.close();

		OCSPGD gd = new OCSPGD(config.getPath());
		gd.requestRAW("50", check1);
		assertEquals("good", Code51DataParser.getMsg(gd.getResponseDataPart(), Code51Type.Status));

		OCSPGD cd = new OCSPGD(config.getPath());
		// With true as the third argument, the request goes to OCSPGD_CD_IP and OCSPGD_CD_PORT,
		// which is why it comes back revoked.
		cd.requestRAW("50", check1, true);
		assertEquals("revoked", Code51DataParser.getMsg(cd.getResponseDataPart(), Code51Type.Status));

		// 같은 객체로 다시 요청하면 GD 로 가고, 응답은 새 응답뿐이다
		cd.requestRAW("50", check1);
		assertEquals("good", Code51DataParser.getMsg(cd.getResponseDataPart(), Code51Type.Status));
	}

	// 한글 사용자 ID 는 CharacterEncoding(EUC-KR) 으로 오간다
	@Test
	public void registerFindLogonAndDelete() throws Exception {
		// GDServer keeps registrations in memory, so every step of this test must use the same
		// server.
		GDServer gd = start();
		for (String cert : new String[] { cert1, cert2 }) {
			// GDServer keys each registration by certificate serial number, so both certificates
			// are stored under the same SID and user ID.
			String reg = InquiryMsg.createRegMsg("1234567890123", "홍길동", OCSPGDCertUtil.getX509Certificate(cert));
			assertEquals("000", DefaultDataParser.getMsg(request(gd, RequestCodeType.RegistCert, reg).getResponseDataPart(), DefaultCodeType.ResCode));
		}

		// GDServer returns one record per matching registration, in registration order. So
		// records[1] is cert2, and its CERT field is the Base64 text exactly as it was registered.
		OCSPGD byId = request(gd, RequestCodeType.SearchUserInfoByID, "홍길동$");
		Code91DataParser parser = new Code91DataParser(byId.getResponseCommonPart(), byId.getResponseDataPart());
		String[] records = parser.getRecords();
		assertEquals(2, records.length);
		assertEquals(cert2, parser.parse(records[1], Code91Type.CERT));

		// Request 80 on a certificate that is registered and not revoked returns the record code,
		// message, SID and user ID.
		OCSPGDLogon logon = new OCSPGDLogon(request(gd, RequestCodeType.SearchAndUpdateCertStatus, check1).getResponseDataPart());
		assertEquals("1234567890123", logon.getIDN());
		assertEquals("홍길동", logon.getID());

		String deleted = request(gd, RequestCodeType.DeleteUserInfoByCert, check2).getResponseDataPart();
		assertEquals("000", Code95DataParser.getMsg(deleted, Code95Type.ResCode));
		String gone = request(gd, RequestCodeType.SearchUserInfoByCert, check2).getResponseDataPart();
		// The certificate is no longer registered, so the reply holds only code 200 and a message,
		// and data fields read as "$INVALID_CODE$".
		assertEquals("$INVALID_CODE$", Code81DataParser.getMsg(gone, Code93Type.USERID));
		String kept = request(gd, RequestCodeType.SearchUserInfoByCert, check1).getResponseDataPart();
		// Deleting cert2 removes only its own serial's entry.
		assertEquals("홍길동", Code81DataParser.getMsg(kept, Code93Type.USERID));
	}

	@Test
	public void replyInSegments() throws Exception {
		// A bare socket with a backlog of one, used so the reply bytes and their timing are under
		// the test's control.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread() {
			public void run() {
				try (Socket sock = server.accept()) {
					// 공통부분과 레코드 길이를 나누어 보낸다
					for (String part : new String[] { "5120261211", "1200000001" + "00", "09000$OK$-$" }) {
						Thread.sleep(200);
						sock.getOutputStream().write(part.getBytes("EUC-KR"));
						sock.getOutputStream().flush();
					}
					while (sock.getInputStream().read() >= 0);
				} catch (Exception e) {}
			}
		}.start();
		OCSPGD gd = new OCSPGD("localhost", server.getLocalPort());
		gd.requestRAW(RequestCodeType.SearchCertStatus, check1);
		server.close();
		assertEquals("51202612111200000001", gd.getResponseCommonPart());
		assertEquals("000", Code51DataParser.getMsg(gd.getResponseDataPart(), Code51Type.ResCode));
	}

	@Test(expected = OCSPGDReadException.class)
	public void noServerListening() throws Exception {
		// Binding and then closing gives a port with no listener. The refused connection is
		// expected to surface as OCSPGDReadException.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		new OCSPGD("localhost", closed.getLocalPort()).requestRAW(RequestCodeType.SearchCertStatus, check1);
	}
}
