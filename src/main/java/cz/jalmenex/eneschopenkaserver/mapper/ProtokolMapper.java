/*
 * Maps one protocol row into a Protokol. Primitive columns fall back to defaults on NULL:
 * id_protokol becomes 0 and test becomes false, so a NULL test cannot be told apart from false.
 */
package cz.jalmenex.eneschopenkaserver.mapper;

import cz.jalmenex.eneschopenkaserver.model.Protokol;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

public class ProtokolMapper implements RowMapper<Protokol> {

    @Override
    public Protokol mapRow(ResultSet rs, int rowNum) throws SQLException {
        Protokol protokol = new Protokol();
        protokol.setId_protokol(rs.getInt("id_protokol"));
        protokol.setCislo_dpn(rs.getString("cislo_dpn"));
        protokol.setTyp_podani(rs.getString("typ_podani"));
        protokol.setIco(rs.getString("ico"));
        protokol.setIcpe(rs.getString("icpe"));
        protokol.setRc(rs.getString("rc"));
        // Read as UUID through getObject, so it stays null when the row has no value, and the
        // driver must support the conversion.
        protokol.setCssz_evidcislo(rs.getObject("cssz_evidcislo", UUID.class));
        protokol.setStav(rs.getString("stav"));
        protokol.setXml_ais(rs.getString("xml_ais"));
        // Both dates use getObject with LocalDateTime, so the driver must convert the column type;
        // NULL stays null.
        protokol.setDatum_podani(rs.getObject("datum_podani", LocalDateTime.class));
        protokol.setDatum_odeslani(rs.getObject("datum_odeslani", LocalDateTime.class));
        protokol.setTest(rs.getBoolean("test"));
        return protokol;
    }
}
