/*
 * Writes to and probes rows of eneschopenka.NotifikaceBis through Spring JDBC. Each method builds
 * a fresh JdbcTemplate over the shared DataSource, so no state is kept between calls.
 * updateNotifikace assembles its SET clause from which values are present.
 * getSQLNotifikaceBisExist returns the notifikaceid of a row that matches both the id and icpe, or
 * null when none does.
 */
package cz.jalmenex.eneschopenkaserver.repository;

import cz.jalmenex.eneschopenkaserver.model.NotifikaceBis;

import java.util.Objects;

import javax.sql.DataSource;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class NotifikaceBisRepository {

    private static final String SQLNotifikaceBisExist =
            "SELECT notifikaceid from eneschopenka.NotifikaceBis WHERE notifikaceid = ? AND icpe = ?";

    private static final String SQLNotifikaceBisUpdate =
            "UPDATE eneschopenka.NotifikaceBis SET %s WHERE notifikaceid = :notifikaceid";

    private final DataSource dataSource;

    public NotifikaceBisRepository(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void updateNotifikace(NotifikaceBis notifikaceBis) {

        final MapSqlParameterSource parameters = new MapSqlParameterSource();
        parameters.addValue("notifikaceid", notifikaceBis.getNotifikaceid());
        parameters.addValue("icpe", notifikaceBis.getIcpe());
        parameters.addValue("stav", notifikaceBis.getStav());
        // icpe and stav are always written, so null values here store NULL. xml is added only when
        // it is non-null: a null xml keeps the stored value rather than clearing it. With xml null
        // the clause is "icpe = :icpe, stav = :stav"; otherwise ",xml = :xml" is appended.
        String strSET = "icpe = :icpe, stav = :stav";

        if (Objects.nonNull(notifikaceBis.getXml())) {
            parameters.addValue("xml", notifikaceBis.getXml());
            strSET = strSET + ",xml = :xml";
        }

        final JdbcTemplate jdbcTemplate = new JdbcTemplate(this.dataSource);
        final NamedParameterJdbcTemplate namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(jdbcTemplate);

        // Only the fixed column fragments go into the SQL text, and the values stay bound as named
        // parameters. The WHERE clause filters on notifikaceid alone, so icpe is written, not
        // matched. The affected-row count is ignored, so an unknown id changes nothing and raises
        // no error.
        final String SQL = String.format(SQLNotifikaceBisUpdate, strSET);

        namedParameterJdbcTemplate.update(SQL, parameters);
    }

    public String getSQLNotifikaceBisExist(String notifikaceId, String icpe) {

        final JdbcTemplate jdbcTemplate = new JdbcTemplate(this.dataSource);

        try {
            // queryForObject expects exactly one row. With no row it throws
            // EmptyResultDataAccessException, which is turned into null; with two or more rows it
            // throws IncorrectResultSizeDataAccessException, which is not caught and reaches the
            // caller.
            return jdbcTemplate.queryForObject(
                    SQLNotifikaceBisExist,
                    new Object[]{notifikaceId, icpe}, String.class);
        } catch (EmptyResultDataAccessException e) {
            return null;
        }
    }

}
