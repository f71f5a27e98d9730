/*
 * Spring JDBC row mapper that copies one result row into an AdresaBydliste, called once per row by
 * the query that uses it. Every column read must be in the select list, or getInt and getString
 * throw SQLException. A NULL idbydliste becomes 0.
 */
package cz.jalmenex.eneschopenkaserver.mapper;

import cz.jalmenex.eneschopenkaserver.model.AdresaBydliste;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class AdresaBydlisteMapper implements RowMapper<AdresaBydliste> {

    @Override
    public AdresaBydliste mapRow(ResultSet rs, int rowNum) throws SQLException {
        AdresaBydliste adresa = new AdresaBydliste();
        adresa.setIdbydliste(rs.getInt("idbydliste"));
        adresa.setUlicebydliste(rs.getString("ulicebydliste"));
        adresa.setPopisnebydliste(rs.getString("popisnebydliste"));
        adresa.setObecbydliste(rs.getString("obecbydliste"));
        adresa.setPscbydliste(rs.getString("pscbydliste"));
        adresa.setStatbydliste(rs.getString("statbydliste"));
        return adresa;
    }
}
