/*
 * Sends the caller's SOAP body as the DpnVytvorIcpe action and returns the reply content as text.
 * It shares the DpnSpravaIcpe endpoint with DpnZneplatniIcpe, so only the SOAP action set here
 * tells the two apart. Header checks return XML errors before any configuration is read.
 */
package cz.jalmenex.eneschopenkaserver.soap;

import cz.jalmenex.eneschopenkaserver.core.ServerCoreConfig;
import cz.jalmenex.eneschopenkaserver.security.GetKeyStoreAlias;
import cz.jalmenex.eneschopenkaserver.utils.TextUtils;

import java.util.List;

import org.springframework.http.HttpHeaders;

public class DpnVytvorIcpe {

    public String DpnVytvorIcpeExecute(HttpHeaders headers, String message,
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

        // An empty string means every check passed; otherwise the last error message set above is
        // returned as is.
        if (!response.equals("")) {
            return (response);
        }

        String targetServer = ServerCoreConfig.GetCoreConfigVariable("add", "ereceptServerUrl");
        CSSZMessenger csszMessenger = new CSSZMessenger();
        CSSZResponse csszResponse;
        CSSZMessage csszMessage = new CSSZMessage();
        csszMessage.setSoapAction(SOAPAction.DpnVytvorIcpe);
        csszMessage.setContent(message);
        csszMessage.setUrl(String.format(SOAPUrl.DpnSpravaIcpe, Invoke.get(0)));

        if (targetServer.equals("")) {
            try {
                csszMessage.setSslCertificatePathPass(certFolder, SSLCertificate.get(0));
                csszMessage.setSslCertificate(GetKeyStoreAlias.getAlias(csszMessage.getSslCertificatePath(), csszMessage.getSslCertificatePassword()));
            } catch (Exception ex) {
                return ("Serverový SSL certifikát nenalezen");
            }

            csszResponse = csszMessenger.postMessage(csszMessage, null);
        } else {
            // The relay path receives the raw headers and body, not csszMessage, so the action and
            // URL set above are not passed to it.
            csszResponse = csszMessenger.sendToArmyCentral(headers, message, targetServer, targetService, "", "");
        }

        // An exception thrown by either send path is not caught here and propagates to the caller.
        return (csszResponse.getContent());
    }

    private static boolean isHostLabel(String value) {
        return value != null && value.matches("[A-Za-z0-9.-]+");
    }

}
