/*
 * Maps one history row into a Historie. A NULL id becomes 0, while casova_znacka and both UUID
 * columns are read with getObject and stay null when NULL.
 */
package cz.jalmenex.eneschopenkaserver.mapper;

import cz.jalmenex.eneschopenkaserver.model.Historie;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

public class HistorieMapper implements RowMapper<Historie> {

    @Override
    public Historie mapRow(ResultSet rs, int rowNum) throws SQLException {
        Historie historie = new Historie();
        historie.setId_protokol(rs.getInt("id_protokol"));
        historie.setCasova_znacka(rs.getObject("casova_znacka", LocalDateTime.class));
        historie.setStav(rs.getString("stav"));
        historie.setId_aisuzivatel(rs.getString("id_aisuzivatel"));
        // The driver must be able to convert these columns to UUID; otherwise getObject throws
        // SQLException.
        historie.setCssz_pozadavekid(rs.getObject("cssz_pozadavekid", UUID.class));
        historie.setCssz_odpovedid(rs.getObject("cssz_odpovedid", UUID.class));
        historie.setXml_cssz(rs.getString("xml_cssz"));
        return historie;
    }
}
