package cz.jalmenex.eneschopenkaserver.soap;

import cz.jalmenex.eneschopenkaserver.army.SecurityRequestWrapper;
import cz.jalmenex.eneschopenkaserver.army.WarPathResolver;
import cz.jalmenex.eneschopenkaserver.army.security.RequestSecurityValidator;
import cz.jalmenex.eneschopenkaserver.army.security.RequestSecurityValidatorConfiguration;
import cz.jalmenex.eneschopenkaserver.army.security.SecurityValidationResult;
import cz.jalmenex.eneschopenkaserver.security.GetKeyStoreAlias;
import cz.jalmenex.eneschopenkaserver.utils.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateEncodingException;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;

/**
 * Odesila SOAP zpravy na CSSZ, nebo pres centralni server, s klientskym certifikatem.
 */
public class CSSZMessenger {

    private static final Logger logger = LoggerFactory.getLogger(CSSZMessenger.class);

    private static final int CONNECT_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 120000;

    // Hlavicky, ktere se centralnimu serveru nepredavaji nebo se nastavuji znovu
    private static final Set<String> NEPREDAVANE_HLAVICKY = Set.of("host", "content-length", "content-type", "connection", "transfer-encoding", "accept-encoding", "invoke", "sslcertificate");

    public CSSZResponse postMessage(CSSZMessage csszMessage, Void nicDalsiho) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("SOAPAction", csszMessage.getSoapAction());
        return post(csszMessage.getUrl(), csszMessage.getContent(), headers, csszMessage);
    }

    /**
     * Preposle pozadavek na serverUrl + targetService s hlavickami pozadavku; Invoke a
     * SSLCertificate nahradi invoke a certName, pokud nejsou prazdne.
     */
    public CSSZResponse sendToArmyCentral(HttpHeaders headers, String body, String serverUrl, String targetService, String invoke, String certName) {
        HttpHeaders relayHeaders = new HttpHeaders();
        headers.forEach((name, values) -> {
            if (!NEPREDAVANE_HLAVICKY.contains(name.toLowerCase())) {
                relayHeaders.addAll(name, values);
            }
        });
        String relayInvoke = TextUtils.isNullOrEmpty(invoke) ? headers.getFirst("Invoke") : invoke;
        String relayCert = TextUtils.isNullOrEmpty(certName) ? headers.getFirst("SSLCertificate") : certName;
        if (relayInvoke != null) {
            relayHeaders.set("Invoke", relayInvoke);
        }
        if (relayCert != null) {
            relayHeaders.set("SSLCertificate", relayCert);
        }

        CSSZMessage csszMessage = new CSSZMessage();
        try {
            csszMessage.setSslCertificatePathPass(TextUtils.GetCertPath(), relayCert);
            csszMessage.setSslCertificate(GetKeyStoreAlias.getAlias(csszMessage.getSslCertificatePath(), csszMessage.getSslCertificatePassword()));
        } catch (Exception e) {
            logger.error("Chyba při načítání SSL certifikátu {}: {}", relayCert, e.getMessage());
            return new CSSZResponse(TextUtils.MakeXMLError("CHYBA", "CHYBA_AUTH", "Klientský SSL certifikát nenalezen"), 0);
        }
        return post(serverUrl + targetService, body, relayHeaders, csszMessage);
    }

    /**
     * Kontrola klientskeho certifikatu proti data/client-whitelist.txt.
     */
    public static boolean whiteList(HttpServletRequest httpServletRequest) throws IOException, CertificateEncodingException {
        RequestSecurityValidator validator = new RequestSecurityValidator(new RequestSecurityValidatorConfiguration(new WarPathResolver()));
        SecurityValidationResult result = validator.validateRequest(new SecurityRequestWrapper(httpServletRequest));
        if (!result.isValidationResult()) {
            logger.warn(result.getErrorMessage());
        }
        return result.isValidationResult();
    }

    // Bez odpovedi vraci chybu NENI_K_DISPOZICI (PREKROCEN_CAS pri vyprseni casu) a HTTP kod 0
    private CSSZResponse post(String url, String content, HttpHeaders headers, CSSZMessage certificate) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(createSslContext(certificate).getSocketFactory());
            }
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            headers.forEach((name, values) -> values.forEach(value -> connection.addRequestProperty(name, value)));
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            try (OutputStream outputStream = connection.getOutputStream()) {
                outputStream.write(TextUtils.NulltoString(content).getBytes(StandardCharsets.UTF_8));
            }
            int httpCode = connection.getResponseCode();
            try (InputStream inputStream = httpCode >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
                String response = inputStream == null ? "" : new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
                return new CSSZResponse(response, httpCode);
            }
        } catch (SocketTimeoutException e) {
            logger.error("Vypršel čas odpovědi {}: {}", url, e.getMessage());
            return new CSSZResponse(TextUtils.MakeXMLError("CHYBA", "PREKROCEN_CAS", "Vypršel čas odpovědi serveru"), 0);
        } catch (IOException | GeneralSecurityException e) {
            logger.error("Server {} neodpověděl: {}", url, e.getMessage());
            return new CSSZResponse(TextUtils.MakeXMLError("CHYBA", "NENI_K_DISPOZICI", "Server není k dispozici"), 0);
        }
    }

    // Klientsky certifikat s aliasem zpravy; duveryhodne certifikaty serveru z trust store JVM
    private static SSLContext createSslContext(CSSZMessage certificate) throws IOException, GeneralSecurityException {
        char[] password = certificate.getSslCertificatePassword().toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream inputStream = new FileInputStream(certificate.getSslCertificatePath())) {
            keyStore.load(inputStream, password);
        }
        KeyStore clientStore = KeyStore.getInstance("PKCS12");
        clientStore.load(null, null);
        clientStore.setKeyEntry(certificate.getSslCertificate(), keyStore.getKey(certificate.getSslCertificate(), password), password, keyStore.getCertificateChain(certificate.getSslCertificate()));
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(clientStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(), null, null);
        return sslContext;
    }
}
