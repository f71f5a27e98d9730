/*
 * Reads the certificate array that the servlet container stores under the standard
 * javax.servlet.request.X509Certificate attribute. It returns the first element, which is the
 * client's own certificate, and returns null when the attribute is absent or the array is empty.
 */
package cz.jalmenex.eneschopenkaserver.army;

import java.security.cert.X509Certificate;

import javax.servlet.http.HttpServletRequest;

/**
 * Klientsky certifikat pozadavku od kontejneru; null, kdyz klient zadny nepredlozil.
 */
public class SecurityRequestWrapper implements ISecurityRequestWrapper {

    HttpServletRequest request;

    public SecurityRequestWrapper(HttpServletRequest request) {
        this.request = request;
    }

    @Override
    public X509Certificate getClientCertificate() {
        X509Certificate[] certificates = (X509Certificate[]) request.getAttribute("javax.servlet.request.X509Certificate");
        return certificates == null || certificates.length == 0 ? null : certificates[0];
    }
}
