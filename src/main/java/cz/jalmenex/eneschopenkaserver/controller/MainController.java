/*
 * Exposes the server's JSON POST endpoints, each mapped to a service call. Every endpoint first
 * runs CheckAuthorization.CheckAuthHeader and answers 403 with its text when that text is
 * non-empty. Every endpoint except KeepAlive then obtains a DataSource for the current request,
 * creates a fresh service over it and returns the service's result with status 200. dejPodani
 * alone adds its own input checks, may call zmenStav, and assembles its reply with
 * buildHistorieMap and buildResponseMap. No state is kept between requests apart from the injected
 * application version.
 */
package cz.jalmenex.eneschopenkaserver.controller;

import cz.jalmenex.eneschopenkaserver.core.ServletLookup;
import cz.jalmenex.eneschopenkaserver.model.Historie;
import cz.jalmenex.eneschopenkaserver.model.NotifikaceBis;
import cz.jalmenex.eneschopenkaserver.model.Podani;
import cz.jalmenex.eneschopenkaserver.model.Seznam;
import cz.jalmenex.eneschopenkaserver.model.Zadanka;
import cz.jalmenex.eneschopenkaserver.security.CheckAuthorization;
import cz.jalmenex.eneschopenkaserver.service.BisService;
import cz.jalmenex.eneschopenkaserver.service.MainService;
import cz.jalmenex.eneschopenkaserver.service.MessageService;
import cz.jalmenex.eneschopenkaserver.service.PodaniService;
import cz.jalmenex.eneschopenkaserver.service.SeznamService;
import cz.jalmenex.eneschopenkaserver.utils.TextUtils;

import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MainController 
{
    private static final Logger logger = LoggerFactory.getLogger(MainController.class);
    /**
     * Filled from the app.version property after construction; both the startup log and KeepAlive
     * report it.
     */
    @Value("${app.version}")
    private String appVersion;

    /**
     * Runs once after injection, so appVersion is already set when it is logged.
     */
    @PostConstruct
    public void postConstruct() {
        logger.info("Starting eneschopenka.war " + appVersion);
    }

    @CrossOrigin(origins = "*")
    @PostMapping(path = "/DejPodani", consumes = "application/json", produces = "application/json")
    @ResponseStatus
    public ResponseEntity dejPodani(@RequestHeader HttpHeaders headers,
                      @RequestBody Map<String, ?> requestInput,
                      HttpServletRequest requestServlet) throws SQLException
    {

        // An empty string from the header check means authorized; anything else is sent back as
        // the 403 body. The same errString then collects later error texts.
        String errString = CheckAuthorization.CheckAuthHeader(headers);
        if (!errString.isEmpty())
        { return new ResponseEntity(errString, HttpStatus.FORBIDDEN); }

        // Both flags default to false and change only when the request carries the matching key.
        boolean isViewOnly = false;
        boolean isBisOnly = false;
        boolean zmenaOK;

        // The protocol id is required: any value below 1 ends the request with status 500 and an
        // error map, before any database work.
        Integer idProtokol = TextUtils.NulltoInteger(requestInput.get("idprotokol"));
        if (idProtokol < 1)
        {
            errString = TextUtils.appendText(errString, "ID protokolu je povinné");
            logger.error(String.format("ERROR: %s", errString));
            return new ResponseEntity(Collections.singletonMap("error", errString), HttpStatus.INTERNAL_SERVER_ERROR);
        }

        // Both services share the one DataSource obtained for this request.
        DataSource ds = getDataSource(requestServlet);
        MainService mainService = new MainService(ds);
        PodaniService podaniService = new PodaniService(ds);

        // The boolean flag is true for every invocation kind except "ws", as reported by
        // MessageService.resolveInvoke. Both lists are requested before any zmenStav call below.
        List<Podani> resultList = podaniService.dejPodani(requestInput, !MessageService.resolveInvoke(headers).equals("ws"));
        List<Historie> resultListHist = podaniService.dejHistorie(requestInput, !MessageService.resolveInvoke(headers).equals("ws"));

        // Boolean.parseBoolean yields true only for the text "true" in any letter case, so a JSON
        // true or "TRUE" sets the flag, while "1" or "yes" leaves it false.
        if (requestInput.get("isviewonly") != null)
        { isViewOnly = Boolean.parseBoolean(requestInput.get("isviewonly").toString()); }

        if (requestInput.get("isbisonly") != null)
        { isBisOnly = Boolean.parseBoolean(requestInput.get("isbisonly").toString()); }

        // Unless the request is view-only, zmenStav gets code "E" for BIS-only requests and "S"
        // otherwise, and a false return is reported as the protocol id not found. A view-only
        // request calls nothing and reports not found only when the list is empty.
        if (!isViewOnly) {
            if (isBisOnly)
            { zmenaOK = mainService.zmenStav(idProtokol, "E", true); }
            else
            { zmenaOK = mainService.zmenStav(idProtokol, "S", true); }

            if (!zmenaOK)
            { errString = TextUtils.appendText(errString, String.format("ID protokolu %d nenalezeno", idProtokol)); }
        }
        else if (resultList.isEmpty())
        { errString = TextUtils.appendText(errString, String.format("ID protokolu %d nenalezeno", idProtokol)); }

        // Errors are only logged here; the response below still goes out with status 200.
        if (!errString.isEmpty())
        { logger.error(String.format("ERROR: %s", errString)); }

        // Status 200 is used whether or not errString is empty, so clients tell success from
        // failure by the presence of the error key.
        return new ResponseEntity(buildResponseMap(resultList, resultListHist, errString), HttpStatus.OK);
    }

    /**
     * Delegates wholly to MainService.zablokujPodani, whose return value becomes the body
     * unchanged.
     */
    @CrossOrigin(origins = "*")
    @PostMapping(path = "/ZablokujPodani", consumes = "application/json", produces = "application/json")
    public ResponseEntity zablokujPodani(@RequestHeader HttpHeaders headers,
                                  @RequestBody Map<String, ?> requestInput,
                                  HttpServletRequest requestServlet) throws SQLException
    {
        String errString = CheckAuthorization.CheckAuthHeader(headers);
        if (!errString.isEmpty())
        { return new ResponseEntity(errString, HttpStatus.FORBIDDEN); }

        DataSource ds = getDataSource(requestServlet);
        MainService mainService = new MainService(ds);

        return new ResponseEntity(mainService.zablokujPodani(requestInput), HttpStatus.OK);
    }

    /**
     * The request headers go to the service together with the body.
     */
    @CrossOrigin(origins = "*")
    @PostMapping(path = "/ZalozProtokol", consumes = "application/json", produces = "application/json")
    public ResponseEntity zalozProtokol(@RequestHeader HttpHeaders headers,
                                 @RequestBody Map<String, ?> requestInput,
                                 HttpServletRequest requestServlet) throws SQLException
    {
        String errString = CheckAuthorization.CheckAuthHeader(headers);
        if (!errString.isEmpty())
        { return new ResponseEntity(errString, HttpStatus.FORBIDDEN); }

        DataSource ds = getDataSource(requestServlet);
        MainService mainService = new MainService(ds);

        Map<String, String> responseMap = mainService.zalozProtokol(requestInput, headers);

        return new ResponseEntity(responseMap, HttpStatus.OK);
    }

    /**
     * Spring binds the JSON body straight into a Zadanka object rather than a generic map.
     */
    @CrossOrigin(origins = "*")
    @PostMapping(path = "/ZalozZadanku", consumes = "application/json", produces = "application/json")
    public ResponseEntity zalozZadanku(@RequestHeader HttpHeaders headers,
                                 @RequestBody Zadanka zadanka,
                                 HttpServletRequest requestServlet) throws SQLException
    {
        String errString = CheckAuthorization.CheckAuthHeader(headers);
        if (!errString.isEmpty())
        { return new ResponseEntity(errString, HttpStatus.FORBIDDEN); }

        DataSource ds = getDataSource(requestServlet);
        MainService mainService = new MainService(ds);

        Map<String, String> responseMap = mainService.zalozZadanku(zadanka);

        return new ResponseEntity(responseMap, HttpStatus.OK);
    }

    @CrossOrigin(origins = "*")
    @PostMapping(path = "/DejSeznam", consumes = "application/json", produces = "application/json")
    public ResponseEntity dejSeznam(@RequestHeader HttpHeaders headers,
                               @RequestBody Map<String, ?> requestInput,
                               HttpServletRequest requestServlet) throws SQLException
    {
        String errString = CheckAuthorization.CheckAuthHeader(headers);
        if (!errString.isEmpty())
        { return new ResponseEntity(errString, HttpStatus.FORBIDDEN); }

        DataSource ds = getDataSource(requestServlet);
        SeznamService seznamService = new SeznamService(ds);

        // The second argument is always false from this endpoint; the third follows the same
        // not-"ws" rule as dejPodani.
        List<Seznam> responseList = seznamService.dejSeznam(requestInput, false, !MessageService.resolveInvoke(headers).equals("ws"));

        return new ResponseEntity(responseList, HttpStatus.OK);
    }

    /**
     * Passes the fixed status code "O" to vlozOdpoved.
     */
    @CrossOrigin(origins = "*")
    @PostMapping(path = "/OdpovedOK", consumes = "application/json", produces = "application/json")
    public ResponseEntity odpovedOK(@RequestHeader HttpHeaders headers,
                               @RequestBody Map<String, ?> requestInput,
                               HttpServletRequest requestServlet) throws SQLException
    {
        String errString = CheckAuthorization.CheckAuthHeader(headers);
        if (!errString.isEmpty())
        { return new ResponseEntity(errString, HttpStatus.FORBIDDEN); }

        DataSource ds = getDataSource(requestServlet);
        MainService mainService = new MainService(ds);

        return new ResponseEntity(mainService.vlozOdpoved(requestInput, "O"), HttpStatus.OK);
    }

    @CrossOrigin(origins = "*")
    @PostMapping(path = "/OdpovedFAIL", consumes = "application/json", produces = "application/json")
    public ResponseEntity odpovedFAIL(@RequestHeader HttpHeaders headers,
                                @RequestBody Map<String, ?> requestInput,
                                HttpServletRequest requestServlet) throws SQLException
    {
        String errString = CheckAuthorization.CheckAuthHeader(headers);
        if (!errString.isEmpty())
        { return new ResponseEntity(errString, HttpStatus.FORBIDDEN); }

        DataSource ds = getDataSource(requestServlet);
        MainService mainService = new MainService(ds);

        // Unlike OdpovedOK, the status code comes from the request's status key, converted by
        // TextUtils.NulltoString, and is passed on as given.
        String status = TextUtils.NulltoString(requestInput.get("status"));

        return new ResponseEntity(mainService.vlozOdpoved(requestInput, status), HttpStatus.OK);
    }

    /**
     * Needs no request body; the value comes straight from MainService.pocetNeodeslanych.
     */
    @CrossOrigin(origins = "*")
    @PostMapping(path = "/PocetNeodeslanych", consumes = "application/json", produces = "application/json")
    public ResponseEntity pocetNeodeslanych(@RequestHeader HttpHeaders headers,
                                     HttpServletRequest requestServlet) throws SQLException
    {
        String errString = CheckAuthorization.CheckAuthHeader(headers);
        if (!errString.isEmpty())
        { return new ResponseEntity(errString, HttpStatus.FORBIDDEN); }

        DataSource ds = getDataSource(requestServlet);
        MainService mainService = new MainService(ds);

        return new ResponseEntity(mainService.pocetNeodeslanych(), HttpStatus.OK);
    }

    /**
     * Needs no request body and returns MainService.pocetZablokovanych as the body.
     */
    @CrossOrigin(origins = "*")
    @PostMapping(path = "/PocetZablokovanych", consumes = "application/json", produces = "application/json")
    public ResponseEntity pocetZablokovanych(@RequestHeader HttpHeaders headers,
                                     HttpServletRequest requestServlet) throws SQLException
    {
        String errString = CheckAuthorization.CheckAuthHeader(headers);
        if (!errString.isEmpty())
        { return new ResponseEntity(errString, HttpStatus.FORBIDDEN); }

        DataSource ds = getDataSource(requestServlet);
        MainService mainService = new MainService(ds);

        return new ResponseEntity(mainService.pocetZablokovanych(), HttpStatus.OK);
    }

    /**
     * Like the two endpoints above, takes no body and returns MainService.posledniOdeslani as is.
     */
    @CrossOrigin(origins = "*")
    @PostMapping(path = "/PosledniOdeslani", consumes = "application/json", produces = "application/json")
    public ResponseEntity posledniOdeslani(@RequestHeader HttpHeaders headers,
                                     HttpServletRequest requestServlet) throws SQLException
    {
        String errString = CheckAuthorization.CheckAuthHeader(headers);
        if (!errString.isEmpty())
        { return new ResponseEntity(errString, HttpStatus.FORBIDDEN); }

        DataSource ds = getDataSource(requestServlet);
        MainService mainService = new MainService(ds);

        return new ResponseEntity(mainService.posledniOdeslani(), HttpStatus.OK);
    }

    /**
     * Touches no database. After the header check it returns the current time and the application
     * version, so one call tests reachability and authorization together.
     */
    @CrossOrigin(origins = "*")
    @PostMapping(path = "/KeepAlive", produces = "application/json")
    public ResponseEntity KeepAlive(@RequestHeader HttpHeaders headers)
    {
        String errString = CheckAuthorization.CheckAuthHeader(headers);
        if (!errString.isEmpty())
        { return new ResponseEntity(errString, HttpStatus.FORBIDDEN); }

        Map<String, Object> responseMap = new HashMap<>();
        // LocalDateTime.now() carries no zone, so the value is the server's local clock time.
        responseMap.put("casovaznacka", LocalDateTime.now());
        responseMap.put("verze", appVersion);
        return new ResponseEntity(responseMap, HttpStatus.OK);
    }

    /**
     * Returns the list that BisService.dejNotifikace produces for the request map.
     */
    @CrossOrigin(origins = "*")
    @PostMapping(path = "/DejNotifikaceBIS", consumes = "application/json", produces = "application/json")
    public ResponseEntity dejNotifikaceBIS(@RequestHeader HttpHeaders headers,
                                    @RequestBody Map<String, ?> requestInput,
                                    HttpServletRequest requestServlet) throws SQLException
    {
        String errString = CheckAuthorization.CheckAuthHeader(headers);
        if (!errString.isEmpty())
        { return new ResponseEntity(errString, HttpStatus.FORBIDDEN); }

        DataSource ds = getDataSource(requestServlet);
        BisService bisService = new BisService(ds);

        List<NotifikaceBis> responseList = bisService.dejNotifikace(requestInput);

        return new ResponseEntity(responseList, HttpStatus.OK);
    }

    /**
     * Hands the request map to BisService.zalozNotifikace and returns its string map.
     */
    @CrossOrigin(origins = "*")
    @PostMapping(path = "/ZalozNotifikaceBIS", consumes = "application/json", produces = "application/json")
    public ResponseEntity zalozNotifikaceBIS(@RequestHeader HttpHeaders headers,
                                      @RequestBody Map<String, ?> requestInput,
                                      HttpServletRequest requestServlet) throws SQLException
    {
        String errString = CheckAuthorization.CheckAuthHeader(headers);
        if (!errString.isEmpty())
        { return new ResponseEntity(errString, HttpStatus.FORBIDDEN); }

        DataSource ds = getDataSource(requestServlet);
        BisService bisService = new BisService(ds);

        Map<String, String> responseMap = bisService.zalozNotifikace(requestInput);

        return new ResponseEntity(responseMap, HttpStatus.OK);
    }

    /**
     * Same shape as the previous endpoint but calls upravNotifikace.
     */
    @CrossOrigin(origins = "*")
    @PostMapping(path = "/UpravNotifikaceBIS", consumes = "application/json", produces = "application/json")
    public ResponseEntity upravNotifikaceBIS(@RequestHeader HttpHeaders headers,
                                      @RequestBody Map<String, ?> requestInput,
                                      HttpServletRequest requestServlet) throws SQLException
    {
        String errString = CheckAuthorization.CheckAuthHeader(headers);
        if (!errString.isEmpty())
        { return new ResponseEntity(errString, HttpStatus.FORBIDDEN); }

        DataSource ds = getDataSource(requestServlet);
        BisService bisService = new BisService(ds);

        Map<String, String> responseMap = bisService.upravNotifikace(requestInput);

        return new ResponseEntity(responseMap, HttpStatus.OK);
    }

    /**
     * On every call, a new ServletLookup is built, initialized, asked for the DataSource bound to
     * this request and then destroyed. The DataSource is returned after destroy, so it must stay
     * usable once the lookup is gone.
     */
    private DataSource getDataSource(HttpServletRequest httpServletRequest) throws SQLException
    {
        ServletLookup servletLookup = new ServletLookup();
        servletLookup.init();
        DataSource dataSource = servletLookup.setDataSource(httpServletRequest);
        servletLookup.destroy();
        return dataSource;
    }

    /**
     * Turns each history record into a map keyed by the client-facing names, keeping list order.
     * The stored XML is Base64-encoded so it travels inside JSON as text. An empty list gives an
     * empty result.
     */
    private List<Object> buildHistorieMap(List<Historie> historieList)
    {
        List<Object> historieListMod = new ArrayList<>();
        for (int i = 0; i < historieList.size(); i++)
        {
            Map<String, Object> historieMap = new HashMap<>();
            historieMap.put("casovaznacka", historieList.get(i).getCasova_znacka());
            historieMap.put("stav", historieList.get(i).getStav());
            historieMap.put("idaisuzivatel", historieList.get(i).getId_aisuzivatel());
            historieMap.put("pozadavekid", historieList.get(i).getCssz_pozadavekid());
            historieMap.put("odpovedid", historieList.get(i).getCssz_odpovedid());
            historieMap.put("odpovedxml", TextUtils.base64Encode(historieList.get(i).getXml_cssz()));

            historieListMod.add(historieMap);
        }
        return historieListMod;
    }

    /**
     * Builds the dejPodani reply. A non-empty errorStr yields a map holding only the error key.
     * Otherwise every field comes from the first Podani, so podaniList must then hold at least one
     * entry, and any further entries are ignored.
     */
    private Map<String, Object> buildResponseMap(List<Podani> podaniList, List<Historie> historieList, String errorStr)
    {
        Map<String, Object> responseMap = new HashMap<>();
        // The history list is converted up front, although it is used only in the success branch.
        List<Object> historieMap = buildHistorieMap(historieList);

        if (!errorStr.isEmpty())
        { responseMap.put("error", errorStr); }
        else
        {
            responseMap.put("idprotokol", podaniList.get(0).getId_protokol());
            responseMap.put("stav", podaniList.get(0).getStav());
            // Both XML payloads are Base64-encoded, matching the history entries.
            responseMap.put("xmlais", TextUtils.base64Encode(podaniList.get(0).getXml_ais()));
            responseMap.put("xmlcssz", TextUtils.base64Encode(podaniList.get(0).getXml_cssz()));

            // The historie key is left out entirely, not sent empty, when there is no history.
            if (!historieList.isEmpty())
            { responseMap.put("historie", historieMap); }

            // Person and address fields are copied one to one under lower-case keys without
            // underscores; for example, getUlice_bydliste becomes ulicebydliste.
            responseMap.put("idzadanky", podaniList.get(0).getId_zadanky());
            responseMap.put("prijmeni", podaniList.get(0).getPrijmeni());
            responseMap.put("jmeno", podaniList.get(0).getJmeno());
            responseMap.put("datumnarozeni", podaniList.get(0).getDatum_narozeni());
            responseMap.put("zakonnyzastupce", podaniList.get(0).getZakonny_zastupce());
            responseMap.put("rc", podaniList.get(0).getRc());

            responseMap.put("ulicebydliste", podaniList.get(0).getUlice_bydliste());
            responseMap.put("popisnebydliste", podaniList.get(0).getPopisne_bydliste());
            responseMap.put("obecbydliste", podaniList.get(0).getObec_bydliste());
            responseMap.put("pscbydliste", podaniList.get(0).getPsc_bydliste());
            responseMap.put("statbydliste", podaniList.get(0).getStat_bydliste());

            responseMap.put("ulicedoruceni", podaniList.get(0).getUlice_doruceni());
            responseMap.put("popisnedoruceni", podaniList.get(0).getPopisne_doruceni());
            responseMap.put("obecdoruceni", podaniList.get(0).getObec_doruceni());
            responseMap.put("pscdoruceni", podaniList.get(0).getPsc_doruceni());
            responseMap.put("statdoruceni", podaniList.get(0).getStat_doruceni());
        }

        return responseMap;
    }

}
