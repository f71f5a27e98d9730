/*
 * Sends the caller's SOAP body as the DpnZneplatniIcpe action to the same DpnSpravaIcpe endpoint
 * as DpnVytvorIcpe and returns the reply content. The steps run in a fixed order: validate the
 * headers, read the forwarding setting, build the message, then either send directly with a client
 * certificate or relay the original request.
 */
package cz.jalmenex.eneschopenkaserver.soap;

import cz.jalmenex.eneschopenkaserver.core.ServerCoreConfig;
import cz.jalmenex.eneschopenkaserver.security.GetKeyStoreAlias;
import cz.jalmenex.eneschopenkaserver.utils.TextUtils;

import java.util.List;

import org.springframework.http.HttpHeaders;

public class DpnZneplatniIcpe {

    public String DpnZneplatniIcpeExecute(HttpHeaders headers, String message,
            String certFolder, String targetService) throws Exception {
        String response = "";
        
        List<String> SSLCertificate = headers.getValuesAsList("SSLCertificate");
        List<String> Invoke = headers.getValuesAsList("Invoke");

        if (SSLCertificate.size() == 0)
            response = TextUtils.MakeXMLError("CHYBA", "CHYBA_CERT", "Neni zadan certifikat");

        // Invoke is checked for presence before its format, so get(0) is never reached on an empty
        // list.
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
        csszMessage.setSoapAction(SOAPAction.DpnZneplatniIcpe);
        csszMessage.setContent(message);
        csszMessage.setUrl(String.format(SOAPUrl.DpnSpravaIcpe, Invoke.get(0)));

        if (targetServer.equals("")) {
            try {
                // The certificate value is read here only on the direct path, though the header
                // must be present on either path.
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
     * Null, empty strings and any value with characters other than letters, digits, dot and hyphen
     * are rejected, so "a/b" fails; this keeps Invoke confined to the host part of the URL.
     */
    private static boolean isHostLabel(String value) {
        return value != null && value.matches("[A-Za-z0-9.-]+");
    }

}
