package cz.jalmenex.eneschopenkaserver.soap;

import cz.jalmenex.eneschopenkaserver.core.ServerCoreConfig;
import cz.jalmenex.eneschopenkaserver.security.GetKeyStoreAlias;
import cz.jalmenex.eneschopenkaserver.utils.TestXML;
import cz.jalmenex.eneschopenkaserver.utils.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpHeaders;

// test sluzby
public class DpnTestService {

    /**
     * Calls the CSSZ test service. The scheduler builds its own request and gets back only the
     * result code; a client sends its own body and receives the full reply. Nothing is recorded.
     */
    public String DpnTestServiceExecute(HttpHeaders headers, String parsedSoapRequestString, String ksPath, Boolean useScheduler, String schedulerCert, String schedulerInvoke, String klientID, String ICO, String endpoint) throws Exception {

        String soapResponseString = "";

        // Vzit certifikaty a invoke bud z planovace nebo z klienta
        List<String> SSLCertificate;
        List<String> Invoke;

        if (useScheduler) {
            SSLCertificate = new ArrayList<>();
            SSLCertificate.add(schedulerCert);
            Invoke = new ArrayList<>();
            Invoke.add(schedulerInvoke);

            // vygeneruj parsedSoapRequestString
            parsedSoapRequestString = String.format(TestXML.IkreDpnTestService, LocalDateTime.now(), klientID , ICO);

        } else {
            // standardni pozadavek z klienta
            SSLCertificate = headers.getValuesAsList("SSLCertificate");
            // Client mode uses the body as received, so klientID and ICO are not used.
            Invoke = headers.getValuesAsList("Invoke");
        }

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
            // The Invoke check overwrites the certificate message, so the Invoke error wins when
            // both fail.
            return soapResponseString;
        }

        // Server jen pro ARMY, nebo primo na CSSZ? Pokud je vyplnena konfigurace v aplikaci, bude volat skrz ARMY
        String armyServerUrl = ServerCoreConfig.GetCoreConfigVariable("add", "ereceptServerUrl");

        CSSZMessenger csszMessenger = new CSSZMessenger();

        CSSZMessage csszMessage = new CSSZMessage();

        // Specifikovat soapAction
        // SoapAction = "IkreDpnTestService"
        csszMessage.setSoapAction("IkreDpnTestService");

        // Vlozit pozadavek do Content
        csszMessage.setContent(parsedSoapRequestString);

        // url v zavislosti na rezimu
        csszMessage.setUrl(String.format("https://%s.cssz.cz/B2B/IkreDpnTestService-v1",Invoke.get(0)));

        CSSZResponse csszResponse;
        // Odesli zpravu
        if (armyServerUrl.equals("")) {  // jen pro reseni primo s CSSZ
            // SslCertificatePath + SslCertificatePassword
            try {
                // The certificate is resolved only on the direct path, right before posting.
                // Failure returns plain text.
                csszMessage.setSslCertificatePathPass(ksPath, SSLCertificate.get(0));
                csszMessage.setSslCertificate(GetKeyStoreAlias.getAlias(csszMessage.getSslCertificatePath(), csszMessage.getSslCertificatePassword()));
            } catch (Exception ex) {
                return "Serverový SSL certifikát nenalezen";
            }

            csszResponse = csszMessenger.postMessage(csszMessage, null);
        } else {
            // The ARMY path gets the scheduler values even in client mode, together with the
            // endpoint instead of a target service.
            csszResponse = csszMessenger.sendToArmyCentral(headers,parsedSoapRequestString, armyServerUrl, endpoint, schedulerInvoke, schedulerCert);
        }

        // Vrat odpoved
        if (useScheduler) {
            // The scheduler gets VysledekKod rather than the SOAP content.
            return csszResponse.getVysledekKod();
        } else {
            return csszResponse.getContent();
        }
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
