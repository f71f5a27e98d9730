/*
 * Copies one row into a NotifikaceBis, column by column under matching names. A NULL id becomes 0
 * while the string columns stay null, and a column missing from the select list makes the call
 * throw SQLException.
 */
package cz.jalmenex.eneschopenkaserver.mapper;

import cz.jalmenex.eneschopenkaserver.model.NotifikaceBis;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class NotifikaceBisMapper implements RowMapper<NotifikaceBis> {

    @Override
    public NotifikaceBis mapRow(ResultSet rs, int rowNum) throws SQLException {
        NotifikaceBis notifikaceBis = new NotifikaceBis();
        notifikaceBis.setId(rs.getInt("id"));
        notifikaceBis.setNotifikaceid(rs.getString("notifikaceid"));
        notifikaceBis.setIcpe(rs.getString("icpe"));
        notifikaceBis.setXml(rs.getString("xml"));
        notifikaceBis.setStav(rs.getString("stav"));
        return notifikaceBis;
    }
}
