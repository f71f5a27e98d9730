/*
 * Sends a request body as a SOAP message, either directly with a local SSL certificate or through
 * sendToArmyCentral to a configured server, and records the submission before and after the send
 * through ModifyData. The config value needClientAuth is read by getModifyData, processMessage and
 * checkAuthorization. When it is "1", no ModifyData exists, no database writes happen, and a
 * client whitelist check applies instead. Otherwise, when srcPodani is present, processMessage
 * calls DoBeforePost before sending and passes its decision number to DoAfterPost after.
 * resolveInvoke turns the headers into "ws" or "t-ws". That value fills the SOAP URL, and
 * ModifyData uses it to set the test flag.
 */
package cz.jalmenex.eneschopenkaserver.service;

import cz.jalmenex.eneschopenkaserver.army.dispatcher.ForbiddenServletException;
import cz.jalmenex.eneschopenkaserver.core.ServerCoreConfig;
import cz.jalmenex.eneschopenkaserver.core.ServletLookup;
import cz.jalmenex.eneschopenkaserver.security.CheckAuthorization;
import cz.jalmenex.eneschopenkaserver.security.GetKeyStoreAlias;
import cz.jalmenex.eneschopenkaserver.soap.CSSZMessage;
import cz.jalmenex.eneschopenkaserver.soap.CSSZMessenger;
import cz.jalmenex.eneschopenkaserver.soap.CSSZResponse;
import cz.jalmenex.eneschopenkaserver.utils.TextUtils;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.xml.sax.SAXException;

@Service
public class MessageService {

    private static final Logger logger = LoggerFactory.getLogger(MessageService.class);

    /**
     * When isScheduled is true, headers are read only for Invoke; the certificate comes from
     * certName and the AIS user id stays "0".
     */
    public ResponseEntity processMessage(HttpHeaders headers, String requestBody, Boolean isScheduled, String certName, String targetService, ModifyData modifyData, String soapAction, String soapUrl, String srcPodani) throws Exception {
        // response also gathers validation errors. If both lists are empty, the Invoke error is
        // assigned last and replaces the certificate error, so only one error reaches the 401
        // reply.
        String response = "";
        String AisUserId = "0";
        List<String> SSLCertificate;
        List<String> Invoke;

        // isScheduled is a Boolean, so passing null here throws a NullPointerException when it is
        // unboxed.
        if (isScheduled) {
            SSLCertificate = new ArrayList<>();
            SSLCertificate.add(certName);
            Invoke = headers.getValuesAsList("Invoke");
        }
        else {
            SSLCertificate = headers.getValuesAsList("SSLCertificate");
            Invoke = headers.getValuesAsList("Invoke");
            AisUserId = CheckAuthorization.GetAisUserIdHeader(headers);
        }

        // Pokud neni co odeslat - chyba
        if (SSLCertificate.isEmpty()) {
            response = TextUtils.MakeXMLError("CHYBA","CHYBA_CERT","Není zadán certifikát");
        }
        if (Invoke.isEmpty()) {
            response = TextUtils.MakeXMLError("CHYBA","CHYBA_INVOKE","Není zadáno cílové prostředí");
        }
        if (!response.isEmpty()) {
            return new ResponseEntity<>(response,HttpStatus.UNAUTHORIZED);
        }
        
        String targetServer = ServerCoreConfig.GetCoreConfigVariable("add","ereceptServerUrl");

        // The Invoke check above only tests that the header is present; resolveInvoke may still
        // throw for an unknown value or a non-numeric X-CGM-INVOKE, and that exception leaves
        // processMessage.
        String invoke = resolveInvoke(headers);

        CSSZMessenger csszMessenger = new CSSZMessenger();
        CSSZMessage csszMessage = new CSSZMessage();
        csszMessage.setSoapAction(soapAction);
        csszMessage.setContent(requestBody);
        // soapUrl is used as a format pattern with invoke as its only argument, so a placeholder
        // in it receives "ws" or "t-ws".
        csszMessage.setUrl(String.format(soapUrl,invoke));

        if (targetServer.isEmpty()) {
            // Nastaveni certifikatu do hlavicky SOAP zpravy
            try {

                // Only the first certificate value is used, together with the path from
                // TextUtils.GetCertPath.
                csszMessage.setSslCertificatePathPass(TextUtils.GetCertPath(), SSLCertificate.get(0));
                // A failure in either of these two calls ends the request with 401 before anything
                // is written to the database.
                csszMessage.setSslCertificate(GetKeyStoreAlias.getAlias(csszMessage.getSslCertificatePath(), csszMessage.getSslCertificatePassword()));
            }
            catch (Exception e ) {
                logger.error("Chyba při načítání SSL certifikátu {}: {}", csszMessage.getSslCertificatePath(), e.getMessage());
                return new ResponseEntity<>(TextUtils.MakeXMLError("CHYBA","CHYBA_AUTH","Serverový SSL certifikát nenalezen"),HttpStatus.UNAUTHORIZED);
            }
        }

        // Predzpracovani dat pred odeslanim zpravy
        String cisloRozhodnuti = "";
        String needClientAuth = ServerCoreConfig.GetCoreConfigVariable("add","needClientAuth");
        // With needClientAuth set to "1" no ModifyData is created by getModifyData, so every
        // database step is skipped and modifyData may be null.
        if (!needClientAuth.equals("1")) {
            if (Objects.nonNull(srcPodani)) {
                // DoBeforePost writes the "S" state and returns the decision number, or "" when
                // the message has none. Every later DoAfterPost gets this value, so it updates the
                // same Protokol row, and it does nothing when the value is "".
                cisloRozhodnuti = modifyData.DoBeforePost(headers,requestBody,srcPodani,"S",isScheduled,AisUserId);
            }
        }

        // Odeslani zpravy
        CSSZResponse csszResponse;
        if (targetServer.isEmpty()) {
            csszResponse = csszMessenger.postMessage(csszMessage, null);
        }
        else {
            // certName is passed as given, even for non-scheduled calls, where the certificate
            // list above came from the SSLCertificate header instead.
            csszResponse = csszMessenger.sendToArmyCentral(headers,requestBody,targetServer,targetService,invoke,certName);
        }

        response = csszResponse.getContent();
        // Planovac dostane u volani bez podani (test sluzby) jen vysledek
        if (isScheduled && Objects.isNull(srcPodani)) {
            response = csszResponse.getVysledekKod();
        }

        // Ulozeni zpravy do ameka
        if (!needClientAuth.equals("1")) {
            if (Objects.nonNull(srcPodani)) {
                // Invalid data is tested before the result code, so it is always marked "X". In
                // that case a scheduled call keeps the full response body or result code rather
                // than "OK" or "SERVER_ERROR".
                if (csszResponse.getChybaSubKod().equals("NEVALIDNI_DATA")) {
                    modifyData.DoAfterPost(csszResponse.getContent(),srcPodani,"X",cisloRozhodnuti,AisUserId);
                }
                else {
                    if (csszResponse.getVysledekKod().equals("OK")) {
                        if (isScheduled) {
                            response = "OK";
                        }
                        modifyData.DoAfterPost(csszResponse.getContent(),srcPodani,"O",cisloRozhodnuti,AisUserId);
                    }
                    else {
                        if (isScheduled) {
                            response = "SERVER_ERROR";
                        }
                        // Pri promesikani spojeni necham zpravu ke zpracovani pozdeji, jinak otagu jako neodeslane
                        if ((csszResponse.getHttpCode() != 500) && ((csszResponse.getChybaSubKod().equals("PREKROCEN_CAS")) || (csszResponse.getChybaSubKod().equals("NENI_K_DISPOZICI")))) {
                            modifyData.DoAfterPost(csszResponse.getContent(),srcPodani,"F",cisloRozhodnuti,AisUserId);
                        }
                        else {
                            modifyData.DoAfterPost(csszResponse.getContent(),srcPodani,"X",cisloRozhodnuti,AisUserId);
                        }
                    }
                }
            }
        }

        // Send failures still return HTTP 200; the outcome is in the body, which scheduled calls
        // reduce to "OK" or "SERVER_ERROR", or to the result code when there is no srcPodani.
        return new ResponseEntity<>(response,HttpStatus.OK);

    }

    /**
     * Returns null when needClientAuth is "1", which processMessage tolerates because it then
     * never touches modifyData. Otherwise init must run before setDataSource. The ServletLookup is
     * destroyed once the data source is obtained, and the returned ModifyData keeps only that
     * DataSource.
     */
    public static ModifyData getModifyData(HttpServletRequest httpServletRequest) throws SQLException, IOException, ParserConfigurationException, SAXException {
        String needClientAuth = ServerCoreConfig.GetCoreConfigVariable("add", "needClientAuth");
        if (needClientAuth.equals("1")) {
            return null;
        }
        ServletLookup servletLookup = new ServletLookup();
        servletLookup.init();
        DataSource dataSource = servletLookup.setDataSource(httpServletRequest);
        ModifyData modifyData = new ModifyData(dataSource);

        servletLookup.destroy();
        return modifyData;
    }

    /**
     * Returns null when both checks pass, and otherwise returns a ready error response. A failed
     * header check gives 403 with its text. A client off the whitelist gives 401, and that check
     * runs only when needClientAuth is "1".
     */
    public static ResponseEntity checkAuthorization(HttpHeaders headers, HttpServletRequest requestServlet) throws IOException, ParserConfigurationException, SAXException, ForbiddenServletException, CertificateEncodingException {
        // Kontrola autorizace
        String serviceResponse = CheckAuthorization.CheckAuthHeader(headers);
        if (!serviceResponse.isEmpty()) {
            return new ResponseEntity<>(serviceResponse,HttpStatus.FORBIDDEN);
        }

        // Kontrola pripojeni klienta
        String needClientAuth = ServerCoreConfig.GetCoreConfigVariable("add","needClientAuth");
        if (needClientAuth.equals("1")) {
            if (!CSSZMessenger.whiteList(requestServlet)) {
                return new ResponseEntity<>(TextUtils.MakeXMLError("CHYBA","CHYBA_AUTH","Klient nemá povolený přístup, přidejte ho do seznamu povolených"),HttpStatus.UNAUTHORIZED);
            }
        }
        return null;
    }

    /**
     * Builds headers that hold only Invoke. resolveInvoke returns their value unchanged, so true
     * gives "t-ws" and false gives "ws".
     */
    public static HttpHeaders createInvokeHeader(boolean isTest)
    {
        HttpHeaders headers = new HttpHeaders();
        headers.add("Invoke",isTest ? "t-ws" : "ws");
        return headers;
    }

    /**
     * X-CGM-INVOKE takes precedence over Invoke. A negative number gives "t-ws" and zero or more
     * gives "ws", so "-1" gives "t-ws" and "0" gives "ws". A non-numeric value throws
     * NumberFormatException. With neither header the default is "ws", and an Invoke other than the
     * two known values throws IllegalArgumentException.
     */
    public static String resolveInvoke(HttpHeaders headers)
    {
        String invoke = headers.getFirst("X-CGM-INVOKE");
        if (Objects.nonNull(invoke)) {
            return Integer.parseInt(invoke) < 0 ? "t-ws" : "ws";
        }
        invoke = headers.getFirst("Invoke");
        if (Objects.isNull(invoke)) {
            return "ws";
        }
        if (invoke.equals("ws") || invoke.equals("t-ws")) {
            return invoke;
        }
        throw new IllegalArgumentException("Neplatné cílové prostředí: " + invoke);
    }
}
