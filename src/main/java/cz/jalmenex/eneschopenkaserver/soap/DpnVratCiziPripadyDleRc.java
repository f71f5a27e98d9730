package cz.jalmenex.eneschopenkaserver.soap;

import cz.jalmenex.eneschopenkaserver.core.ServerCoreConfig;
import cz.jalmenex.eneschopenkaserver.security.GetKeyStoreAlias;
import cz.jalmenex.eneschopenkaserver.utils.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.springframework.http.HttpHeaders;

public class DpnVratCiziPripadyDleRc {

    /**
     * Client-only query by Rc: headers supply the certificate and Invoke, nothing is recorded, and
     * the raw reply content is returned.
     */
    public String DpnVratCiziPripadyDleRcExecute(HttpHeaders headers, String parsedSoapRequestString, String ksPath, String endpoint) throws Exception {

        String soapResponseString = "";

        List<String> SSLCertificate;
        List<String> Invoke;

        // standardni pozadavek z klienta
        SSLCertificate = headers.getValuesAsList("SSLCertificate");
        Invoke = headers.getValuesAsList("Invoke");

        // Kontroly certifikatu
        if (SSLCertificate.size() == 0)
            soapResponseString = TextUtils.MakeXMLError("CHYBA","CHYBA_CERT","Neni zadan certifikat"); // pri chybe vracim primo text

        // Kontrola rezimu
        if (Invoke.size() == 0)
            soapResponseString = TextUtils.MakeXMLError("CHYBA","CHYBA_INVOKE","Neni zadano cilove prostredi");  // pri chybe vracim primo text
        else if (!isCsszHost(Invoke.get(0)))
            soapResponseString = TextUtils.MakeXMLError("CHYBA","CHYBA_INVOKE","Neplatne cilove prostredi");  // pri chybe vracim primo text

        // Pokud existuje chyba, rovnou ji vratit ridici aplikaci
        if (!soapResponseString.equals("")) {
            // Because Invoke is checked last, its error replaces the certificate error when both
            // fail.
            return soapResponseString;
        }

        // Server jen pro ARMY, nebo primo na CSSZ? Pokud je vyplnena konfigurace v aplikaci, bude volat skrz ARMY
        String armyServerUrl = ServerCoreConfig.GetCoreConfigVariable("add", "ereceptServerUrl");

        CSSZMessenger csszMessenger = new CSSZMessenger();

        CSSZMessage csszMessage = new CSSZMessage();

        // Specifikovat soapAction
        // SoapAction = "IkreDpnVratCiziPripadyDleRc"
        csszMessage.setSoapAction("IkreDpnVratCiziPripadyDleRc");

        // Vlozit pozadavek do Content
        csszMessage.setContent(parsedSoapRequestString);

        // url v zavislosti na rezimu
        csszMessage.setUrl(String.format("https://%s.cssz.cz/B2B/IkreDpnVratPripady-v1",Invoke.get(0)));

        CSSZResponse csszResponse;
        // Odesli zpravu
        if (armyServerUrl.equals("")) {  // jen pro reseni primo s CSSZ
            // SslCertificatePath + SslCertificatePassword
            try {
                // The certificate is needed only for the direct CSSZ call. Failure returns plain
                // text.
                csszMessage.setSslCertificatePathPass(ksPath, SSLCertificate.get(0));
                csszMessage.setSslCertificate(GetKeyStoreAlias.getAlias(csszMessage.getSslCertificatePath(), csszMessage.getSslCertificatePassword()));
            } catch (Exception ex) {
                return "Serverový SSL certifikát nenalezen";
            }

            csszResponse = csszMessenger.postMessage(csszMessage, null);
        } else {
            // No scheduler here, so empty strings are passed for its certificate and Invoke.
            csszResponse = csszMessenger.sendToArmyCentral(headers,parsedSoapRequestString, armyServerUrl, endpoint, "", "");
        }

        // Vrat odpoved
        return csszResponse.getContent();
    }

    private static boolean isCsszHost(String invoke) {
        try {
            URI uri = new URI(String.format("https://%s.cssz.cz/", invoke));
            return (invoke + ".cssz.cz").equals(uri.getHost());
        } catch (URISyntaxException ex) {
            return false;
        }
    }
}
