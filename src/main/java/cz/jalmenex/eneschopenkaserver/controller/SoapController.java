/*
 * Exposes one POST endpoint per SOAP operation, each answering with text/xml. Every handler first
 * calls MessageService.checkAuthorization and returns that response unchanged when it is non-null,
 * before doing any other work. Nine submission paths share pripravPodani, which looks up the SOAP
 * action, URL and source in PODANI by servlet path and passes everything to the injected
 * MessageService. All remaining paths go through odpoved, which runs a lambda that builds a new
 * operation object per request. The lambda passes that object the headers, the body,
 * TextUtils.GetCertPath() and the request path, and returns the resulting string as a 200 body.
 */
package cz.jalmenex.eneschopenkaserver.controller;

import cz.jalmenex.eneschopenkaserver.service.MessageService;
import cz.jalmenex.eneschopenkaserver.soap.DpnPripravPodaniPtdpn;
import cz.jalmenex.eneschopenkaserver.soap.DpnPripravPodaniRdpn1;
import cz.jalmenex.eneschopenkaserver.soap.DpnPripravPodaniRdpn3;
import cz.jalmenex.eneschopenkaserver.soap.DpnPripravPodaniZolusou;
import cz.jalmenex.eneschopenkaserver.soap.DpnPripravPodaniZolusu;
import cz.jalmenex.eneschopenkaserver.soap.DpnPripravPodaniZpnpus;
import cz.jalmenex.eneschopenkaserver.soap.DpnPripravPodaniZuspvy;
import cz.jalmenex.eneschopenkaserver.soap.DpnTestService;
import cz.jalmenex.eneschopenkaserver.soap.DpnVratAdresuPojistence;
import cz.jalmenex.eneschopenkaserver.soap.DpnVratCiziPripadDleCislaRozhodnuti;
import cz.jalmenex.eneschopenkaserver.soap.DpnVratCiziPripadyDleRc;
import cz.jalmenex.eneschopenkaserver.soap.DpnVratDetailPodani;
import cz.jalmenex.eneschopenkaserver.soap.DpnVratPripadyDleRc;
import cz.jalmenex.eneschopenkaserver.soap.DpnVratZamestnavatelePojistence;
import cz.jalmenex.eneschopenkaserver.soap.DpnVytvorIcpe;
import cz.jalmenex.eneschopenkaserver.soap.DpnZneplatniIcpe;
import cz.jalmenex.eneschopenkaserver.soap.SOAPAction;
import cz.jalmenex.eneschopenkaserver.soap.SOAPUrl;
import cz.jalmenex.eneschopenkaserver.utils.TextUtils;

import java.util.Map;
import java.util.concurrent.Callable;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RestController;

/**
 * SOAP relay na CSSZ: jedna cesta pro kazdou operaci. Centralni server odpovida na stejnych
 * cestach.
 */
@RestController
public class SoapController
{
    // Podani bez vlastni tridy: cesta -> SOAP akce, URL a zdroj podani, jak je posila fronta
    private static final Map<String, String[]> PODANI = Map.of(
            "/DpnPripravPodaniHol", new String[] { SOAPAction.DpnPripravPodaniHol, SOAPUrl.DpnPripravPodani, "Hol" },
            "/NpPripravPodaniHol", new String[] { SOAPAction.NpPripravPodaniHol, SOAPUrl.NpPripravPodani, "HolNp" },
            "/NpPripravPodaniPdp", new String[] { SOAPAction.NpPripravPodaniPdp, SOAPUrl.NpPripravPodani, "Pdp" },
            "/NpPripravPodaniPhdzd", new String[] { SOAPAction.NpPripravPodaniPhdzd, SOAPUrl.NpPripravPodani, "Phdzd" },
            "/NpPripravPodaniPtnp", new String[] { SOAPAction.NpPripravPodaniPtNp, SOAPUrl.NpPripravPodani, "Ptnp" },
            "/NpPripravPodaniRpdp1", new String[] { SOAPAction.NpPripravPodaniRpdp1, SOAPUrl.NpPripravPodani, "Rpdp1" },
            "/NpPripravPodaniRpdp2", new String[] { SOAPAction.NpPripravPodaniRpdp2, SOAPUrl.NpPripravPodani, "Rpdp2" },
            "/NpPripravPodaniRpop1", new String[] { SOAPAction.NpPripravPodaniRpop1, SOAPUrl.NpPripravPodani, "Rpop1" },
            "/NpPripravPodaniRpop2", new String[] { SOAPAction.NpPripravPodaniRpop2, SOAPUrl.NpPripravPodani, "Rpop2" });

    /**
     * Used only by pripravPodani; checkAuthorization and getModifyData are static calls, and the
     * other handlers build their own operation objects.
     */
    private final MessageService messageService;

    /**
     * Spring injects the MessageService bean through this single constructor; apart from it the
     * controller holds only the static PODANI table.
     */
    public SoapController(MessageService messageService)
    {
        this.messageService = messageService;
    }

    /**
     * This path list must match the keys of PODANI exactly, because a path mapped here but missing
     * from the table makes PODANI.get return null and podani[0] throw NullPointerException. Map.of
     * accepts at most ten key-value pairs, so the table can take only one more entry before it has
     * to move to Map.ofEntries.
     */
    @PostMapping(path = { "/DpnPripravPodaniHol", "/NpPripravPodaniHol", "/NpPripravPodaniPdp", "/NpPripravPodaniPhdzd", "/NpPripravPodaniPtnp",
            "/NpPripravPodaniRpdp1", "/NpPripravPodaniRpdp2", "/NpPripravPodaniRpop1", "/NpPripravPodaniRpop2" }, produces = "text/xml")
    public ResponseEntity pripravPodani(@RequestHeader HttpHeaders headers, @RequestBody String body, HttpServletRequest requestServlet) throws Exception
    {
        // Authorization runs before the path lookup and before the body is used, so a rejected
        // request ends here and never reaches MessageService.
        ResponseEntity errResponse = MessageService.checkAuthorization(headers, requestServlet);
        if (errResponse != null)
        { return errResponse; }

        // The servlet path selects the row. For example, a POST to /NpPripravPodaniPdp yields the
        // NpPripravPodaniPdp action, the NpPripravPodani URL and the source string Pdp.
        String[] podani = PODANI.get(requestServlet.getServletPath());
        // The arguments go in this fixed order: false, null, the path, the modify data read from
        // the request, then the three table values. processMessage builds the whole ResponseEntity
        // itself, so it is returned as is rather than wrapped.
        return messageService.processMessage(headers, body, false, null, requestServlet.getServletPath(), MessageService.getModifyData(requestServlet), podani[0], podani[1], podani[2]);
    }

    @PostMapping(path = "/DpnTestService", produces = "text/xml")
    public ResponseEntity dpnTestService(@RequestHeader HttpHeaders headers, @RequestBody String body, HttpServletRequest requestServlet) throws Exception
    {
        // Unlike the other operations, the test call passes false followed by four nulls before
        // the path, and its object is built without modify data.
        return odpoved(headers, requestServlet, () -> new DpnTestService().DpnTestServiceExecute(headers, body, TextUtils.GetCertPath(), false, null, null, null, null, "/DpnTestService"));
    }

    @PostMapping(path = "/DpnPripravPodaniPtdpn", produces = "text/xml")
    public ResponseEntity dpnPripravPodaniPtdpn(@RequestHeader HttpHeaders headers, @RequestBody String body, HttpServletRequest requestServlet) throws Exception
    {
        // Each DpnPripravPodani handler builds its operation with
        // MessageService.getModifyData(requestServlet) and passes false, null, null before the
        // path. This runs inside the lambda, so the modify data is read only after authorization
        // succeeds.
        return odpoved(headers, requestServlet, () -> new DpnPripravPodaniPtdpn(MessageService.getModifyData(requestServlet)).DpnPripravPodaniPtdpnExecute(headers, body, TextUtils.GetCertPath(), false, null, null, "/DpnPripravPodaniPtdpn"));
    }

    @PostMapping(path = "/DpnPripravPodaniRdpn1", produces = "text/xml")
    public ResponseEntity dpnPripravPodaniRdpn1(@RequestHeader HttpHeaders headers, @RequestBody String body, HttpServletRequest requestServlet) throws Exception
    {
        // Same shape as Ptdpn: modify data goes to the constructor, and the request path is passed
        // as the last argument.
        return odpoved(headers, requestServlet, () -> new DpnPripravPodaniRdpn1(MessageService.getModifyData(requestServlet)).DpnPripravPodaniRdpn1Execute(headers, body, TextUtils.GetCertPath(), false, null, null, "/DpnPripravPodaniRdpn1"));
    }

    @PostMapping(path = "/DpnPripravPodaniRdpn3", produces = "text/xml")
    public ResponseEntity dpnPripravPodaniRdpn3(@RequestHeader HttpHeaders headers, @RequestBody String body, HttpServletRequest requestServlet) throws Exception
    {
        // Same shape as Rdpn1; only the operation class and the path string differ.
        return odpoved(headers, requestServlet, () -> new DpnPripravPodaniRdpn3(MessageService.getModifyData(requestServlet)).DpnPripravPodaniRdpn3Execute(headers, body, TextUtils.GetCertPath(), false, null, null, "/DpnPripravPodaniRdpn3"));
    }

    @PostMapping(path = "/DpnPripravPodaniZolusou", produces = "text/xml")
    public ResponseEntity dpnPripravPodaniZolusou(@RequestHeader HttpHeaders headers, @RequestBody String body, HttpServletRequest requestServlet) throws Exception
    {
        // Like the other submission handlers, the object is constructed inside the Callable, so a
        // rejected request never creates it.
        return odpoved(headers, requestServlet, () -> new DpnPripravPodaniZolusou(MessageService.getModifyData(requestServlet)).DpnPripravPodaniZolusouExecute(headers, body, TextUtils.GetCertPath(), false, null, null, "/DpnPripravPodaniZolusou"));
    }

    @PostMapping(path = "/DpnPripravPodaniZolusu", produces = "text/xml")
    public ResponseEntity dpnPripravPodaniZolusu(@RequestHeader HttpHeaders headers, @RequestBody String body, HttpServletRequest requestServlet) throws Exception
    {
        // The path literal passed last must match the mapping above, because it is the only place
        // the operation learns which endpoint was called.
        return odpoved(headers, requestServlet, () -> new DpnPripravPodaniZolusu(MessageService.getModifyData(requestServlet)).DpnPripravPodaniZolusuExecute(headers, body, TextUtils.GetCertPath(), false, null, null, "/DpnPripravPodaniZolusu"));
    }

    @PostMapping(path = "/DpnPripravPodaniZpnpus", produces = "text/xml")
    public ResponseEntity dpnPripravPodaniZpnpus(@RequestHeader HttpHeaders headers, @RequestBody String body, HttpServletRequest requestServlet) throws Exception
    {
        // Same submission pattern with modify data and false, null, null before the path.
        return odpoved(headers, requestServlet, () -> new DpnPripravPodaniZpnpus(MessageService.getModifyData(requestServlet)).DpnPripravPodaniZpnpusExecute(headers, body, TextUtils.GetCertPath(), false, null, null, "/DpnPripravPodaniZpnpus"));
    }

    @PostMapping(path = "/DpnPripravPodaniZuspvy", produces = "text/xml")
    public ResponseEntity dpnPripravPodaniZuspvy(@RequestHeader HttpHeaders headers, @RequestBody String body, HttpServletRequest requestServlet) throws Exception
    {
        // Last of the DpnPripravPodani handlers; any exception from the operation propagates out
        // through odpoved.
        return odpoved(headers, requestServlet, () -> new DpnPripravPodaniZuspvy(MessageService.getModifyData(requestServlet)).DpnPripravPodaniZuspvyExecute(headers, body, TextUtils.GetCertPath(), false, null, null, "/DpnPripravPodaniZuspvy"));
    }

    @PostMapping(path = "/DpnVratAdresuPojistence", produces = "text/xml")
    public ResponseEntity dpnVratAdresuPojistence(@RequestHeader HttpHeaders headers, @RequestBody String body, HttpServletRequest requestServlet) throws Exception
    {
        // The lookup operations take no modify data and no extra flags, only headers, body,
        // certificate path and request path.
        return odpoved(headers, requestServlet, () -> new DpnVratAdresuPojistence().DpnVratAdresuPojistenceExecute(headers, body, TextUtils.GetCertPath(), "/DpnVratAdresuPojistence"));
    }

    @PostMapping(path = "/DpnVratCiziPripadDleCislaRozhodnuti", produces = "text/xml")
    public ResponseEntity dpnVratCiziPripadDleCislaRozhodnuti(@RequestHeader HttpHeaders headers, @RequestBody String body, HttpServletRequest requestServlet) throws Exception
    {
        // Same four-argument lookup pattern as DpnVratAdresuPojistence.
        return odpoved(headers, requestServlet, () -> new DpnVratCiziPripadDleCislaRozhodnuti().DpnVratCiziPripadDleCislaRozhodnutiExecute(headers, body, TextUtils.GetCertPath(), "/DpnVratCiziPripadDleCislaRozhodnuti"));
    }

    @PostMapping(path = "/DpnVratCiziPripadyDleRc", produces = "text/xml")
    public ResponseEntity dpnVratCiziPripadyDleRc(@RequestHeader HttpHeaders headers, @RequestBody String body, HttpServletRequest requestServlet) throws Exception
    {
        // Lookup pattern again; the certificate path is read through TextUtils.GetCertPath() on
        // each call, not cached in the controller.
        return odpoved(headers, requestServlet, () -> new DpnVratCiziPripadyDleRc().DpnVratCiziPripadyDleRcExecute(headers, body, TextUtils.GetCertPath(), "/DpnVratCiziPripadyDleRc"));
    }

    @PostMapping(path = "/DpnVratDetailPodani", produces = "text/xml")
    public ResponseEntity dpnVratDetailPodani(@RequestHeader HttpHeaders headers, @RequestBody String body, HttpServletRequest requestServlet) throws Exception
    {
        // Four-argument lookup; whatever string the operation returns is sent as the 200 body.
        return odpoved(headers, requestServlet, () -> new DpnVratDetailPodani().DpnVratDetailPodaniExecute(headers, body, TextUtils.GetCertPath(), "/DpnVratDetailPodani"));
    }

    @PostMapping(path = "/DpnVratPripadyDleRc", produces = "text/xml")
    public ResponseEntity dpnVratPripadyDleRc(@RequestHeader HttpHeaders headers, @RequestBody String body, HttpServletRequest requestServlet) throws Exception
    {
        // Four-argument lookup with the same authorization gate as every other handler.
        return odpoved(headers, requestServlet, () -> new DpnVratPripadyDleRc().DpnVratPripadyDleRcExecute(headers, body, TextUtils.GetCertPath(), "/DpnVratPripadyDleRc"));
    }

    @PostMapping(path = "/DpnVratZamestnavatelePojistence", produces = "text/xml")
    public ResponseEntity dpnVratZamestnavatelePojistence(@RequestHeader HttpHeaders headers, @RequestBody String body, HttpServletRequest requestServlet) throws Exception
    {
        // Four-argument lookup; its operation class is constructed without arguments.
        return odpoved(headers, requestServlet, () -> new DpnVratZamestnavatelePojistence().DpnVratZamestnavatelePojistenceExecute(headers, body, TextUtils.GetCertPath(), "/DpnVratZamestnavatelePojistence"));
    }

    @PostMapping(path = "/DpnVytvorIcpe", produces = "text/xml")
    public ResponseEntity dpnVytvorIcpe(@RequestHeader HttpHeaders headers, @RequestBody String body, HttpServletRequest requestServlet) throws Exception
    {
        // The Icpe operations follow the same four-argument pattern as the lookups rather than the
        // submission pattern.
        return odpoved(headers, requestServlet, () -> new DpnVytvorIcpe().DpnVytvorIcpeExecute(headers, body, TextUtils.GetCertPath(), "/DpnVytvorIcpe"));
    }

    @PostMapping(path = "/DpnZneplatniIcpe", produces = "text/xml")
    public ResponseEntity dpnZneplatniIcpe(@RequestHeader HttpHeaders headers, @RequestBody String body, HttpServletRequest requestServlet) throws Exception
    {
        // Four-argument pattern like DpnVytvorIcpe; the only difference is the class and the path
        // string.
        return odpoved(headers, requestServlet, () -> new DpnZneplatniIcpe().DpnZneplatniIcpeExecute(headers, body, TextUtils.GetCertPath(), "/DpnZneplatniIcpe"));
    }

    // Kontrola autorizace a klienta, pak odpoved tridy tak, jak ji vrati
    private ResponseEntity odpoved(HttpHeaders headers, HttpServletRequest requestServlet, Callable<String> volani) throws Exception
    {
        // Same gate as in pripravPodani. A non-null response from checkAuthorization is returned
        // and the Callable is never invoked, so no operation object is created for a rejected
        // request.
        ResponseEntity errResponse = MessageService.checkAuthorization(headers, requestServlet);
        if (errResponse != null)
        { return errResponse; }

        // The string from the Callable becomes a 200 body. Any exception it throws leaves the
        // handler unchanged, since the method declares throws Exception.
        return ResponseEntity.ok(volani.call());
    }
}
