/*
 * Builds list entries for protocols and supplies the text stored as their cinnost.
 * TypPodaniCinnost looks the submission type up in the static CINNOST table. mapRow copies a row
 * into Seznam, and for jmeno, prijmeni and rc it falls back to the matching _z column when the
 * protocol's own column is empty. mapRow reads cinnost back as stored and does not call
 * TypPodaniCinnost.
 */
package cz.jalmenex.eneschopenkaserver.mapper;

import cz.jalmenex.eneschopenkaserver.model.Seznam;
import cz.jalmenex.eneschopenkaserver.utils.TextUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

public class SeznamMapper implements RowMapper<Seznam> {

    // Cinnost podle typu podani (typy, ktere odesila fronta)
    private static final Map<String, String> CINNOST = Map.ofEntries(
            Map.entry("HOL", "Hlášení ošetřujícího lékaře"),
            Map.entry("PTDPN", "Potvrzení o trvání DPN"),
            Map.entry("RDPN1", "Rozhodnutí o DPN - vznik"),
            Map.entry("RDPN3", "Rozhodnutí o DPN - ukončení"),
            Map.entry("ZOLUSOU", "Změna ošetřujícího lékaře - souhlas"),
            Map.entry("ZOLUSU", "Změna ošetřujícího lékaře"),
            Map.entry("ZPNPUS", "Žádost o posouzení DPN"),
            Map.entry("ZUSPVY", "Změna údajů o vycházkách"),
            Map.entry("HOLNP", "Hlášení ošetřujícího lékaře - NP"),
            Map.entry("PDP", "Potvrzení o dlouhodobé péči"),
            Map.entry("PHDZD", "Potvrzení o hospitalizaci"),
            Map.entry("PTNP", "Potvrzení o trvání potřeby ošetřování"),
            Map.entry("RPDP1", "Rozhodnutí o potřebě dlouhodobé péče - vznik"),
            Map.entry("RPDP2", "Rozhodnutí o potřebě dlouhodobé péče - ukončení"),
            Map.entry("RPOP1", "Rozhodnutí o potřebě ošetřování - vznik"),
            Map.entry("RPOP2", "Rozhodnutí o potřebě ošetřování - ukončení"),
            Map.entry("POSOUZENINALEZ", "Lékařský nález k posouzení"));

    /**
     * Cinnost ukladana k protokolu; "" pro neznamy typ. Pro zname typy staci typ podani, XML
     * k nim nic nepridava.
     */
    public static String TypPodaniCinnost(String xml, String typPodani) {
        // Case is ignored, so "rdpn1" and "RDPN1" both give the RDPN1 text. The type passes
        // through TextUtils.NulltoString before toUpperCase. Map.ofEntries rejects a repeated key
        // when the class initialises, so a duplicate type fails at startup.
        return CINNOST.getOrDefault(TextUtils.NulltoString(typPodani).toUpperCase(), "");
    }

    @Override
    public Seznam mapRow(ResultSet rs, int rowNum) throws SQLException {
        Seznam seznam = new Seznam();
        // getInt returns 0 for a NULL id_protokol.
        seznam.setId_protokol(rs.getInt("id_protokol"));
        seznam.setCislo_dpn(rs.getString("cislo_dpn"));
        seznam.setTyp_podani(rs.getString("typ_podani"));
        seznam.setIco(rs.getString("ico"));
        seznam.setIcpe(rs.getString("icpe"));
        // UUID and timestamp columns use getObject with a target class and stay null when NULL.
        seznam.setCssz_evidcislo(rs.getObject("cssz_evidcislo", UUID.class));
        seznam.setDatum_podani(rs.getObject("datum_podani", LocalDateTime.class));
        seznam.setStav(rs.getString("stav"));
        seznam.setXml_ais(rs.getString("xml_ais"));
        seznam.setLekar(rs.getString("lekar"));
        // Taken from the row as stored, not recomputed from typ_podani.
        seznam.setCinnost(rs.getString("cinnost"));
        seznam.setId_aisuzivatel(rs.getString("id_aisuzivatel"));
        seznam.setCasova_znacka(rs.getObject("casova_znacka", LocalDateTime.class));
        // The column is idzadanky without an underscore, unlike the setter name.
        seznam.setId_zadanky(rs.getString("idzadanky"));
        // Udaje pacienta ze zadanky, kdyz je protokol nema
        seznam.setJmeno(TextUtils.isNullOrEmpty(rs.getString("jmeno")) ? rs.getString("jmeno_z") : rs.getString("jmeno"));
        // Same rule as for jmeno: an empty prijmeni takes prijmeni_z, even if that is null too.
        // Each column here is fetched up to twice.
        seznam.setPrijmeni(TextUtils.isNullOrEmpty(rs.getString("prijmeni")) ? rs.getString("prijmeni_z") : rs.getString("prijmeni"));
        // For example, rc NULL with rc_z set gives rc_z, while a set rc is kept and rc_z is
        // ignored.
        seznam.setRc(TextUtils.isNullOrEmpty(rs.getString("rc")) ? rs.getString("rc_z") : rs.getString("rc"));
        return seznam;
    }
}
