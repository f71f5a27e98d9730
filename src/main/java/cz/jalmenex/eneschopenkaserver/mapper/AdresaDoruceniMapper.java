/*
 * Spring JDBC row mapper that copies one result row into an AdresaDoruceni, called once per row.
 * Every column read must be in the select list, or the getter throws SQLException. A NULL
 * iddoruceni becomes 0, while NULL string columns stay null.
 */
package cz.jalmenex.eneschopenkaserver.mapper;

import cz.jalmenex.eneschopenkaserver.model.AdresaDoruceni;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class AdresaDoruceniMapper implements RowMapper<AdresaDoruceni> {

    @Override
    public AdresaDoruceni mapRow(ResultSet rs, int rowNum) throws SQLException {
        AdresaDoruceni adresa = new AdresaDoruceni();
        adresa.setIddoruceni(rs.getInt("iddoruceni"));
        adresa.setUlicedoruceni(rs.getString("ulicedoruceni"));
        adresa.setPopisnedoruceni(rs.getString("popisnedoruceni"));
        adresa.setObecdoruceni(rs.getString("obecdoruceni"));
        adresa.setPscdoruceni(rs.getString("pscdoruceni"));
        adresa.setStatdoruceni(rs.getString("statdoruceni"));
        return adresa;
    }
}
