package com.lordara.ocspgd.util;

import com.lordara.core.INISAFECore;
import com.lordara.core.util.Base64Util;
import com.lordara.core.wrapper.util.Hex;
import com.lordara.core.x509.x509CertificateInfo;
import com.lordara.inibase.logger.Logger;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

/**
 * 이 클래스는 인증서 상태 확인 요청 메시지(Inquiry Message)와 레지스트리 등록 요청 메시지를 생성합니다.
 * 인자로 받을 수 있는 인증서는 x509 인증서 포맷입니다.
 */
public class InquiryMsg{
	/** logger */
	static Logger logger = Logger.getLogger(InquiryMsg.class);

	static{
		// Versions are compared with the dots removed, e.g. "4.0.4" becomes 404. A failed check
		// only prints a message; the class still loads.
		try{
			String cryptoV=INISAFECore.getCryptoVersion().replaceAll("\\.","");
			String pkiV=INISAFECore.getPKIVersion().replaceAll("\\.","");
			String coreV=INISAFECore.getVersion().replaceAll("\\.","");
			int cryptoVersion=Integer.parseInt(cryptoV);
			int pkiVersion=Integer.parseInt(pkiV);
			int coreVersion=Integer.parseInt(coreV);
			
			if(cryptoVersion<404||pkiVersion<114||coreVersion<213){
			    System.out.println("");
			    System.out.println("[Checklist]");
			    System.out.println("Must apply over version 4.0.4 of INISAFE Crypto.");
			    System.out.println("Must apply over version 1.1.4 of INISAFE PKI.");
			    System.out.println("Must apply over version 2.1.3 of INISAFE Core.");
			    System.out.println("Must use over version 1.4 of JDK/JRE.");
				System.out.println("Current Version of INISAFE Crypto: "+cryptoV);
				System.out.println("Current Version of INISAFE PKI: "+pkiV);
				System.out.println("Current Version of INISAFE Core: "+coreV);
				System.out.println("");		    
			}
		}catch(Exception e){
		    System.out.println("[Checklist]");
		    System.out.println("INISAFE Crypto, INISAFE PKI, INISAFE Core 모듈이 설치되었는지 확인하십시오.");
		}
	}
	
	/**
	 * 인증서 상태 확인 메시지 생성시 사용됩니다.
	 * @param cert - 인증서 <b>Base64 인코딩</b>된 인증서
	 * @exception OCSPGDUtilException - <b>OCSP-GD</b> 관련 예외 발생시
	 * @return 생성된 인증서 상태 확인 메시지(Inquiry Message)
	 * @see com.lordara.ocspgd.util.InquiryMsg#createStatusCheckMsg(X509Certificate x509Cert)
	 */
	public static String createStatusCheckMsg(String cert)throws OCSPGDUtilException{
		// Decodes Base64 to X509Certificate first; a decode failure surfaces as
		// OCSPGDUtilException.
		return createStatusCheckMsg(OCSPGDCertUtil.getX509Certificate(cert));
	}
	
	/**
	 * 인증서 상태 확인 메시지 생성시 사용됩니다.
	 * 생성 중 예외가 발생하면 null을 반환합니다.
	 * @param x509 - X509Certificate 객체
	 * @exception OCSPGDUtilException - <b>OCSP-GD</b> 관련 예외 발생시
	 * @return 생성된 인증서 상태 확인 메시지(Inquiry Message)
	 * @see com.lordara.ocspgd.util.InquiryMsg#createStatusCheckMsg(X509Certificate x509Cert, boolean)
	 */
	public static String createStatusCheckMsg(X509Certificate x509)throws OCSPGDUtilException{
		String msg=null;
		try{
			// Always includes the policy OID field. Any exception is printed and swallowed, so
			// null is returned.
			msg=createStatusCheckMsg(x509, true);
		}catch(Exception e){
			e.printStackTrace();
		}		
		return msg;
	}
	
	/**
	 * 인증서 상태 확인 메시지 생성시 사용됩니다.
	 * @param x509 - X509Certificate 객체
	 * @param oidFlag - 인증서 정책 OID 포함 여부
	 * @exception OCSPGDUtilException - <b>OCSP-GD</b> 관련 예외 발생시
	 * @exception Exception - X509 Parsing 관련 예외 발생시 
	 * @return 생성된 인증서 상태 확인 메시지
	 */
	public static String createStatusCheckMsg(X509Certificate x509,boolean oidFlag)throws OCSPGDUtilException, Exception{
		
		String issuerDN = x509.getIssuerDN().toString();
		String oidString="";

		// This OID is the Authority Information Access extension; if it is absent, the AIA field
		// is sent empty.
		byte[] authorityInfoAccess = x509.getExtensionValue("1.3.6.1.5.5.7.1.1");
		String pubhex=null;
		try{
			
			byte[] hashValue=x509CertificateInfo.getAuthorityKeyIdentifierKeyID(x509);
			// A missing key identifier stops message creation with code 1001.
			if(hashValue==null) throw new OCSPGDUtilException("AuthorityKeyIdentier Ext. is existed, but KeyIdentifier Value is not", 1001);
			pubhex=Hex.dumpHex(hashValue).toUpperCase();
			logger.debug("pubhex : ["+pubhex+"]");
			
			if(oidFlag){
				oidString=getCertPolicyOID(x509);
				logger.debug("oidString : [ "+oidString+"]");
			}
			
		}catch(Exception e){
			logger.error("ASN1Exception Occured:["+e.getMessage()+"]");
			// Rethrown after logging, so the caller receives the original exception.
			throw e;
		}
		
		// Left as "" rather than omitted, so later fields keep their positions.
		String ocspaia = "";
		if(authorityInfoAccess != null){
			ocspaia=x509CertificateInfo.getAuthorityInfoAccess(x509);
			logger.debug("ocspaia : ["+ocspaia+"]");			
		}
		
	    // toByteArray is two's complement, so a serial with the high bit set carries an extra
	    // leading zero byte into the hex.
	    String serial = Hex.dumpHex(x509.getSerialNumber().toByteArray()).toUpperCase();
		
		// " , " is tested first; replacing ", " first would leave "a ,b". Only the first matching
		// form is normalized.
		if(issuerDN.indexOf(" , ")>0) issuerDN=issuerDN.replaceAll(" , ",",");
		else if(issuerDN.indexOf(", ")>0) issuerDN=issuerDN.replaceAll(", ",",");
		else if(issuerDN.indexOf(" ,")>0) issuerDN=issuerDN.replaceAll(" ,",",");
		
		logger.debug("inquiryMSG issuerDN : ["+issuerDN+"]");
				
		// Field order: issuer DN, key identifier hex, serial hex, AIA; each field ends with '$'.
		String returnValue=issuerDN+"$"+pubhex+"$"+serial+"$"+ocspaia+"$";
							
		// The OID field is appended only with oidFlag, so the receiver sees 4 or 5 fields.
		if(oidFlag){
			returnValue=returnValue+oidString+"$";
		}
		logger.debug("inquiryMSG returnValue : ["+returnValue+"]");	
		return returnValue;
	}
	
	/**
	 * OCSP-GD 레지스트리 등록 Request 메시지 생성시 사용됩니다. 
	 * @param sid - SID (10자리 또는 13자리)
	 * @param usrid - 사용자 아이디
	 * @param cert - x509 인증서
	 * @exception IOException - 메시지 byte encoding/decoding 과정 에러 발생시
	 * @exception CertificateEncodingException - 인증서 인코딩 에러 발생시
	 * @exception OCSPGDUtilException - 등록 메시지 포맷 에러 발생시
	 * @return 생성된 등록 요청 메시지
	 */
	public static String createRegMsg(String sid,String usrid,X509Certificate cert)throws IOException, CertificateEncodingException, OCSPGDUtilException{
		String msg=null;
		String b64x509=null;
		try{
			// Only 10- or 13-character SIDs are accepted; others fail with code 1002.
			if(sid.length() != 13 && sid.length()!=10){
				logger.error("sid not wrong");
				throw new OCSPGDUtilException("InquiryMsg:createRegMsg:sid not wrong", 1002);
			}
			// Line cutting is switched off on Base64Util itself before encoding the certificate.
			Base64Util.setLineCut(false);
			b64x509=new String(Base64Util.encode(cert.getEncoded()));
			// Format: sid$usrid$base64cert$, with a trailing '$'.
			msg=sid+"$"+usrid+"$"+b64x509+"$";
			return msg;
		}catch(IOException e){
			throw new IOException("InquiryMsg:createRegMsg:IOException:["+e.getMessage()+"]");
		}catch(CertificateEncodingException e){
			throw new CertificateEncodingException("InquiryMsg:createRegMsg:IOException:["+e.getMessage()+"]");
		}
	}
		   
	/**
	 * Errors are logged and "" is returned, so message building continues with an empty OID field.
	 */
	private static String getCertPolicyOID(X509Certificate x509Cert){
		
		String oidString = "";
		logger.debug("IssuerDN:["+x509Cert.getIssuerDN()+"], SerialNumber:["+x509Cert.getSerialNumber().toString(10)+"]");
		try{

		    oidString = x509CertificateInfo.getCertOID(x509Cert);
		    logger.debug("CertPolicyOID : [" +oidString +"]");
			
		}catch(Exception e){
			logger.error("InquiryMsg:getCertPolicyOID:Exception:["+e.getMessage()+"]");
		}
	    return oidString;
	}
		
}
