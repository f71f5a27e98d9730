/*
 * Data access for eneschopenka.Protokol. It loads protokols by id, by cislo_dpn or as the send
 * queue, and lists rows missing personal data. It also reads the count of rows in stav S or F, the
 * count in stav X, and the last datum_odeslani. Two methods write updates. Every full-row read
 * selects the same twelve columns and maps them with ProtokolMapper, either through
 * getProtokolList or directly through JdbcTemplate. Each method creates its own template or query
 * from the DataSource, so calls share nothing but that DataSource and can run in any order.
 */
package cz.jalmenex.eneschopenkaserver.repository;

import cz.jalmenex.eneschopenkaserver.mapper.NevyplneneMapper;
import cz.jalmenex.eneschopenkaserver.mapper.ProtokolMapper;
import cz.jalmenex.eneschopenkaserver.model.Nevyplnene;
import cz.jalmenex.eneschopenkaserver.model.Protokol;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.object.SqlQuery;

public class ProtokolRepository {

    /**
     * The %s is filled in by String.format, not bound as a parameter. For id 42 the text ends
     * "WHERE P.id_protokol = 42"; a null id gives "= null", which matches no row and yields an
     * empty list.
     */
    private static final String SQLProtokolById =
            "SELECT P.id_protokol, P.cislo_dpn, P.typ_podani, P.ico, P.icpe, P.rc, P.cssz_evidcislo, P.stav, P.xml_ais, P.datum_podani, P.datum_odeslani, P.test FROM eneschopenka.Protokol P WHERE P.id_protokol = %s";

    /**
     * Takes only stav 'S' rows, newest datum_odeslani first, and keeps one row; this relies on a
     * database that accepts LIMIT.
     */
    private static final String SQLPosledniOdeslani =
            "SELECT P.datum_odeslani FROM eneschopenka.Protokol P WHERE P.stav = 'S' ORDER BY P.datum_odeslani DESC LIMIT 1";

    /**
     * Counts the same two states as the queue query but ignores frontovat, so the number can
     * exceed the size of getProtokolFronta.
     */
    private static final String SQLPocetNeodeslanych =
            "SELECT COUNT(*) AS pocet_neodeslanych FROM eneschopenka.Protokol P WHERE P.stav in ('S', 'F')";

    private static final String SQLPocetZablokovanych =
            "SELECT COUNT(*) AS pocet_zablokovanych FROM eneschopenka.Protokol P WHERE P.stav = 'X'";

    /**
     * Sorting by id descending with LIMIT 1 returns only the newest protokol for the cislo_dpn, so
     * the list has zero or one element.
     */
    private static final String SQLProtokolByCislodpn =
            "SELECT P.id_protokol, P.cislo_dpn, P.typ_podani, P.ico, P.icpe, P.rc, P.cssz_evidcislo, P.stav, P.xml_ais, P.datum_podani, P.datum_odeslani, P.test FROM eneschopenka.Protokol P WHERE P.cislo_dpn = ? ORDER BY P.id_protokol DESC LIMIT 1";

    /**
     * Ascending id gives the oldest rows first. Only rows with frontovat = 'A' are included, even
     * when they are in the S or F state.
     */
    private static final String SQLProtokolFronta =
            "SELECT P.id_protokol, P.cislo_dpn, P.typ_podani, P.ico, P.icpe, P.rc, P.cssz_evidcislo, P.stav, P.xml_ais, P.datum_podani, P.datum_odeslani, P.test FROM eneschopenka.Protokol P WHERE (P.stav in ('S', 'F') and P.frontovat = 'A') ORDER BY P.id_protokol ASC";

    /**
     * A row qualifies when any one of the five columns is null. Only three columns are selected,
     * so NevyplneneMapper has just these to read.
     */
    private static final String SQLProtokolNevyplnene =
            "SELECT P.id_protokol, P.typ_podani, P.xml_ais FROM eneschopenka.Protokol P WHERE (P.jmeno is null or P.prijmeni is null or P.rc is null or P.lekar is null or P.cinnost is null)";

    /**
     * Overwrites all five personal columns together, so a null argument clears the stored value.
     */
    private static final String SQLProtokolUpdateNevyplnene = "UPDATE eneschopenka.Protokol SET jmeno = :jmeno, prijmeni = :prijmeni, rc = :rc, cinnost = :cinnost, lekar = :lekar WHERE id_protokol = :id_protokol";

    /**
     * Writes ten columns from the object, nulls included. The test column, jmeno, prijmeni, lekar
     * and cinnost are never touched by this statement.
     */
    private static final String SQLProtokolUpdate = "UPDATE eneschopenka.Protokol SET cislo_dpn = :cislo_dpn, typ_podani = :typ_podani, ico = :ico, icpe = :icpe, rc = :rc, cssz_evidcislo = :cssz_evidcislo, stav = :stav, xml_ais = :xml_ais, datum_podani = :datum_podani, datum_odeslani = :datum_odeslani WHERE id_protokol = :id_protokol";

    private final DataSource dataSource;

    public ProtokolRepository(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Runs with no arguments, so the SQL must already be complete; this is why getProtokolById
     * formats its id into the text first.
     */
    private List<Protokol> getProtokolList(String sqlQueryParam) {

        SqlQuery<Protokol> query = new SqlQuery<Protokol>(dataSource, sqlQueryParam) {
            @Override
            protected RowMapper<Protokol> newRowMapper(final Object[] objects, final Map<?, ?> map) {
                return new ProtokolMapper();
            }
        };

        return query.execute();
    }

    public List<Protokol> getProtokolById(Integer idprotokol) {

        final String SQL = String.format(SQLProtokolById, idprotokol);
        return this.getProtokolList(SQL);
    }

    public List<Protokol> getProtokolByCislodpn(String cislodpn) {

        final JdbcTemplate jdbcTemplate = new JdbcTemplate(this.dataSource);
        // Unlike getProtokolById, the value here is bound to the "?" placeholder.
        return jdbcTemplate.query(SQLProtokolByCislodpn, new Object[]{cislodpn}, new ProtokolMapper());
    }

    public List<Protokol> getProtokolFronta() {
        return this.getProtokolList(SQLProtokolFronta);
    }

    public List<Nevyplnene> getProtokolNevyplnene() {

        SqlQuery<Nevyplnene> query = new SqlQuery<Nevyplnene>(dataSource, SQLProtokolNevyplnene) {
            @Override
            protected RowMapper<Nevyplnene> newRowMapper(final Object[] objects, final Map<?, ?> map) {
                return new NevyplneneMapper();
            }
        };

        return query.execute();
    }

    public String getPosledniOdeslani() {

        final JdbcTemplate jdbcTemplate = new JdbcTemplate(this.dataSource);

        try {
            // When the result type is String, Spring reads the column with getString, so the
            // caller gets the driver's text form of the timestamp. If no row has stav 'S', the
            // result is null.
            return jdbcTemplate.queryForObject(
                    SQLPosledniOdeslani,
                    new Object[]{}, String.class);
        } catch (EmptyResultDataAccessException e) {
            return null;
        }
    }

    public Integer getPocetNeodeslanych() {

        final JdbcTemplate jdbcTemplate = new JdbcTemplate(this.dataSource);
        // COUNT(*) always returns exactly one row, so no empty-result handling is needed; the
        // result is 0 when nothing matches.
        return jdbcTemplate.queryForObject(
                SQLPocetNeodeslanych,
                new Object[]{}, Integer.class);
    }

    public Integer getPocetZablokovanych() {

        final JdbcTemplate jdbcTemplate = new JdbcTemplate(this.dataSource);
        return jdbcTemplate.queryForObject(
                SQLPocetZablokovanych,
                new Object[]{}, Integer.class);
    }

    /**
     * Every field of the object is written back, so any getter that returns null stores NULL in
     * that column. The row is chosen by id_protokol, and the affected-row count is ignored, so an
     * unknown id changes nothing without error.
     */
    public void updateProtokol(Protokol protokol) {

        final MapSqlParameterSource parameters = new MapSqlParameterSource();

        parameters.addValue("cislo_dpn", protokol.getCislo_dpn());
        parameters.addValue("typ_podani", protokol.getTyp_podani());
        parameters.addValue("ico", protokol.getIco());
        parameters.addValue("icpe", protokol.getIcpe());
        parameters.addValue("rc", protokol.getRc());
        parameters.addValue("cssz_evidcislo", protokol.getCssz_evidcislo());
        parameters.addValue("stav", protokol.getStav());
        parameters.addValue("xml_ais", protokol.getXml_ais());
        parameters.addValue("datum_podani", protokol.getDatum_podani());
        parameters.addValue("datum_odeslani", protokol.getDatum_odeslani());
        parameters.addValue("id_protokol", protokol.getId_protokol());

        final JdbcTemplate jdbcTemplate = new JdbcTemplate(this.dataSource);
        final NamedParameterJdbcTemplate namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(jdbcTemplate);

        namedParameterJdbcTemplate.update(SQLProtokolUpdate, parameters);
    }

    /**
     * lekar comes before cinnost in the parameter list; positional callers must match this order.
     * The addValue order below does not matter because the parameters are named.
     */
    public void updateProtokolNevyplnene(Integer idprotokol, String jmeno, String prijmeni, String rc, String lekar, String cinnost) {

        final MapSqlParameterSource parameters = new MapSqlParameterSource();

        parameters.addValue("jmeno", jmeno);
        parameters.addValue("prijmeni", prijmeni);
        parameters.addValue("lekar", lekar);
        parameters.addValue("cinnost", cinnost);
        parameters.addValue("id_protokol", idprotokol);
        parameters.addValue("rc", rc);

        final JdbcTemplate jdbcTemplate = new JdbcTemplate(this.dataSource);
        final NamedParameterJdbcTemplate namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(jdbcTemplate);

        namedParameterJdbcTemplate.update(SQLProtokolUpdateNevyplnene, parameters);
    }
}
