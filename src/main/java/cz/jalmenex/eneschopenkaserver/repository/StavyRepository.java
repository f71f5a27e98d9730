package cz.jalmenex.eneschopenkaserver.repository;

import cz.jalmenex.eneschopenkaserver.model.Stavy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

/**
 * Historie stavu protokolu v tabulce eneschopenka.Stavy.
 */
public class StavyRepository {

    private static final String SQLStavyLastOneByTime =
            "SELECT S.id, S.id_protokol, S.stav, S.id_aisuzivatel, S.cssz_pozadavekid, S.cssz_odpovedid, S.xml_cssz, S.casova_znacka FROM eneschopenka.Stavy S WHERE S.id_protokol = ? ORDER BY S.casova_znacka DESC, S.id DESC LIMIT 1";

    private final DataSource dataSource;

    public StavyRepository(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void insertStavy(Stavy stavy) {

        SimpleJdbcInsert insertStavy = new SimpleJdbcInsert(new JdbcTemplate(dataSource)).withTableName("Stavy").usingGeneratedKeyColumns("id");

        Map<String, Object> insertParameters = new HashMap<>();
        insertParameters.put("id_protokol", stavy.getId_protokol());
        insertParameters.put("stav", stavy.getStav());
        insertParameters.put("id_aisuzivatel", stavy.getId_aisuzivatel());
        insertParameters.put("cssz_pozadavekid", stavy.getCssz_pozadavekid());
        insertParameters.put("cssz_odpovedid", stavy.getCssz_odpovedid());
        insertParameters.put("xml_cssz", stavy.getXml_cssz());
        insertParameters.put("casova_znacka", stavy.getCasova_znacka());
        insertStavy.execute(insertParameters);
    }

    /**
     * Nejnovejsi stav protokolu, nejvyse jeden.
     */
    public List<Stavy> getStavyLastOneByTime(Integer idProtokol) {

        final JdbcTemplate jdbcTemplate = new JdbcTemplate(this.dataSource);
        return jdbcTemplate.query(SQLStavyLastOneByTime, new BeanPropertyRowMapper<>(Stavy.class), idProtokol);
    }
}
