package com.lordara.ocspgd;

import com.lordara.inibase.logger.Logger;
import com.lordara.inibase.logger.PropertyConfigurator;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * 전자서명인증 GD OCSP를 제어한다.
 * (Usage)
 * <pre>
 * OCSPGD gd = new OCSPGD( ip, port );
 * gd.initialize();
 * gd.requestRAW( code , request_format ); // code : ex)50,51,52, request_format : 요청 포맷 (OCSP용어집 참조)
 * String msg = gd.getResponseDataPart();
 * gd.close();
 * </pre>
 */
public class OCSPGD {


	// GD 접속을 위한 SOCKET
	private Socket sock;

	// GD Host IP 주소
	private String host;

	// GD Host port
	private int port;
	
	// CD Host IP 주소
	private String cd_host;

	// CD Host port
	private int cd_port;	

	// reply stream
	private BufferedInputStream in;

	// request stream
	private PrintWriter out;

	// GD거래 중 공통부분(rethdr)
	private String rawrethdrStr = "";

	// GD거래 중 송신레코드별로 각 레코드 응답메세지를 "레코드 길이+레코드 데이터" 의 형식으로 연결한다.
	// " 2 0001Ok" --> 2레코드, record 크기 0001, 응답데이터 OK
	private String respMsg = "";

	// 환경파일에서 읽은 설정값
	private Properties prop = null;

	// 소켙 Timeout ,default 30 seconds
	public int SocketTimeout = 30000;

	// 로거
	Logger logger = Logger.getLogger(this.getClass());

	// 전송레코드의 수
	private int recordNum;
	
	// OCSP Communication 오류 및 처리 요류시 Exception Message 언어, euc-kr => EUC_KR , default : KO
	public static String ResponseMsgLanguage = "KO";
	
	// 언어별 한글 Encoding 방식을 적용, //Ubuntu ( euc-kr => ms949 ), Windows ( euc-kr => euc-kr )
	// 전송정보 Character Set와 Server 운영체제에 따른 한글 인코딩을 하기 위하여 설정, default => euc-kr
	public static String ResponseMsgLanguageEncoding = "euc-kr";
	
	// 한국, 미국운영체제의 Properties가 올바르게 읽혀지게 하기 위하여 적용 , default => KO(Message_KO.properties)
	public static ResourceBundle bundle=null;
	
	// 서버간 통신 Character 설정
	public static String CharacterEncoding = "EUC-KR";

	//Stand Alone으로 사용할 때
	public OCSPGD(String host, int port)
	{
		sock = null;
		this.host = new String(host);
		this.port = port;
		// bundle is static and shared by all instances; each constructor reloads it for the
		// current ResponseMsgLanguage.
		bundle = ResourceBundle.getBundle("com.lordara.ocspgd.util.Message_"+ResponseMsgLanguage,Locale.getDefault());
	}

	//환경파일을 이용할 경우
	public OCSPGD(String config)
	{
		// The same file configures both the properties and the logger; if it cannot be read, prop
		// stays empty and parsing OCSPGD_PORT throws NumberFormatException.
		loadProoperties(config);
		PropertyConfigurator.configure(config);
		sock = null;
		// GD IP
		this.host = prop.getProperty("OCSPGD_IP");
		// GD Port
		this.port = Integer.parseInt(prop.getProperty("OCSPGD_PORT"));
		// CD IP (서버 이원화시 )
		this.cd_host = prop.getProperty("OCSPGD_CD_IP", null);
		// CD Port (서버 이원화 )
		this.cd_port = Integer.parseInt(prop.getProperty("OCSPGD_CD_PORT", "-1"));		
		// 소켙 timeout default 30 seconds
		this.SocketTimeout = Integer.parseInt(prop.getProperty("SocketTimeout", "30000"));
		
		// OCSP Communication 오류 및 정상메세지 logging  언어, euc-kr , default : KO 
    	ResponseMsgLanguage = prop.getProperty("LogMsgLanguage", "KO"); 
    	
    	// 언어별 한글 Encoding 방식을 적용, //Ubuntu ( euc-kr => ms949 ), Windows ( euc-kr => euc-kr )
    	// 전송정보 Character Set와 Server 운영체제에 따른 한글 인코딩을 하기 위하여 설정, default => euc-kr
    	ResponseMsgLanguageEncoding = prop.getProperty("LogMsgLanguageEncoding", "euc-kr");
    	
    	// 한국, 미국운영체제의 Properties가 올바르게 읽혀지게 하기 위하여 적용 , default => KO(Message_KO.properties)
		bundle = ResourceBundle.getBundle("com.lordara.ocspgd.util.Message_"+ResponseMsgLanguage,Locale.getDefault());
		
		// 서버간 통신 한글 캐릭터셋 설정 , default => EUC-KR, UTF-8
		CharacterEncoding = prop.getProperty("CharacterEncoding", "EUC-KR");

		logger.info("OCSPGD_IP : [" + this.host+ "],OCSPGD_PORT : [" + this.port + "], SocketTimeout : [" + this.SocketTimeout + "]");
	}

	/**
	 * Load errors are only printed, so callers get an empty Properties rather than an exception.
	 */
	public void loadProoperties(String config)
	{
		prop = new Properties();

		FileInputStream fis = null;

		try {
			fis = new FileInputStream(config);
			prop.load(fis);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * GD OCSP Server에 요청을 하고, 응답을 받는다.
	 * @param code   : 요청코드, ex) 50, 51, 52
	 * @param req    : 요청 포맷  , OCSP 용어집에 정의 되어 있다.
	 * @throws       OCSPGDReadException ( 접속장애 및 Read Exception ) , OCSPGDIllegalFormatException( 제대로 응답이 오지 않았을 경우 )
	 */
	public void requestRAW(int code, String req)
	throws OCSPGDReadException, OCSPGDIllegalFormatException{
		requestRAW(code, req, 0);
	}
	
	/**
	 * 사용자 지정 인코딩 으로 request format 낸다.	  
	 *
	 * @param code    : 요청코드, ex) 50, 51, 52
	 * @param req     : 요청 포맷  , OCSP 용어집에 정의 되어 있다.
	 * @param reTryCount : Socket 재접속 회수
	 * @return        : 없음
	 */
	private void requestRAW(int code, String req, int reTryCount)
	throws OCSPGDReadException, OCSPGDIllegalFormatException {
		// These locals shadow the fields of the same name, so every call opens and closes its own
		// connection and close() does not touch it.
		Socket sock = null;
		BufferedInputStream in = null;
		PrintWriter out = null;

		// Retry counts
		if ( reTryCount > 3 )
			throw new OCSPGDIllegalFormatException("Invalid Message Received 3 times");		
		// Each nested retry adds one to reTryCount; a count above 3 throws before any connection
		// is made.
		logger.info("Socket Retry count : " + reTryCount);

		try {
			// Round-tripping through CharacterEncoding turns characters that encoding cannot hold
			// into replacement characters, so the byte length counted below matches what the
			// writer actually sends.
			req = new String(req.getBytes(CharacterEncoding), CharacterEncoding);
			// 이전 요청의 응답은 지운다
			respMsg = "";
			
			try {
				sock = new Socket(host, port);
				sock.setSoTimeout(SocketTimeout);
				in = new BufferedInputStream(sock.getInputStream());
				out = new PrintWriter(new OutputStreamWriter(sock.getOutputStream(),CharacterEncoding));
			} catch ( IOException e ) {
				logger.error("[IOException]: " + e.toString(), e);
				throw new OCSPGDConnectException(e.toString());
			}

			logger.debug("[requestRAW]code : " + code + ", request format : " + req);

			// Header 작성용 PrintWriter
			StringWriter headwr = new StringWriter();
			PrintWriter header = new PrintWriter(headwr);

			// The timestamp uses the default time zone of this JVM.
			Calendar now = Calendar.getInstance();

			// 요청자코드, application code (50/51/52/53/54/60/70...)
			header.print(code);

			// yyyyMMddHHmmss
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			header.print(sdf.format(now.getTime()));

			// 일련번호 
			header.print("0001");

			// 송신레코드길이
			int reqLen = req.getBytes(CharacterEncoding).length;
			// Left-pads the byte length to four digits, e.g. 57 bytes gives "0057" and 1000 bytes
			// gives "1000"; lengths of 10000 or more print five digits.
			if (reqLen < 1000)
				header.print(0);
			if (reqLen < 100)
				header.print(0);
			if (reqLen < 10)
				header.print(0);
			header.print(Integer.toString(reqLen));

			// Header String 생성
			String headerStr = new String(headwr.getBuffer());

			out.print(headerStr);
			out.print(req);
			out.flush();

			logger.debug("[requestRAW] RequestMessage: " + headerStr + req);

			// Only the first 20 bytes are filled, but all 24 are decoded below, so rawrethdrStr
			// ends in four zero characters; getResponseCommonPart cuts them off.
			byte[] rawrethdr = new byte[24];

			int limit = 20;
			int i = 0;
			int len = 0;

			// 거래 중 공통부분 중 20개의 byte를 읽어들임
			for ( ; i < limit; i += len )
				if ( (len = in.read(rawrethdr,i,limit - i)) < 0 )
					throw new OCSPGDIllegalFormatException("Invalid Message Received");

			rawrethdrStr = new String(rawrethdr, CharacterEncoding);

			// rethdr 중 20개의 byte 중 획득한 byte 수 만큼 추출.
			String retHeader = rawrethdrStr.substring(0,i);

			// 수신레코드수
			recordNum = Integer.parseInt( retHeader.substring(16,20));
			// Characters 16 to 19 of the header hold the record count as four digits; non-digits
			// throw NumberFormatException, which the outer catch reports as OCSPGDReadException.
			for (int j = 0; j < recordNum; j++) {
				// record data에서 첫 4개의 byte는 record 길이
				byte [] _len = new byte[4];
				len = 0;

				for ( int k = 0; k < 4; k += len )
					if ( (len = in.read(_len,k, 4 - k)) < 0 )
						throw new OCSPGDIllegalFormatException("Invalid Message Received");

				// Each record starts with a four-digit length decoded with the platform default
				// charset, e.g. "0002" followed by "OK".
				int lenOfPart = Integer.parseInt(new String(_len));
				// read 하고 싶은 크기에 정확하게 맞추어 읽어오기 위해..
				int lenOfRecord = lenOfPart;
				ByteArrayOutputStream bos = new ByteArrayOutputStream();

				// Repeats reads until exactly lenOfRecord bytes are collected; a length of 0000
				// makes one zero-byte read and yields an empty record.
				do {
					byte [] msgOfPart = new byte[lenOfPart];
					len = in.read(msgOfPart,0, lenOfPart);

					if ( len < 0 )
						throw new OCSPGDIllegalFormatException("Invalid Message Received");

					bos.write(msgOfPart,0,len);
					lenOfPart = lenOfPart - len;
				} while(lenOfPart > 0);

				// Every record is kept with its own four-digit length prefix, so respMsg for two
				// records looks like "0002OK0003ERR".
				respMsg += new String(_len)+ bos.toString(CharacterEncoding);
				if ( bos.toByteArray().length != lenOfRecord )
					requestRAW(code,req,reTryCount + 1);
			}

			logger.debug("[requestRAW]Response Message : " + respMsg);
			
		}  catch(IOException e) {
			logger.error("[IOException] " + e.toString());
			throw new OCSPGDReadException(e.toString());
		} catch ( Exception e) {
			logger.error("[Exception] " + e.toString());
			throw new OCSPGDReadException(e.toString());
		} finally {
			// The socket is closed after every request, so the response must be fully read before
			// this point.
			if ( sock != null ) try { sock.close(); } catch ( Exception ignored) {}
			if ( in != null ) try { in.close(); } catch ( Exception ignored) {}
			if ( out != null ) try { out.close(); } catch ( Exception ignored) {}
		}
	}
	
	
	/**
	 * 사용자 지정 코드 및  으로 request format 낸다.	 
	 *
	 * @param code    : 요청코드, ex) 50, 51, 52, 70 ...
	 * @param req     : 요청 포맷  , OCSP 용어집에 정의 되어 있다. 
	 * @return        : 없음
	 */
	public void requestRAW(String code, String req)
	throws OCSPGDReadException, OCSPGDIllegalFormatException{
		requestRAW(code, req, 0, false);
	}
	
	/**
	 * Common Deamon 사용여부에 따른 request format 낸다.	 
	 *
	 * @param code    : 요청코드, ex) 50, 51, 52, 70 ...
	 * @param req     : 요청 포맷  , OCSP 용어집에 정의 되어 있다.
	 * @param commondeamon : Common Deamon 사용시 true, 미사용 , false  
	 * @return        : 없음
	 */
	public void requestRAW(String code, String req, boolean commondeamon)
	throws OCSPGDReadException, OCSPGDIllegalFormatException{
		requestRAW(code, req, 0, commondeamon);
	}
	
	/**
	 * 사용자 지정 인코딩 으로 request format 낸다.	 
	 *
	 * @param code    : 요청코드, ex) 50, 51, 52, 70 ...
	 * @param req     : 요청 포맷  , OCSP 용어집에 정의 되어 있다.
	 * @param reTryCount : Socket 재접속 회수
	 * @param commondeamon : Common Deamon 사용시 true, 미사용 , false  
	 * @return        : 없음
	 */
	private void requestRAW(String code, String req, int reTryCount, boolean commondeamon)
	throws OCSPGDReadException, OCSPGDIllegalFormatException {
		Socket sock = null;
		BufferedInputStream in = null;
		PrintWriter out = null;
		// 이번 요청의 접속 대상
		String host = this.host;
		int port = this.port;

		// Retry counts
		if ( reTryCount > 3 )
			throw new OCSPGDIllegalFormatException("Invalid Message Received 3 times");
		logger.info("Socket Retry count : " + reTryCount);

		try {
			req = new String(req.getBytes(CharacterEncoding), CharacterEncoding);
			// 이전 요청의 응답은 지운다
			respMsg = "";
			
			// With the stand-alone constructor cd_host is null and cd_port is 0; from a config
			// file the port defaults to -1, and an out-of-range port raises
			// IllegalArgumentException, which the outer catch reports as OCSPGDReadException.
			if(commondeamon) {
				host = this.cd_host;
				port = this.cd_port;
			}
			
			try {
				sock = new Socket(host, port);
				sock.setSoTimeout(SocketTimeout);
				in = new BufferedInputStream(sock.getInputStream());
				out = new PrintWriter(new OutputStreamWriter(sock.getOutputStream(),CharacterEncoding));
			} catch ( IOException e ) {
				logger.error("[IOException]: ip[" + host + "], port["+ port + "], MESSAGE :" + e.toString(), e);
				throw new OCSPGDConnectException(e.toString());
			}

			logger.debug("[requestRAW]code : " + code + ", request format : " + req);

			// Header 작성용 PrintWriter
			StringWriter headwr = new StringWriter();
			PrintWriter header = new PrintWriter(headwr);

			Calendar now = Calendar.getInstance();

			// 요청자코드, application code (50/51/52/53/54/60/70...)
			header.print(code);

			// yyyyMMddHHmmss
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			header.print(sdf.format(now.getTime()));

			// 일련번호 
			header.print("0001");

			// 송신레코드길이
			int reqLen = req.getBytes(CharacterEncoding).length;
			if (reqLen < 1000)
				header.print(0);
			if (reqLen < 100)
				header.print(0);
			if (reqLen < 10)
				header.print(0);
			header.print(Integer.toString(reqLen));

			// Header String 생성
			String headerStr = new String(headwr.getBuffer());

			out.print(headerStr);
			out.print(req);
			out.flush();

			logger.debug("[requestRAW] RequestMessage: " + headerStr + req);

			byte[] rawrethdr = new byte[24];

			int limit = 20;
			int i = 0;
			int len = 0;

			// 거래 중 공통부분 중 20개의 byte를 읽어들임
			for ( ; i < limit; i += len )
				if ( (len = in.read(rawrethdr,i,limit - i)) < 0 )
					throw new OCSPGDIllegalFormatException("Invalid Message Received");

			rawrethdrStr = new String(rawrethdr, CharacterEncoding);

			// rethdr 중 20개의 byte 중 획득한 byte 수 만큼 추출.
			String retHeader = rawrethdrStr.substring(0,i);

			// 수신레코드수
			recordNum = Integer.parseInt( retHeader.substring(16,20));
			for (int j = 0; j < recordNum; j++) {
				// record data에서 첫 4개의 byte는 record 길이
				byte [] _len = new byte[4];
				len = 0;

				for ( int k = 0; k < 4; k += len )
					if ( (len = in.read(_len,k, 4 - k)) < 0 )
						throw new OCSPGDIllegalFormatException("Invalid Message Received");

				int lenOfPart = Integer.parseInt(new String(_len));
				// read 하고 싶은 크기에 정확하게 맞추어 읽어오기 위해..
				int lenOfRecord = lenOfPart;
				ByteArrayOutputStream bos = new ByteArrayOutputStream();

				do {
					byte [] msgOfPart = new byte[lenOfPart];
					len = in.read(msgOfPart,0, lenOfPart);

					if ( len < 0 )
						throw new OCSPGDIllegalFormatException("Invalid Message Received");

					bos.write(msgOfPart,0,len);
					lenOfPart = lenOfPart - len;
				} while(lenOfPart > 0);

				respMsg += new String(_len)+ bos.toString(CharacterEncoding);
				if ( bos.toByteArray().length != lenOfRecord )
					requestRAW(code,req,reTryCount + 1,  commondeamon);
			}

			logger.debug("[requestRAW]Response Message : " + respMsg);
			
		}  catch(IOException e) {
			logger.error("[IOException] " + e.toString());
			throw new OCSPGDReadException(e.toString());
		} catch ( Exception e) {
			logger.error("[Exception] " + e.toString());
			throw new OCSPGDReadException(e.toString());
		} finally {
			if ( sock != null ) try { sock.close(); } catch ( Exception ignored) {}
			if ( in != null ) try { in.close(); } catch ( Exception ignored) {}
			if ( out != null ) try { out.close(); } catch ( Exception ignored) {}
		}
	}
	
	/**
	 * GD OCSP Server에 접속 준비를 한다.
	 */
	public void initialize()
	throws OCSPGDConnectException, OCSPGDSystemException {
		// No connection is opened here; each requestRAW call connects on its own, and this only
		// defaults an empty host to the loopback address.
		if ( host == null || host.equals("") )
			host = "127.0.0.1";
	}

	/**
	 * GD OCSP Server와 접속 종료한다.
	 */
	public void close()
	throws OCSPGDSystemException {
		try {
			if ( out != null )
				out.close();
		} catch ( Exception e) {}
		try {
			if ( in != null )
				in.close();
		} catch ( Exception e) {}
		try {
			if ( sock != null )
				sock.close();
		} catch ( Exception e) {
			logger.error("[IOException] "+ e.toString());
			throw new OCSPGDSystemException(e.toString());
		}
	}

	/**
	 * Response 메세지 중 Common Part를 반환한다.
     * @return 		     : Response 메세지 중 Common Part
     */	
	public String getResponseCommonPart() {
		// Before any response has been read rawrethdrStr is empty and this throws
		// StringIndexOutOfBoundsException.
		return this.rawrethdrStr.substring(0,20);
	}

	/**
	 * Response 메세지 중 Data Part를 반환한다.
     * @return 		     : Response 메세지 중 Data Part
     */	
	public String getResponseDataPart() {
		return this.respMsg;
	}
	
	/**
	 * Response 메세지 중 전송 레코드의 수를 반환한다.
     * @return 		     : 전송 레코드의 수
     */	
	public int getRecordNumber() {
		return this.recordNum;
	}
	
	/**
	 * Socket Read Timeout을 변경한다.
     * @param time       : Socket Read Timeout(default 30 sec)
     */	
	public void setSocketTimeout(int time) {
		// Takes effect for sockets opened by later requestRAW calls.
		this.SocketTimeout = time;
	}
	
	/**
	 * Communication 오류 및 설정값 정상 Logging  메세지의 언어 설정을 변경한다. 국내 KO , 미국 US	 
     */
	public void setResponseMsgLanguage(String lang) {
		// The bundle is loaded only in the constructors, so a change here applies to instances
		// created afterwards.
		ResponseMsgLanguage = lang;
	}
	
	/**
	 * 언어별 한글 Encoding 방식을 적용, //Ubuntu ( euc-kr => ms949 ), Windows ( euc-kr => euc-kr )
	 *
	 * 전송정보 Character Set와 Server 운영체제에 따른 한글 인코딩을 하기 위하여 설정, default => euc-kr
     */
	public void setResponseMsgLanguageEncoding(String encoding) {
		ResponseMsgLanguageEncoding = encoding;
	}
	
	/**
	 * 번들 메세지를 ResponseMsgLanguageEncoding 으로 변환하여 반환한다.
	 *
	 * 인코딩을 지원하지 않으면 null을 반환한다.
     */
	public static String getBundleString(String key) {
		String msg = null;

		try {
			// The bundle text is turned back into ISO-8859-1 bytes and re-decoded with
			// ResponseMsgLanguageEncoding; this throws NullPointerException if no instance has
			// loaded the bundle yet.
			msg = new String(bundle.getString(key).getBytes("8859_1"),ResponseMsgLanguageEncoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return msg;
    }
	
	/**
	 * Server간 한글 Encoding 방식을 UTF-8 또는 EUC-KR로 설정
	 *
	 * 전송정보 Character Set을 선택하여 Server 운영체제 무관하게 통신가능함
	 * 미설정시 default => EUC-KR
     */
	public void setCharacterEncoding(String encoding) {
		// The field is static, so this changes the encoding for every instance, including requests
		// already in progress.
		CharacterEncoding = encoding;
	}

	 /**
	  * Server간 한글 Encoding 방식을 반환
	  */
	public static String getCharacterEncoding() {
		return CharacterEncoding;
	}

}
