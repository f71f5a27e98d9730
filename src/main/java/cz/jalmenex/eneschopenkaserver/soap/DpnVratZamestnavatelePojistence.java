/*
 * Passes the caller's SOAP body through as the DpnVratZamestnavatelePojistence action and returns
 * the reply content. The SSLCertificate and Invoke headers must pass validation before any network
 * work. After that, the forwarding setting decides between a direct post that uses a client
 * certificate and a relay through sendToArmyCentral.
 */
package cz.jalmenex.eneschopenkaserver.soap;

import cz.jalmenex.eneschopenkaserver.core.ServerCoreConfig;
import cz.jalmenex.eneschopenkaserver.security.GetKeyStoreAlias;
import cz.jalmenex.eneschopenkaserver.utils.TextUtils;

import java.util.List;

import org.springframework.http.HttpHeaders;

public class DpnVratZamestnavatelePojistence {

    public String DpnVratZamestnavatelePojistenceExecute(HttpHeaders headers, String message,
            String certFolder, String targetService) throws Exception {
        String response = "";
        
        List<String> SSLCertificate = headers.getValuesAsList("SSLCertificate");
        List<String> Invoke = headers.getValuesAsList("Invoke");

        if (SSLCertificate.size() == 0)
            response = TextUtils.MakeXMLError("CHYBA", "CHYBA_CERT", "Neni zadan certifikat");

        if (Invoke.size() == 0)
            response = TextUtils.MakeXMLError("CHYBA", "CHYBA_INVOKE", "Neni zadano cilove prostredi");
        else if (!isHostLabel(Invoke.get(0)))
            response = TextUtils.MakeXMLError("CHYBA", "CHYBA_INVOKE", "Neplatne cilove prostredi");

        if (!response.equals("")) {
            return (response);
        }
        
        String targetServer = ServerCoreConfig.GetCoreConfigVariable("add", "ereceptServerUrl");
        CSSZMessenger csszMessenger = new CSSZMessenger();
        CSSZResponse csszResponse;
        CSSZMessage csszMessage = new CSSZMessage();
        csszMessage.setSoapAction(SOAPAction.DpnVratZamestnavatelePojistence);
        csszMessage.setContent(message);
        csszMessage.setUrl(String.format(SOAPUrl.DpnVratZamestnavatelePojistence, Invoke.get(0)));

        if (targetServer.equals("")) {
            try {
                // The first SSLCertificate value is combined with certFolder to set both path and
                // password, which must happen before the getters on the next line can pass them to
                // the alias lookup.
                csszMessage.setSslCertificatePathPass(certFolder, SSLCertificate.get(0));
                csszMessage.setSslCertificate(GetKeyStoreAlias.getAlias(csszMessage.getSslCertificatePath(), csszMessage.getSslCertificatePassword()));
            } catch (Exception ex) {
                return ("Serverový SSL certifikát nenalezen");
            }

            csszResponse = csszMessenger.postMessage(csszMessage, null);
        } else {
            csszResponse = csszMessenger.sendToArmyCentral(headers, message, targetServer, targetService, "", "");
        }

        return (csszResponse.getContent());
    }

    /**
     * Accepts only letters, digits, dots and hyphens, so the value cannot add a path, port or user
     * part to the URL it is formatted into; null and the empty string fail.
     */
    private static boolean isHostLabel(String value) {
        return value != null && value.matches("[A-Za-z0-9.-]+");
    }

}
