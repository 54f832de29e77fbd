/*
 * Stand-in for the GD OCSP server (not the maker's server), for the tests and the example.
 * Answers OCSPGD.requestRAW's wire format on a loopback port, one connection at a time:
 * status check (50), registration (82), look-ups by user (90) and by certificate (92),
 * status check with the registered user (80) and deletion (94); registrations are kept in memory.
 * (Usage) java com.lordara.gd.GDServer port [revoked serial number (hex) ...]
 */
package com.lordara.gd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GDServer extends Thread {

	// 요청과 응답의 문자셋
	private static final String CHARSET = "EUC-KR";

	private ServerSocket server;

	// 폐지된 인증서 일련번호
	private Set<BigInteger> revoked = new HashSet<BigInteger>();

	// 인증서 일련번호별 등록정보 { sid, usrid, Base64 인증서 }
	private Map<BigInteger, String[]> registry = new LinkedHashMap<BigInteger, String[]>();

	// 폐지 시각 : 서버 시작 시각
	private String revokedAt = time(0);

	public GDServer(int port, String... revokedSerials) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		for (String serial : revokedSerials)
			revoked.add(new BigInteger(serial, 16));
		setDaemon(true);
	}

	public static void main(String[] args) throws IOException {
		new GDServer(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length)).run();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void close() throws IOException {
		server.close();
	}

	public void run() {
		while (!server.isClosed()) {
			try (Socket sock = server.accept()) {
				serve(sock);
			} catch (Exception e) {
				if (!server.isClosed())
					e.printStackTrace();
			}
		}
	}

	// 요청 : 코드(2) + yyyyMMddHHmmss + 일련번호(4) + 본문길이(4) + 본문
	// 응답 : 응답코드(2) + yyyyMMddHHmmss + 레코드수(4), 레코드마다 길이(4) + 레코드
	private void serve(Socket sock) throws IOException {
		DataInputStream in = new DataInputStream(sock.getInputStream());
		byte[] header = new byte[24];
		in.readFully(header);
		String head = new String(header, CHARSET);
		byte[] body = new byte[Integer.parseInt(head.substring(20, 24))];
		in.readFully(body);

		String code = head.substring(0, 2);
		List<String> records = answer(code, new String(body, CHARSET));

		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		reply.write((code.charAt(0) + "" + (char) (code.charAt(1) + 1) + time(0) + String.format("%04d", records.size())).getBytes(CHARSET));
		for (String record : records) {
			byte[] data = record.getBytes(CHARSET);
			reply.write(String.format("%04d", data.length).getBytes(CHARSET));
			reply.write(data);
		}
		sock.getOutputStream().write(reply.toByteArray());
		sock.getOutputStream().flush();
	}

	private List<String> answer(String code, String body) {
		List<String> records = new ArrayList<String>();
		String[] field = body.split("\\$", -1);
		try {
			if (code.equals("50")) { // SearchCertStatus
				records.add(status(field));
			} else if (code.equals("82")) { // RegistCert
				X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
						.generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(field[2])));
				registry.put(cert.getSerialNumber(), new String[] { field[0], field[1], field[2] });
				records.add(record("000", "registered"));
			} else if (code.equals("90")) { // SearchUserInfoByID
				for (String[] reg : registry.values())
					if (reg[1].equals(field[0]))
						records.add(record("000", "OK", reg[0], reg[2]));
				if (records.isEmpty())
					records.add(record("200", "user not registered"));
			} else if (code.equals("80") || code.equals("92") || code.equals("94")) { // SearchAndUpdateCertStatus, SearchUserInfoByCert, DeleteUserInfoByCert
				BigInteger serial = serial(field);
				String[] reg = registry.get(serial);
				if (code.equals("80") && revoked.contains(serial))
					records.add(record("201", "revoked"));
				else if (reg == null)
					records.add(record("200", "certificate not registered"));
				else if (code.equals("94")) {
					registry.remove(serial);
					records.add(record("000", "deleted"));
				} else
					records.add(record("000", "OK", reg[0], reg[1]));
			} else {
				records.add(record("100", "unsupported request code"));
			}
		} catch (Exception e) { // 읽을 수 없는 본문
			records.add(record("101", "invalid request"));
		}
		return records;
	}

	// 상태확인 메시지 : issuerDN$AKI$serial$OCSP URI$[policy OID$]
	private BigInteger serial(String[] field) {
		if (field.length < 5)
			throw new IllegalArgumentException("not a status check message");
		return new BigInteger(field[2], 16);
	}

	// OCSPGDSearchRespCodeType 순서
	private String status(String[] field) {
		boolean isRevoked = revoked.contains(serial(field));
		return record("000", "OK", "-", time(0), field[0], field[2], isRevoked ? "revoked" : "good",
				isRevoked ? revokedAt : "-", isRevoked ? "unspecified" : "-", time(0), time(24 * 60 * 60 * 1000L));
	}

	// 필드마다 '$' 로 끝낸다, 빈 필드는 '-'
	private static String record(String... fields) {
		StringBuilder sb = new StringBuilder();
		for (String f : fields)
			sb.append(f.isEmpty() ? "-" : f).append('$');
		return sb.toString();
	}

	private static String time(long after) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + after));
	}
}
