/*
 * Extracts the common name from a certificate's subject distinguished name.
 */
package cz.jalmenex.eneschopenkaserver.army.security;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

public class RequestSecurityValidatorHelper {

    /**
     * CN subjektu certifikatu; null, kdyz ho subjekt nema.
     */
    public static String extractCnFromCertificate(X509Certificate cert) throws CertificateEncodingException {
        try {
            // The RFC 2253 subject string is parsed into RDNs, and the first one whose type is CN
            // in any letter case wins. LdapName lists RDNs from right to left of the string, so
            // with several CN entries the rightmost one is returned.
            for (Rdn rdn : new LdapName(cert.getSubjectX500Principal().getName()).getRdns()) {
                if (rdn.getType().equalsIgnoreCase("CN")) {
                    return rdn.getValue().toString();
                }
            }
            return null;
        } catch (InvalidNameException e) {
            // A subject that LdapName cannot parse is rethrown as CertificateEncodingException
            // carrying only the parser's message.
            throw new CertificateEncodingException(e.getMessage());
        }
    }
}
