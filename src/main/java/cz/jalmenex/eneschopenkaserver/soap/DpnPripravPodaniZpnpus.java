/*
 * Forwards a prepared SOAP request for the "IkreDpnPripravPodaniZpnpus" action to a CSSZ host and
 * records its progress through ModifyData. The certificate and target environment come either from
 * scheduler arguments or from the SSLCertificate and Invoke headers. If either is missing, or the
 * target is not a CSSZ host, the caller gets an XML error at once. When the core config value
 * ereceptServerUrl is empty, the message is posted directly with a keystore alias; otherwise it is
 * relayed through sendToArmyCentral. Unless needClientAuth is "1", DoBeforePost runs first, and
 * its result is passed to DoAfterPost with a status letter chosen from the response.
 */
package cz.jalmenex.eneschopenkaserver.soap;

import cz.jalmenex.eneschopenkaserver.core.ServerCoreConfig;
import cz.jalmenex.eneschopenkaserver.security.CheckAuthorization;
import cz.jalmenex.eneschopenkaserver.security.GetKeyStoreAlias;
import cz.jalmenex.eneschopenkaserver.service.ModifyData;
import cz.jalmenex.eneschopenkaserver.utils.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpHeaders;

// Zadost o zpnpus
public class DpnPripravPodaniZpnpus {

    /**
     * Receives the before- and after-post recording calls; it is set once by the constructor.
     */
    private ModifyData modifyData;

    public DpnPripravPodaniZpnpus(ModifyData modifyData) {
        this.modifyData = modifyData;
    }

    public String DpnPripravPodaniZpnpusExecute(HttpHeaders headers, String parsedSoapRequestString, String ksPath, Boolean useScheduler, String schedulerCert, String schedulerInvoke, String targetService) throws Exception {

        String soapResponseString = "";
        // Stays "0" in scheduler mode, because only the client branch reads the user id from the
        // headers.
        String aisUserId = "0";

        List<String> SSLCertificate;
        List<String> Invoke;

        // Vzit certifikaty a invoke bud z planovace nebo z klienta
        if (useScheduler) {
            SSLCertificate = new ArrayList<>();
            SSLCertificate.add(schedulerCert);
            Invoke = new ArrayList<>();
            Invoke.add(schedulerInvoke);
        } else {
            SSLCertificate = headers.getValuesAsList("SSLCertificate");
            Invoke = headers.getValuesAsList("Invoke");
            aisUserId = CheckAuthorization.GetAisUserIdHeader(headers);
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
            // Both checks write the same variable, so when the certificate and Invoke are both
            // missing the caller sees only the invoke error.
            return soapResponseString;
        }

        // Server jen pro ARMY, nebo primo na CSSZ? Pokud je vyplnena konfigurace v aplikaci, bude volat skrz ARMY
        String armyServerUrl = ServerCoreConfig.GetCoreConfigVariable("add", "ereceptServerUrl");

        CSSZMessenger csszMessenger = new CSSZMessenger();

        CSSZMessage csszMessage = new CSSZMessage();

        // Specifikovat soapAction
        // SoapAction = "IkreDpnPripravPodaniZpnpus"
        csszMessage.setSoapAction("IkreDpnPripravPodaniZpnpus");

        // Vlozit pozadavek do Content
        csszMessage.setContent(parsedSoapRequestString);

        // url v zavislosti na rezimu
        csszMessage.setUrl(String.format("https://%s.cssz.cz/B2B/IkreDpnPripravPodani-v1",Invoke.get(0)));

        // SslCertificatePath + SslCertificatePassword
        if (armyServerUrl.equals("")) {  // jen pro reseni primo s CSSZ
            try {
                // Any failure while loading the keystore alias returns a plain, non-XML message
                // before anything is recorded.
                csszMessage.setSslCertificatePathPass(ksPath, SSLCertificate.get(0));
                csszMessage.setSslCertificate(GetKeyStoreAlias.getAlias(csszMessage.getSslCertificatePath(), csszMessage.getSslCertificatePassword()));
            } catch (Exception ex) {
                return "Serverový SSL certifikát nenalezen";
            }
        }

        String cisloRozhodnuti = "";
        // Pri needClientAuth = 1 se pozadavek nezaznamenava
        String needClientAuth = ServerCoreConfig.GetCoreConfigVariable("add", "needClientAuth");

        // Zaznamenej pozadavek pred odeslanim
        if (!needClientAuth.equals("1")) {
            // Runs before sending so that the returned cisloRozhodnuti can be handed to every
            // DoAfterPost below; when recording is skipped it stays empty.
            cisloRozhodnuti = modifyData.DoBeforePost(headers, parsedSoapRequestString, "Zpnpus", "S", useScheduler, aisUserId);
        }

        CSSZResponse csszResponse;

        // Odesli zpravu
        if (armyServerUrl.equals("")) {
            csszResponse = csszMessenger.postMessage(csszMessage, null);
        } else {
            // The relay path uses targetService and the scheduler certificate and invoke arguments
            // rather than the header lists, and loads no keystore.
            csszResponse = csszMessenger.sendToArmyCentral(headers,parsedSoapRequestString, armyServerUrl, targetService, schedulerInvoke, schedulerCert);
        }

        // Vrat odpoved
        soapResponseString = csszResponse.getContent();

        // Aktualizuj udaje po odeslani
        if (!needClientAuth.equals("1")) {
            // NEVALIDNI_DATA is tested before the result code, so it is recorded as "X" whatever
            // getVysledekKod returns, and a scheduler caller still gets the raw content.
            if (csszResponse.getChybaSubKod().equals("NEVALIDNI_DATA")) {
                modifyData.DoAfterPost(csszResponse.getContent(), "Zpnpus", "X", cisloRozhodnuti, aisUserId);
            } else if (csszResponse.getVysledekKod().equals("OK")) {
                if (useScheduler) {
                    // Scheduler callers get a bare status string instead of the response body, but
                    // only when recording is enabled; with needClientAuth "1" they get the
                    // content.
                    soapResponseString = "OK";
                }

                modifyData.DoAfterPost(csszResponse.getContent(), "Zpnpus", "O", cisloRozhodnuti, aisUserId);
            } else {
                if (useScheduler) {
                    soapResponseString = "SERVER_ERROR";
                }

                // Only timeout-like sub-codes without HTTP 500 get "F". For example, code 504 with
                // PREKROCEN_CAS gives "F", while code 500 with the same sub-code gives "X", as
                // does every other failure.
                if (csszResponse.getHttpCode() != 500 && (csszResponse.getChybaSubKod().equals("PREKROCEN_CAS") || csszResponse.getChybaSubKod().equals("NENI_K_DISPOZICI"))) {
                    modifyData.DoAfterPost(csszResponse.getContent(), "Zpnpus", "F", cisloRozhodnuti, aisUserId);
                } else {
                    modifyData.DoAfterPost(csszResponse.getContent(), "Zpnpus", "X", cisloRozhodnuti, aisUserId);
                }
            }
        }

        return soapResponseString;
    }

    private static boolean isCsszHost(String invoke) {
        try {
            // Accepts invoke only if it forms exactly that host. "abc" parses to host abc.cssz.cz
            // and passes; "abc/x" parses to host "abc" and fails; a syntax error, such as a space,
            // also returns false.
            URI uri = new URI(String.format("https://%s.cssz.cz/", invoke));
            return (invoke + ".cssz.cz").equals(uri.getHost());
        } catch (URISyntaxException ex) {
            return false;
        }
    }
}
