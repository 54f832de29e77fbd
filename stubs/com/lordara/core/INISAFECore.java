/*
 * Stand-in for the maker's crypto library (com.lordara.core.INISAFECore).
 * Holds only the members that OCSPGD calls. Loading it registers the JCA provider
 * "Lordara", whose X.509 CertificateFactory is BouncyCastle's.
 */
package com.lordara.core;

import java.security.Provider;
import java.security.Security;

public class INISAFECore {

	static {
		Security.addProvider(new LordaraProvider());
	}

	public static String getVersion() {
		return "2.1.3";
	}

	public static String getCryptoVersion() {
		return "4.0.4";
	}

	public static String getPKIVersion() {
		return "1.1.4";
	}

	static class LordaraProvider extends Provider {
		LordaraProvider() {
			super("Lordara", 1.0, "Lordara stand-in provider (X.509 CertificateFactory)");
			put("CertificateFactory.X.509", "org.bouncycastle.jcajce.provider.asymmetric.x509.CertificateFactory");
		}
	}
}
