/*
 * Turns a Base64 certificate string into an X509Certificate through a named security provider. On
 * class load, it prints a checklist to standard output when the installed crypto, PKI and core
 * modules report versions below the required ones, or when those versions cannot be read. Static
 * fields hold the PEM begin and end marker lines.
 */
package com.lordara.ocspgd.util;

import com.lordara.core.INISAFECore;
import com.lordara.core.util.Base64Util;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * OCSPGD 인증서 관련 유틸리티
 */
public class OCSPGDCertUtil {

	private static String header;
	private static String trailer;
	static{
		try{
			// Dots are dropped and the digits are read as one number, e.g. "4.0.4" becomes 404,
			// which is compared against 404, 114 and 213.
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
		    // Any failure, such as a version string that is not numeric once the dots are gone,
		    // prints the install checklist instead, and class loading goes on.
		    System.out.println("[Checklist]");
		    System.out.println("INISAFE Crypto, INISAFE PKI, INISAFE Core 모듈이 설치되었는지 확인하십시오.");
		}
    }

	static{
		header = "-----BEGIN CERTIFICATE-----";
		trailer = "-----END CERTIFICATE-----";		
	}
	
	/**
	 * OCSPGD에서 X509Certificate 객체를 얻습니다.
	 * @param cert - Base64 인코딩된 x509 인증서
	 * @return 생성된 x509 객체
	 */
	public static X509Certificate getX509Certificate(String cert) throws OCSPGDUtilException{

		// Echoes the input to standard output on each call.
		System.out.println("cert:["+cert+"]");
		
			X509Certificate x509 = null;
			ByteArrayInputStream bais=null;
			try{	
				
				// Requires a provider registered under this name; if it is absent, getInstance
				// throws and the catch below reports it.
				CertificateFactory cf = CertificateFactory.getInstance("X.509","Lordara");
				
				bais = new ByteArrayInputStream(Base64Util.decode(cert.getBytes()));		
				
				x509 = (X509Certificate)cf.generateCertificate(bais);	
				
			}catch(Exception e){		
				System.out.println("[LORDARA]:OCSPGDCertUtil:["+e.getMessage()+"]");							
				// Every failure, from provider lookup to parsing, is printed and rethrown wrapped
				// with its message.
				throw new OCSPGDUtilException("OCSPGDCertUtil:getX509Certificate:Exception:["+e.getMessage()+"]");
			}
			return x509;
		}
}
