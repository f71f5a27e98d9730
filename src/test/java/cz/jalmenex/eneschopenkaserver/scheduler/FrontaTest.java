/*
 * Tests the Fronta queue job by calling run() directly, with no HTTP. Each test inserts Protokol
 * rows with a chosen state and chosen submit and send ages, runs one pass and reads the rows back.
 * The cases covered are a failed F submission being resent, a row that is too old or has no XML
 * ending in X, and empty name columns being filled from the stored XML.
 */
package cz.jalmenex.eneschopenkaserver.scheduler;

import static org.assertj.core.api.Assertions.assertThat;

import cz.jalmenex.eneschopenkaserver.CsszStandIn;
import cz.jalmenex.eneschopenkaserver.controller.SoapControllerTest;

import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * No web environment is needed, because the Fronta bean is called in-process.
 */
@SpringBootTest
class FrontaTest {

    @Autowired
    Fronta fronta;

    @Autowired
    JdbcTemplate jdbc;

    @BeforeAll
    static void standIn() throws Exception {
        CsszStandIn.start();
    }

    // Protokol ve stavu stav (radek Stavy, trigger ho prenese do Protokol) s danym stari podani a odeslani
    Integer protokol(String cislodpn, String typ, String xml, String podano, String odeslano, String stav) {
        // The ages are PostgreSQL interval strings such as "1 hour", subtracted from now(). The
        // name columns start as empty strings and frontovat is 'A'.
        Integer id = jdbc.queryForObject("INSERT INTO eneschopenka.Protokol (cislo_dpn, typ_podani, xml_ais, datum_podani, datum_odeslani, test, frontovat, jmeno, prijmeni, rc, lekar, cinnost) "
                + "VALUES (?, ?, ?, now() - ?::interval, now() - ?::interval, true, 'A', '', '', '', '', '') RETURNING id_protokol", Integer.class, cislodpn, typ, xml, podano, odeslano);
        // The state row gets the same age as datum_odeslani, so the last state change looks as old
        // as the last send.
        jdbc.update("INSERT INTO eneschopenka.Stavy (id_protokol, stav, id_aisuzivatel, casova_znacka) VALUES (?, ?, '0', now() - ?::interval)", id, stav, odeslano);
        return id;
    }

    Map<String, Object> radek(Integer id) {
        return jdbc.queryForMap("SELECT stav, jmeno, prijmeni, rc, lekar, cinnost, cssz_evidcislo FROM eneschopenka.Protokol WHERE id_protokol = ?", id);
    }

    @Test
    void failedSubmissionIsResentAndEndsO() throws Exception {
        String cislodpn = "ER" + UUID.randomUUID();
        // Submitted an hour ago, last sent two minutes ago, and now in state F.
        Integer id = protokol(cislodpn, "PTDPN", String.format(SoapControllerTest.PODANI, "Ptdpn", cislodpn, "8001011234"), "1 hour", "2 minutes", "F");

        fronta.run();

        Map<String, Object> radek = radek(id);
        assertThat(radek).containsEntry("stav", "O");
        assertThat(radek.get("cssz_evidcislo")).isNotNull();
        // The resend adds S and O after the original F, and no earlier row is rewritten.
        assertThat(jdbc.queryForList("SELECT stav FROM eneschopenka.Stavy WHERE id_protokol = ? ORDER BY id", String.class, id)).containsExactly("F", "S", "O");
    }

    @Test
    void weekOldSubmissionAndSubmissionWithoutXmlEndX() throws Exception {
        String cislodpn = "ER" + UUID.randomUUID();
        // "8 days" puts this row past a week; the second row has the same ages as the resent case
        // but a null xml_ais.
        Integer stare = protokol(cislodpn, "PTDPN", String.format(SoapControllerTest.PODANI, "Ptdpn", cislodpn, "8001011234"), "8 days", "2 minutes", "F");
        Integer bezXml = protokol("ER" + UUID.randomUUID(), "PTDPN", null, "1 hour", "2 minutes", "F");

        fronta.run();

        assertThat(radek(stare)).containsEntry("stav", "X");
        assertThat(radek(bezXml)).containsEntry("stav", "X");
    }

    @Test
    void missingNamesAreFilledFromXml() throws Exception {
        String cislodpn = "ER" + UUID.randomUUID();
        // The row starts in state X, so filling the names is expected even for rows that are not
        // resent.
        Integer id = protokol(cislodpn, "RDPN1", String.format(SoapControllerTest.PODANI, "Rdpn1", cislodpn, "8001011234"), "1 hour", "1 hour", "X");
        // Set to NULL here because protokol() always inserts empty strings.
        jdbc.update("UPDATE eneschopenka.Protokol SET jmeno = NULL, prijmeni = NULL, rc = NULL, lekar = NULL, cinnost = NULL WHERE id_protokol = ?", id);

        fronta.run();

        assertThat(radek(id)).containsEntry("jmeno", "Jan").containsEntry("prijmeni", "Nový").containsEntry("rc", "8001011234")
                .containsEntry("lekar", "MUDr. Lékař").containsEntry("cinnost", "Rozhodnutí o DPN - vznik");
    }
}
