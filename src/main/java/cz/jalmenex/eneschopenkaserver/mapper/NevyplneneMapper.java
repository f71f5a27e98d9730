/*
 * Copies the id, submission type and AIS XML of a row into a Nevyplnene. A NULL id_protokol
 * becomes 0, and the two string columns stay null.
 */
package cz.jalmenex.eneschopenkaserver.mapper;

import cz.jalmenex.eneschopenkaserver.model.Nevyplnene;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class NevyplneneMapper implements RowMapper<Nevyplnene> {

    @Override
    public Nevyplnene mapRow(ResultSet rs, int rowNum) throws SQLException {
        Nevyplnene nevyplnene = new Nevyplnene();
        nevyplnene.setId_protokol(rs.getInt("id_protokol"));
        nevyplnene.setTyp_podani(rs.getString("typ_podani"));
        nevyplnene.setXml_ais(rs.getString("xml_ais"));
        return nevyplnene;
    }
}
