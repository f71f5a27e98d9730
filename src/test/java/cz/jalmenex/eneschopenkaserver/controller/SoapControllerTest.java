/*
 * Integration tests that send SOAP bodies to the running application and check two things: the XML
 * answer, read with XMLElemValue by parent and element name, and the rows written to
 * eneschopenka.Protokol and eneschopenka.Stavy, read with JdbcTemplate. CsszStandIn.start() runs
 * once before the tests, and one test stops it and starts it again around a single call. Each
 * submission uses a fresh "ER" + UUID decision number, so the single-row lookups in protokol()
 * find only that test's row. The PODANI template is public because FrontaTest fills it too.
 */
package cz.jalmenex.eneschopenkaserver.controller;

import static org.assertj.core.api.Assertions.assertThat;

import cz.jalmenex.eneschopenkaserver.CsszStandIn;
import cz.jalmenex.eneschopenkaserver.utils.XMLElemValue;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * RANDOM_PORT starts a real server, and the autowired TestRestTemplate resolves relative paths
 * such as "/DpnTestService" against that port.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class SoapControllerTest {

    // Podani: %1$s typ (Ptdpn, Hol, ...), %2$s cislo rozhodnuti, %3$s rodne cislo
    public static final String PODANI = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:cz:isvs:cssz:schemas:IkreDpnMessages:v1\">"
            + "<soapenv:Body><urn:IkreDpnPripravPodani%1$s><urn:PozadavekHlavicka><urn:KlientInfo><urn:KlientId>123456789</urn:KlientId><urn:JmenoUzivatele>MUDr. Lékař</urn:JmenoUzivatele>"
            + "<urn:OrganizaceInfo><urn:ICO>12345678</urn:ICO><urn:CisloCertifikatu>test</urn:CisloCertifikatu></urn:OrganizaceInfo></urn:KlientInfo></urn:PozadavekHlavicka>"
            + "<urn:PozadavekData><urn:Podani%1$s><urn:CisloRozhodnuti>%2$s</urn:CisloRozhodnuti><urn:Pojistenec><urn:Jmeno>Jan</urn:Jmeno><urn:Prijmeni>Nový</urn:Prijmeni>"
            + "<urn:RodneCislo>%3$s</urn:RodneCislo></urn:Pojistenec></urn:Podani%1$s></urn:PozadavekData></urn:IkreDpnPripravPodani%1$s></soapenv:Body></soapenv:Envelope>";

    @Autowired
    TestRestTemplate rest;

    @Autowired
    JdbcTemplate jdbc;

    /**
     * Runs once for the class, so it has to be static under JUnit's default per-method test
     * lifecycle.
     */
    @BeforeAll
    static void standIn() throws Exception {
        CsszStandIn.start();
    }

    /**
     * Starts from MainControllerTest.headers() and overrides the content type with the SOAP 1.1
     * text/xml type. It also adds the Invoke and SSLCertificate headers; one test removes Invoke
     * again to check that the request is refused.
     */
    public static HttpHeaders headers() {
        HttpHeaders headers = MainControllerTest.headers();
        headers.set(HttpHeaders.CONTENT_TYPE, "text/xml; charset=utf-8");
        headers.set("Invoke", "t-ws");
        headers.set("SSLCertificate", "test");
        return headers;
    }

    String soap(String path, String body, HttpHeaders headers) {
        // The HTTP status is not checked, so error answers are asserted only through the codes in
        // their XML body.
        return rest.exchange(path, HttpMethod.POST, new HttpEntity<>(body, headers), String.class).getBody();
    }

    static String value(String xml, String parent, String element) throws Exception {
        // Element and parent are given without namespace prefixes, for example VysledekKod inside
        // AplikacniStatus.
        return XMLElemValue.getXMLNodeValue(xml, parent, "", element);
    }

    Map<String, Object> protokol(String cislodpn) {
        // queryForMap fails on zero or several rows, so every test needs its own cislo_dpn. The
        // evidence number is cast to text so it can be compared with the string taken from the
        // SOAP answer.
        return jdbc.queryForMap("SELECT id_protokol, typ_podani, stav, test, datum_odeslani, cssz_evidcislo::text AS evidcislo FROM eneschopenka.Protokol WHERE cislo_dpn = ?", cislodpn);
    }

    List<Map<String, Object>> stavy(Object idProtokol) {
        // ORDER BY id keeps the states in insertion order, which lets containsExactly check the
        // sequence itself, not just the set.
        return jdbc.queryForList("SELECT stav, id_aisuzivatel, cssz_pozadavekid::text AS pozadavek, cssz_odpovedid::text AS odpoved FROM eneschopenka.Stavy WHERE id_protokol = ? ORDER BY id", idProtokol);
    }

    @Test
    void testServiceAnswersOkAndRequestWithoutInvokeIsRefused() throws Exception {
        assertThat(value(soap("/DpnTestService", "<x/>", headers()), "AplikacniStatus", "VysledekKod")).isEqualTo("OK");

        String cislodpn = "ER" + UUID.randomUUID();
        HttpHeaders bezInvoke = headers();
        bezInvoke.remove("Invoke");
        // The same valid Ptdpn submission as in the next test; only the missing Invoke header
        // differs.
        String odpoved = soap("/DpnPripravPodaniPtdpn", String.format(PODANI, "Ptdpn", cislodpn, "8001011234"), bezInvoke);
        assertThat(value(odpoved, "AplikacniStatus", "ChybaSubKod")).isEqualTo("CHYBA_INVOKE");
        // A count of zero proves the refused request left no Protokol row at all.
        assertThat(jdbc.queryForObject("SELECT count(*) FROM eneschopenka.Protokol WHERE cislo_dpn = ?", Integer.class, cislodpn)).isZero();
    }

    @Test
    void pripravPodaniRecordsSThenOAndFWithoutAnswerAndXOnInvalidData() throws Exception {
        String cislodpn = "ER" + UUID.randomUUID();
        HttpHeaders uzivatel = headers();
        // This user id is expected on every Stavy row, which is what containsOnly("42") checks.
        uzivatel.set("X-CGM-USERID", "42");
        String odpoved = soap("/DpnPripravPodaniPtdpn", String.format(PODANI, "Ptdpn", cislodpn, "8001011234"), uzivatel);
        Map<String, Object> protokol = protokol(cislodpn);
        // The evidence number stored in the row must equal the JednotneEvidencniCislo from the
        // answer header, and the Ptdpn action is expected to be stored as PTDPN.
        assertThat(protokol).containsEntry("typ_podani", "PTDPN").containsEntry("stav", "O").containsEntry("test", true)
                .containsEntry("evidcislo", value(odpoved, "OdpovedHlavicka", "JednotneEvidencniCislo"));
        assertThat(protokol.get("datum_odeslani")).isNotNull();
        List<Map<String, Object>> stavy = stavy(protokol.get("id_protokol"));
        // Exactly two states are expected: S first, then O.
        assertThat(stavy).extracting(s -> s.get("stav")).containsExactly("S", "O");
        assertThat(stavy).extracting(s -> s.get("id_aisuzivatel")).containsOnly("42");
        // Only the second state, O, is checked for the request and response ids found in
        // OdpovedInfo.
        assertThat(stavy.get(1)).containsEntry("pozadavek", value(odpoved, "OdpovedInfo", "PozadavekId")).containsEntry("odpoved", value(odpoved, "OdpovedInfo", "OdpovedId"));

        // CSSZ neodpovida: podani zustane ve fronte
        String neodeslane = "ER" + UUID.randomUUID();
        CsszStandIn.stop();
        try {
            odpoved = soap("/DpnPripravPodaniZuspvy", String.format(PODANI, "Zuspvy", neodeslane, "8001011234"), headers());
        } finally {
            CsszStandIn.start();
        }
        assertThat(value(odpoved, "AplikacniStatus", "ChybaSubKod")).isEqualTo("NENI_K_DISPOZICI");
        assertThat(protokol(neodeslane)).containsEntry("stav", "F");

        String nevalidni = "ER" + UUID.randomUUID();
        // replace changes both the opening and the closing tag, so the XML stays well formed but
        // has no KlientInfo element. The expected result is NEVALIDNI_DATA and state X.
        odpoved = soap("/DpnPripravPodaniRdpn1", String.format(PODANI, "Rdpn1", nevalidni, "8001011234").replace("KlientInfo", "Klient"), headers());
        assertThat(value(odpoved, "AplikacniStatus", "ChybaSubKod")).isEqualTo("NEVALIDNI_DATA");
        assertThat(protokol(nevalidni)).containsEntry("stav", "X");
    }

    @Test
    void holThroughProcessMessageRecordsTheSameWay() throws Exception {
        String cislodpn = "ER" + UUID.randomUUID();
        String odpoved = soap("/DpnPripravPodaniHol", String.format(PODANI, "Hol", cislodpn, "8001011234"), headers());
        assertThat(value(odpoved, "AplikacniStatus", "VysledekKod")).isEqualTo("OK");
        Map<String, Object> protokol = protokol(cislodpn);
        assertThat(protokol).containsEntry("typ_podani", "HOL").containsEntry("stav", "O")
                .containsEntry("evidcislo", value(odpoved, "OdpovedHlavicka", "JednotneEvidencniCislo"));
        assertThat(stavy(protokol.get("id_protokol"))).extracting(s -> s.get("stav")).containsExactly("S", "O");
    }

    @Test
    void lookupReturnsWhatWasSubmitted() throws Exception {
        String cislodpn = "ER" + UUID.randomUUID();
        // The first ten characters of System.nanoTime() replace the fixed 8001011234 used
        // elsewhere, so the lookup by this number is unlikely to also match other tests'
        // submissions.
        String rc = String.valueOf(System.nanoTime()).substring(0, 10);
        soap("/DpnPripravPodaniRdpn1", String.format(PODANI, "Rdpn1", cislodpn, rc), headers());

        // Unlike PODANI, this query puts its own elements in no namespace.
        String dotaz = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body><IkreDpnVratPripadyDleRc><KlientInfo><KlientId>123456789</KlientId></KlientInfo>"
                + "<PozadavekData><RodneCislo>" + rc + "</RodneCislo></PozadavekData></IkreDpnVratPripadyDleRc></soapenv:Body></soapenv:Envelope>";
        String odpoved = soap("/DpnVratPripadyDleRc", dotaz, headers());
        assertThat(value(odpoved, "AplikacniStatus", "VysledekKod")).isEqualTo("OK");
        // Only the first Pripad in the answer is read, and its decision number must be the one
        // just submitted.
        assertThat(value(odpoved, "Pripad", "CisloRozhodnuti")).isEqualTo(cislodpn);
    }

    @Test
    void vytvorIcpeThenZneplatniIcpe() throws Exception {
        // A bare element with no SOAP envelope is enough to get a new Icpe.
        String odpoved = soap("/DpnVytvorIcpe", "<IkreDpnVytvorIcpe><KlientInfo/></IkreDpnVytvorIcpe>", headers());
        String icpe = value(odpoved, "OdpovedData", "Icpe");
        assertThat(icpe).isNotEmpty();

        String zneplatni = "<IkreDpnZneplatniIcpe><PozadavekData><Icpe>" + icpe + "</Icpe></PozadavekData></IkreDpnZneplatniIcpe>";
        assertThat(value(soap("/DpnZneplatniIcpe", zneplatni, headers()), "AplikacniStatus", "VysledekKod")).isEqualTo("OK");
        // Each value() call sends its own request, so this is a second invalidation of the same
        // Icpe, which is expected to fail with NEPLATNE_ICPE.
        assertThat(value(soap("/DpnZneplatniIcpe", zneplatni, headers()), "AplikacniStatus", "ChybaSubKod")).isEqualTo("NEPLATNE_ICPE");
    }
}
