/*
 * Sends a prepared SOAP request for the "IkreDpnPripravPodaniZuspvy" action to a CSSZ host and
 * logs the outcome through ModifyData. It shares the service URL IkreDpnPripravPodani-v1 with the
 * Zpnpus request; only the soapAction and the "Zuspvy" type passed to ModifyData differ. Input
 * comes from scheduler arguments or request headers, and an absent or non-CSSZ target ends the
 * call with an XML error. The message goes straight to CSSZ when ereceptServerUrl is empty and
 * through sendToArmyCentral otherwise. DoBeforePost and DoAfterPost are called in that order,
 * sharing cisloRozhodnuti, unless needClientAuth equals "1".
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

// Zadost o zuspvy
public class DpnPripravPodaniZuspvy {

    /**
     * Target of the recording calls, injected through the constructor.
     */
    private ModifyData modifyData;

    public DpnPripravPodaniZuspvy(ModifyData modifyData) {
        this.modifyData = modifyData;
    }

    public String DpnPripravPodaniZuspvyExecute(HttpHeaders headers, String parsedSoapRequestString, String ksPath, Boolean useScheduler, String schedulerCert, String schedulerInvoke, String targetService) throws Exception {

        String soapResponseString = "";
        // Left at "0" when the scheduler drives the call, since only client requests read the user
        // id from the headers.
        String aisUserId = "0";

        // Vzit certifikaty a invoke bud z planovace nebo z klienta
        List<String> SSLCertificate;
        List<String> Invoke;

        if (useScheduler) {
            SSLCertificate = new ArrayList<>();
            SSLCertificate.add(schedulerCert);
            Invoke = new ArrayList<>();
            Invoke.add(schedulerInvoke);
        } else {
            // standardni pozadavek z klienta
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
            // The invoke check runs after the certificate check and overwrites its message, so
            // only the last detected error is returned.
            return soapResponseString;
        }

        // Server jen pro ARMY, nebo primo na CSSZ? Pokud je vyplnena konfigurace v aplikaci, bude volat skrz ARMY
        String armyServerUrl = ServerCoreConfig.GetCoreConfigVariable("add", "ereceptServerUrl");

        CSSZMessenger csszMessenger = new CSSZMessenger();

        CSSZMessage csszMessage = new CSSZMessage();

        // Specifikovat soapAction
        // SoapAction = "IkreDpnPripravPodaniZuspvy"
        csszMessage.setSoapAction("IkreDpnPripravPodaniZuspvy");

        // Vlozit pozadavek do Content
        csszMessage.setContent(parsedSoapRequestString);

        // url v zavislosti na rezimu
        csszMessage.setUrl(String.format("https://%s.cssz.cz/B2B/IkreDpnPripravPodani-v1",Invoke.get(0)));

        // SslCertificatePath + SslCertificatePassword
        if (armyServerUrl.equals("")) {  // jen pro reseni primo s CSSZ
            try {
                csszMessage.setSslCertificatePathPass(ksPath, SSLCertificate.get(0));
                // A missing keystore or alias ends the call with a plain text message, not XML,
                // and nothing is recorded.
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
            // The number returned here ties the later DoAfterPost call to this record; when
            // recording is disabled, an empty string is used.
            cisloRozhodnuti = modifyData.DoBeforePost(headers, parsedSoapRequestString, "Zuspvy", "S", useScheduler, aisUserId);
        }

        CSSZResponse csszResponse;

        // Odesli zpravu
        if (armyServerUrl.equals("")) {
            csszResponse = csszMessenger.postMessage(csszMessage, null);
        } else {
            // No keystore is loaded on this path; the relay receives targetService and the
            // scheduler certificate and invoke values, not the headers.
            csszResponse = csszMessenger.sendToArmyCentral(headers,parsedSoapRequestString, armyServerUrl, targetService, schedulerInvoke, schedulerCert);
        }

        // Vrat odpoved
        soapResponseString = csszResponse.getContent();

        // Aktualizuj udaje po odeslani
        if (!needClientAuth.equals("1")) {
            // Checked first, so invalid data is always marked "X" and passes its content through,
            // even in scheduler mode.
            if (csszResponse.getChybaSubKod().equals("NEVALIDNI_DATA")) {
                modifyData.DoAfterPost(csszResponse.getContent(), "Zuspvy", "X", cisloRozhodnuti, aisUserId);
            } else if (csszResponse.getVysledekKod().equals("OK")) {
                if (useScheduler) {
                    // The scheduler receives "OK" or "SERVER_ERROR" instead of the body, but only
                    // inside this recording branch.
                    soapResponseString = "OK";
                }

                modifyData.DoAfterPost(csszResponse.getContent(), "Zuspvy", "O", cisloRozhodnuti, aisUserId);
            } else {
                if (useScheduler) {
                    soapResponseString = "SERVER_ERROR";
                }

                // "F" requires a status other than 500 together with PREKROCEN_CAS or
                // NENI_K_DISPOZICI. For example, 503 with NENI_K_DISPOZICI gives "F", while 500
                // with it gives "X".
                if (csszResponse.getHttpCode() != 500 && (csszResponse.getChybaSubKod().equals("PREKROCEN_CAS") || csszResponse.getChybaSubKod().equals("NENI_K_DISPOZICI"))) {
                    modifyData.DoAfterPost(csszResponse.getContent(), "Zuspvy", "F", cisloRozhodnuti, aisUserId);
                } else {
                    modifyData.DoAfterPost(csszResponse.getContent(), "Zuspvy", "X", cisloRozhodnuti, aisUserId);
                }
            }
        }

        return soapResponseString;
    }

    private static boolean isCsszHost(String invoke) {
        try {
            // Passes only when the parsed host equals invoke plus ".cssz.cz". For example, "abc"
            // passes, while "abc/x" yields host "abc" and fails; unparsable input returns false.
            URI uri = new URI(String.format("https://%s.cssz.cz/", invoke));
            return (invoke + ".cssz.cz").equals(uri.getHost());
        } catch (URISyntaxException ex) {
            return false;
        }
    }
}
