/*
 * Flattens one row that holds protocol data, personal data and two address groups into a Podani.
 * The id is read as an int, so NULL gives 0, and the timestamp is read through getObject as
 * LocalDateTime.
 */
package cz.jalmenex.eneschopenkaserver.mapper;

import cz.jalmenex.eneschopenkaserver.model.Podani;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;

import org.springframework.jdbc.core.RowMapper;

public class PodaniMapper implements RowMapper<Podani> {

    @Override
    public Podani mapRow(ResultSet rs, int rowNum) throws SQLException {
        Podani podani = new Podani();
        podani.setId_protokol(rs.getInt("id_protokol"));
        podani.setXml_ais(rs.getString("xml_ais"));
        podani.setXml_cssz(rs.getString("xml_cssz"));
        podani.setStav(rs.getString("stav"));
        podani.setCasova_znacka(rs.getObject("casova_znacka", LocalDateTime.class));
        // These column names drop the underscores that the setters use (idzadanky, datumnarozeni,
        // zakonnyzastupce and the address columns), so the query must name or alias its columns
        // this way.
        podani.setId_zadanky(rs.getString("idzadanky"));
        podani.setPrijmeni(rs.getString("prijmeni"));
        podani.setJmeno(rs.getString("jmeno"));
        podani.setRc(rs.getString("rc"));
        // getDate yields a java.sql.Date with no time part, and null when the column is NULL.
        podani.setDatum_narozeni(rs.getDate("datumnarozeni"));
        podani.setZakonny_zastupce(rs.getString("zakonnyzastupce"));
        // The residence and delivery addresses are told apart only by the bydliste and doruceni
        // suffixes. Mixing up a suffix stores one address in the other's fields without any error.
        podani.setUlice_bydliste(rs.getString("ulicebydliste"));
        podani.setPopisne_bydliste(rs.getString("popisnebydliste"));
        podani.setObec_bydliste(rs.getString("obecbydliste"));
        podani.setPsc_bydliste(rs.getString("pscbydliste"));
        podani.setStat_bydliste(rs.getString("statbydliste"));
        podani.setUlice_doruceni(rs.getString("ulicedoruceni"));
        podani.setPopisne_doruceni(rs.getString("popisnedoruceni"));
        podani.setObec_doruceni(rs.getString("obecdoruceni"));
        podani.setPsc_doruceni(rs.getString("pscdoruceni"));
        podani.setStat_doruceni(rs.getString("statdoruceni"));
        return podani;
    }
}
