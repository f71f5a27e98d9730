package cz.jalmenex.eneschopenkaserver.controller;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class MainControllerTest {

    // Hodnota klice authorization v data/eneschopenka.config
    static final String AUTHORIZATION = "Basic ZW5lc2Nob3BlbmthOmVuZXNjaG9wZW5rYQ==";

    static final String XML_AIS = "<Podani><KlientInfo><KlientId>%s</KlientId><JmenoUzivatele>MUDr. Lékař</JmenoUzivatele></KlientInfo>"
            + "<Pojistenec><Jmeno>Jan</Jmeno><Prijmeni>Nový</Prijmeni><RodneCislo>%s</RodneCislo></Pojistenec></Podani>";

    @Autowired
    TestRestTemplate rest;

    @Autowired
    JdbcTemplate jdbc;

    static HttpHeaders headers() {
        HttpHeaders headers = new HttpHeaders();
        headers.set(HttpHeaders.AUTHORIZATION, AUTHORIZATION);
        headers.set("X-CGM-AISURL", "http%3A%2F%2Flocalhost%2Fais");
        headers.set("X-CGM-AISTYPE", "AIS");
        headers.setContentType(MediaType.APPLICATION_JSON);
        return headers;
    }

    static String unique() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    <T> ResponseEntity<T> call(String path, Object body, Class<T> type) {
        return rest.exchange(path, HttpMethod.POST, new HttpEntity<>(body, headers()), type);
    }

    Map<String, Object> post(String path, Object body) {
        return call(path, body, Map.class).getBody();
    }

    Integer zalozProtokol(String cislodpn, String rc) {
        String xml = Base64.getEncoder().encodeToString(String.format(XML_AIS, "ICPE" + cislodpn, rc).getBytes());
        Map<String, Object> response = post("/ZalozProtokol", Map.of("typpodani", "rdpn1", "ico", "12345678", "icpe", "ICPE" + cislodpn,
                "rc", rc.substring(0, 6) + "/" + rc.substring(6), "cislodpn", cislodpn, "xmlais", xml));
        return Integer.valueOf(response.get("idprotokol").toString());
    }

    String stav(Integer idProtokol) {
        return jdbc.queryForObject("SELECT stav FROM eneschopenka.Protokol WHERE id_protokol = ?", String.class, idProtokol);
    }

    @Test
    void keepAliveAnswersTimeAndVersionAndRefusesWrongAuthorization() {
        ResponseEntity<Map> ok = call("/KeepAlive", null, Map.class);
        assertThat(ok.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(ok.getBody()).containsKey("casovaznacka").containsEntry("verze", "1.0.0");

        HttpHeaders wrong = headers();
        wrong.set(HttpHeaders.AUTHORIZATION, "Basic spatne");
        ResponseEntity<String> refused = rest.exchange("/KeepAlive", HttpMethod.POST, new HttpEntity<>(wrong), String.class);
        assertThat(refused.getStatusCode()).isEqualTo(HttpStatus.FORBIDDEN);
    }

    @Test
    void zalozProtokolStoresNamesFromXmlAndFirstStateAndListsEveryMissingField() {
        String cislodpn = "ER" + unique();
        Integer id = zalozProtokol(cislodpn, "8001011234");
        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM eneschopenka.Protokol WHERE id_protokol = ?", id);
        assertThat(row).containsEntry("typ_podani", "RDPN1").containsEntry("rc", "8001011234").containsEntry("jmeno", "Jan")
                .containsEntry("prijmeni", "Nový").containsEntry("lekar", "MUDr. Lékař").containsEntry("stav", "S").containsEntry("test", false);
        assertThat(row.get("cinnost").toString()).isNotEmpty();
        assertThat(jdbc.queryForObject("SELECT count(*) FROM eneschopenka.Stavy WHERE id_protokol = ? AND stav = 'S'", Integer.class, id)).isEqualTo(1);

        HttpHeaders neznamyAis = headers();
        neznamyAis.set("X-CGM-AISTYPE", "NEZNAMY");
        assertThat(rest.exchange("/DejSeznam", HttpMethod.POST, new HttpEntity<>(Map.of(), neznamyAis), String.class).getStatusCode())
                .isEqualTo(HttpStatus.INTERNAL_SERVER_ERROR);

        String error = post("/ZalozProtokol", Map.of("ico", "1")).get("error").toString();
        assertThat(error).contains("Typ podání je povinný", "IČPE je povinné", "RČ je povinné", "Č.DPN je povinné", "XMLAIS je povinné")
                .doesNotContain("IČO");
    }

    @Test
    void zalozZadankuThenDejPodaniShowsRequestAndHistoryAndRecordsState() {
        String idzadanky = "Z" + unique();
        Map<String, Object> zadanka = Map.of("idzadanky", idzadanky, "prijmeni", "Malá", "jmeno", "Eva", "datumnarozeni", "1990-05-01",
                "adresaBydliste", Map.of("ulicebydliste", "Dlouhá", "obecbydliste", "Praha"),
                "adresaDoruceni", Map.of("ulicedoruceni", "Krátká", "obecdoruceni", "Brno"));
        assertThat(post("/ZalozZadanku", zadanka)).isEmpty();
        Map<String, Object> ids = jdbc.queryForMap("SELECT idbydliste, iddoruceni FROM eneschopenka.Zadanka WHERE idzadanky = ?", idzadanky);

        // druhe volani se stejnym idzadanky upravi zadanku i adresy na miste
        Map<String, Object> uprava = Map.of("idzadanky", idzadanky, "prijmeni", "Malá", "jmeno", "Eva",
                "adresaBydliste", Map.of("ulicebydliste", "Nová", "obecbydliste", "Plzeň"));
        assertThat(post("/ZalozZadanku", uprava)).isEmpty();
        assertThat(jdbc.queryForMap("SELECT idbydliste, iddoruceni FROM eneschopenka.Zadanka WHERE idzadanky = ?", idzadanky)).isEqualTo(ids);
        assertThat(post("/ZalozZadanku", Map.of("idzadanky", idzadanky)).get("error").toString()).contains("Příjmení je povinné", "Adresa je povinná");

        Integer id = zalozProtokol(idzadanky, "9005011234");
        Map<String, Object> podani = post("/DejPodani", Map.of("idprotokol", id, "isviewonly", true));
        assertThat(podani).containsEntry("idzadanky", idzadanky).containsEntry("jmeno", "Eva").containsEntry("ulicebydliste", "Nová")
                .containsEntry("obecbydliste", "Plzeň").containsEntry("ulicedoruceni", "Krátká").containsEntry("stav", "S");
        assertThat(new String(Base64.getDecoder().decode(podani.get("xmlais").toString()))).contains("<RodneCislo>9005011234</RodneCislo>");
        assertThat((List<?>) podani.get("historie")).hasSize(1);

        post("/DejPodani", Map.of("idprotokol", id, "isbisonly", true));
        assertThat(stav(id)).isEqualTo("E");
        post("/DejPodani", Map.of("idprotokol", id));
        assertThat(stav(id)).isEqualTo("S");
        assertThat(jdbc.queryForObject("SELECT count(*) FROM eneschopenka.Stavy WHERE id_protokol = ?", Integer.class, id)).isEqualTo(3);

        // potvrzene podani (O) zustava O a nepribude radek stavu
        post("/OdpovedOK", Map.of("idprotokol", id, "csszevidcislo", UUID.randomUUID().toString()));
        post("/DejPodani", Map.of("idprotokol", id));
        assertThat(stav(id)).isEqualTo("O");
        assertThat(jdbc.queryForObject("SELECT count(*) FROM eneschopenka.Stavy WHERE id_protokol = ?", Integer.class, id)).isEqualTo(4);

        ResponseEntity<Map> missing = call("/DejPodani", Map.of("isviewonly", true), Map.class);
        assertThat(missing.getStatusCode()).isEqualTo(HttpStatus.INTERNAL_SERVER_ERROR);
        assertThat(missing.getBody()).containsEntry("error", "ID protokolu je povinné");
    }

    @Test
    void zablokujPodaniAndCountersFollowStates() {
        int neodeslane = Integer.parseInt(post("/PocetNeodeslanych", null).get("pocetneodeslanych").toString());
        int zablokovane = Integer.parseInt(post("/PocetZablokovanych", null).get("pocetzablokovanych").toString());
        Integer id = zalozProtokol("ER" + unique(), "8002021234");
        assertThat(post("/PocetNeodeslanych", null)).containsEntry("pocetneodeslanych", String.valueOf(neodeslane + 1));

        assertThat(post("/ZablokujPodani", Map.of("idprotokol", id, "stav", "x"))).isEmpty();
        assertThat(stav(id)).isEqualTo("X");
        assertThat(post("/PocetNeodeslanych", null)).containsEntry("pocetneodeslanych", String.valueOf(neodeslane));
        assertThat(post("/PocetZablokovanych", null)).containsEntry("pocetzablokovanych", String.valueOf(zablokovane + 1));

        assertThat(post("/PosledniOdeslani", null)).containsKey("posledniodeslani");
        assertThat(post("/ZablokujPodani", Map.of("idprotokol", 999999999, "stav", "X"))).containsEntry("error", "ID protokolu 999999999 nenalezeno");
        assertThat(post("/ZablokujPodani", Map.of("idprotokol", id)).get("error").toString()).contains("Stav je povinný");
    }

    @Test
    void odpovedOkAndFailRecordAnswerAfterCheckingUuids() {
        Integer id = zalozProtokol("ER" + unique(), "8003031234");
        String evid = UUID.randomUUID().toString();
        String odpoved = UUID.randomUUID().toString();
        Map<String, Object> ok = post("/OdpovedOK", Map.of("idprotokol", id, "csszevidcislo", evid, "csszodpovedid", odpoved,
                "xmlcssz", Base64.getEncoder().encodeToString("<Odpoved/>".getBytes()), "idaisuzivatel", "7"));
        assertThat(ok).isEmpty();
        assertThat(stav(id)).isEqualTo("O");
        assertThat(jdbc.queryForObject("SELECT cssz_evidcislo::text FROM eneschopenka.Protokol WHERE id_protokol = ?", String.class, id)).isEqualTo(evid);
        assertThat(jdbc.queryForMap("SELECT id_aisuzivatel, cssz_odpovedid::text AS odpoved, xml_cssz FROM eneschopenka.Stavy WHERE id_protokol = ? AND stav = 'O'", id))
                .containsEntry("id_aisuzivatel", "7").containsEntry("odpoved", odpoved).containsEntry("xml_cssz", "<Odpoved/>");

        assertThat(post("/OdpovedFAIL", Map.of("idprotokol", id, "status", "X", "csszpozadavekid", "neni-uuid")).get("error").toString())
                .contains("neni-uuid není platné UUID");
        assertThat(stav(id)).isEqualTo("O");
        assertThat(post("/OdpovedFAIL", Map.of("idprotokol", id, "status", "X"))).isEmpty();
        assertThat(stav(id)).isEqualTo("X");
        assertThat(post("/OdpovedOK", Map.of("idprotokol", 999999999))).containsEntry("error", "ID protokolu 999999999 nenalezeno");
    }

    @Test
    void dejSeznamFiltersAndRefusesInvalidValues() {
        String cislodpn = "ER" + unique();
        String rc = String.valueOf(System.nanoTime()).substring(0, 10);
        Integer id = zalozProtokol(cislodpn, rc);
        zalozProtokol("ER" + unique(), rc);
        post("/ZablokujPodani", Map.of("idprotokol", id, "stav", "F"));
        // seznam ukazuje uzivatele posledniho stavu
        post("/OdpovedFAIL", Map.of("idprotokol", id, "status", "F", "idaisuzivatel", "posledni"));

        List<Map<String, Object>> seznam = call("/DejSeznam", Map.of("rc", rc, "stav", "N", "typpodani", "rdpn1",
                "datumod", java.time.LocalDate.now().toString()), List.class).getBody();
        assertThat(seznam).hasSize(1);
        assertThat(seznam.get(0)).containsEntry("idprotokol", id).containsEntry("cislodpn", cislodpn).containsEntry("stav", "F")
                .containsEntry("idaisuzivatel", "posledni");
        assertThat(call("/DejSeznam", Map.of("cislodpn", cislodpn, "datumdo", "2000-01-01"), List.class).getBody()).isEmpty();

        assertThat(call("/DejSeznam", Map.of("cislodpn", cislodpn, "datumod", "2024-02-30"), List.class).getBody()).isNull();
        assertThat(call("/DejSeznam", Map.of("csszevidcislo", "neni-uuid"), List.class).getBody()).isNull();
    }

    @Test
    void notifikaceBisCreateRefuseDuplicateFilterAndUpdate() {
        String notifikaceid = "N" + unique();
        String xml = Base64.getEncoder().encodeToString("<Notifikace/>".getBytes());
        assertThat(post("/ZalozNotifikaceBIS", Map.of("notifikaceid", notifikaceid, "icpe", "111", "xml", xml))).containsKey("id");
        assertThat(post("/ZalozNotifikaceBIS", Map.of("notifikaceid", notifikaceid, "icpe", "111", "xml", xml)))
                .containsEntry("error", "NotifikaceId již existuje");
        assertThat(post("/ZalozNotifikaceBIS", Map.of("notifikaceid", notifikaceid + "b", "icpe", "111", "xml", xml))).containsKey("id");

        assertThat(call("/DejNotifikaceBIS", Map.of("notifikaceid", notifikaceid, "stav", "n"), List.class).getBody()).hasSize(1);
        assertThat(call("/DejNotifikaceBIS", Map.of("notifikaceid", notifikaceid, "icpe", "222"), List.class).getBody()).isEmpty();
        assertThat(call("/DejNotifikaceBIS", Map.of(), List.class).getBody()).isNull();

        // bez xml se meni jen stav, s xml i obsah
        assertThat(post("/UpravNotifikaceBIS", Map.of("notifikaceid", notifikaceid, "icpe", "111", "stav", "p"))).isEmpty();
        Map<String, Object> upravena = (Map<String, Object>) call("/DejNotifikaceBIS", Map.of("notifikaceid", notifikaceid), List.class).getBody().get(0);
        assertThat(upravena).containsEntry("stav", "P").containsEntry("xml", "<Notifikace/>");
        post("/UpravNotifikaceBIS", Map.of("notifikaceid", notifikaceid, "icpe", "111", "stav", "P", "xml", Base64.getEncoder().encodeToString("<Nova/>".getBytes())));
        assertThat(jdbc.queryForObject("SELECT xml FROM eneschopenka.NotifikaceBis WHERE notifikaceid = ?", String.class, notifikaceid)).isEqualTo("<Nova/>");
        assertThat(post("/UpravNotifikaceBIS", Map.of("notifikaceid", notifikaceid)).get("error").toString()).contains("IČPE je povinné", "Stav je povinný");
    }
}
