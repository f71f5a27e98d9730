/*
 * Gates incoming requests on the client certificate. The constructor builds a file-based whitelist
 * from the configured path, and validateRequest extracts the certificate's CN, looks it up and
 * maps the lookup into a SecurityValidationResult. When the whitelist file is absent, every
 * request passes, with or without a certificate. When the file exists, a request needs a
 * certificate whose CN is listed. Lookup and certificate errors propagate to the caller as
 * exceptions.
 */
package cz.jalmenex.eneschopenkaserver.army.security;

import cz.jalmenex.eneschopenkaserver.army.ICertSubjectWhitelist;
import cz.jalmenex.eneschopenkaserver.army.ISecurityRequestWrapper;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestSecurityValidator {

    private final Logger logger = LoggerFactory.getLogger(RequestSecurityValidator.class);

    ICertSubjectWhitelist whitelist;

    public RequestSecurityValidator(RequestSecurityValidatorConfiguration dispatcherConfiguration) {
        logger.info(String.format("+RequestSecurityValidator|%s", dispatcherConfiguration));
        // Normalizing removes "." and ".." segments before the path is logged and used.
        Path whitelistPath = Paths.get(dispatcherConfiguration.getWhitelistPath()).normalize();
        logger.info(String.format("whitelistPath|%s", whitelistPath));
        whitelist = new CertSubjectWhitelist(whitelistPath);
        logger.info(String.format("-RequestSecurityValidator|%s", dispatcherConfiguration));
    }

    public SecurityValidationResult validateRequest(ISecurityRequestWrapper request) throws IOException, CertificateEncodingException {
        logger.info(String.format("+validateRequest|%s", request));

        SecurityValidationResult result;
        X509Certificate cert = request.getClientCertificate();
        if (cert != null) {
            logger.debug(String.format("cert|%s", cert.getSubjectDN()));
            String requestedCn = RequestSecurityValidatorHelper.extractCnFromCertificate(cert);
            logger.debug(String.format("requestedCn|%s", requestedCn));

            // Each call rereads the whitelist, so the file's presence is decided per request, not
            // at construction.
            ICertSubjectWhitelist.WhitelistLookupResult whitelistLookupResult = whitelist.existsCnInWhitelist(requestedCn);
            logger.debug(String.format("whitelistLookupResult|%s", whitelistLookupResult));
            switch (whitelistLookupResult) {
                case ExistsInWhitelist:
                    result = new SecurityValidationResult(true, null);
                    break;
                // The denial message embeds the extracted CN, so an operator can see which name to
                // add to the file.
                case MissingInWhitelist:
                    result = new SecurityValidationResult(false, String.format("Pro klienta se jménem %s byl odepřen přístup. Přidejte ho prosím do seznamu povolených klientů.", requestedCn));
                    break;
                // A missing file means the whitelist is off, so any certificate is accepted.
                case WhitelistNotExists:
                    result = new SecurityValidationResult(true, null);
                    break;
                default:
                    throw new IllegalStateException("whitelistLookupResult default case");
            }
            logger.debug(String.format("result|%s", result));
        }
        else
        {
            logger.info(String.format("cert is missing"));
            // Without a certificate there is no CN to look up, so the outcome depends only on
            // whether the file exists: present denies, absent allows.
            if (whitelist.isWhiteListEnabled()) {
                result = new SecurityValidationResult(false, String.format("Pro klienta se jménem byl odepřen přístup. Příchozí požadavek nebyl opatřen klientským certifikátem."));
            } else {
                result = new SecurityValidationResult(true, null);
            }
        }
        logger.info(String.format("-validateRequest|%s", result));
        return result;
    }
}
