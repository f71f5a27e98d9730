/*
 * Relays a caller's SOAP body unchanged as the DpnVratPripadyDleRc action and returns the reply
 * content as a string. Header checks come first and return an XML error. Only after they pass is
 * the message either posted directly to the cssz.cz host named by Invoke, using the certificate
 * header to find a keystore alias, or forwarded to a configured server.
 */
package cz.jalmenex.eneschopenkaserver.soap;

import cz.jalmenex.eneschopenkaserver.core.ServerCoreConfig;
import cz.jalmenex.eneschopenkaserver.security.GetKeyStoreAlias;
import cz.jalmenex.eneschopenkaserver.utils.TextUtils;

import java.util.List;

import org.springframework.http.HttpHeaders;

public class DpnVratPripadyDleRc {

    public String DpnVratPripadyDleRcExecute(HttpHeaders headers, String message,
            String certFolder, String targetService) throws Exception {
        String response = "";
        
        List<String> SSLCertificate = headers.getValuesAsList("SSLCertificate");
        List<String> Invoke = headers.getValuesAsList("Invoke");

        // A failing Invoke check below overwrites this value, so when both headers are missing
        // only the Invoke error is returned.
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
        csszMessage.setSoapAction(SOAPAction.DpnVratPripadyDleRc);
        csszMessage.setContent(message);
        csszMessage.setUrl(String.format(SOAPUrl.DpnVratPripady, Invoke.get(0)));

        // An empty setting means a direct call; any other value names the server that receives the
        // original headers and body instead.
        if (targetServer.equals("")) {
            try {
                csszMessage.setSslCertificatePathPass(certFolder, SSLCertificate.get(0));
                csszMessage.setSslCertificate(GetKeyStoreAlias.getAlias(csszMessage.getSslCertificatePath(), csszMessage.getSslCertificatePassword()));
            } catch (Exception ex) {
                // Any failure while locating the keystore or its alias ends here with a plain-text
                // message, not the XML error form used above.
                return ("Serverový SSL certifikát nenalezen");
            }

            csszResponse = csszMessenger.postMessage(csszMessage, null);
        } else {
            csszResponse = csszMessenger.sendToArmyCentral(headers, message, targetServer, targetService, "", "");
        }

        return (csszResponse.getContent());
    }

    private static boolean isHostLabel(String value) {
        return value != null && value.matches("[A-Za-z0-9.-]+");
    }

}
