/*
 * Stand-in for the maker's crypto library (com.lordara.core.x509.x509CertificateInfo).
 * Holds only the members that OCSPGD calls and reads the extensions with BouncyCastle's ASN.1 classes.
 */
package com.lordara.core.x509;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;

public class x509CertificateInfo {

	// 확장필드의 값(OCTET STRING 안의 DER)을 돌려준다, 없으면 null
	private static byte[] getExtension(X509Certificate cert, String oid) {
		byte[] ext = cert.getExtensionValue(oid);
		return ext == null ? null : ASN1OctetString.getInstance(ext).getOctets();
	}

	public static byte[] getAuthorityKeyIdentifierKeyID(X509Certificate cert) {
		byte[] ext = getExtension(cert, Extension.authorityKeyIdentifier.getId());
		return ext == null ? null : AuthorityKeyIdentifier.getInstance(ext).getKeyIdentifier();
	}

	// OCSP 응답기 URI
	public static String getAuthorityInfoAccess(X509Certificate cert) {
		byte[] ext = getExtension(cert, Extension.authorityInfoAccess.getId());
		if (ext == null)
			return null;
		for (AccessDescription ad : AuthorityInformationAccess.getInstance(ext).getAccessDescriptions()) {
			GeneralName name = ad.getAccessLocation();
			if (ad.getAccessMethod().equals(AccessDescription.id_ad_ocsp) && name.getTagNo() == GeneralName.uniformResourceIdentifier)
				return ((ASN1String) name.getName()).getString();
		}
		return null;
	}

	// 인증서 정책 OID
	public static String getCertOID(X509Certificate cert) {
		byte[] ext = getExtension(cert, Extension.certificatePolicies.getId());
		return ext == null ? null : CertificatePolicies.getInstance(ext).getPolicyInformation()[0].getPolicyIdentifier().getId();
	}
}
