/*
 * Gives access to the client certificate of one request.
 */
package cz.jalmenex.eneschopenkaserver.army;

import java.security.cert.X509Certificate;

public interface ISecurityRequestWrapper {

    X509Certificate getClientCertificate();
}
