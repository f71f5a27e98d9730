/*
 * Searches protocols by optional filter fields taken from a request map and returns one row per
 * protocol with its most recent state and linked request data. buildWhere turns each non-empty
 * filter into a condition joined by AND and adds its value to a parameter list in the same order.
 * Invalid UUID or date input is collected into an error text and logged, and it makes the whole
 * result null. dejSeznam builds the SQL from constant fragments, the WHERE text and an optional
 * LIMIT. It then declares one OTHER-typed parameter per value and maps rows with SeznamMapper.
 */
package cz.jalmenex.eneschopenkaserver.service;

import cz.jalmenex.eneschopenkaserver.mapper.SeznamMapper;
import cz.jalmenex.eneschopenkaserver.model.Seznam;
import cz.jalmenex.eneschopenkaserver.utils.TextUtils;

import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.object.SqlQuery;
import org.springframework.stereotype.Service;

@Service
public class SeznamService {

    private static final Logger logger = LoggerFactory.getLogger(SeznamService.class);

    private final DataSource dataSource;

    /**
     * DISTINCT ON is PostgreSQL syntax. With the ORDER BY below, it keeps for each id_protokol
     * only its first row, which is the one with the newest S.casova_znacka. The Z columns are
     * aliased to keep them apart from the P name and rc columns.
     */
    private final static String sqlSELECT = "SELECT DISTINCT ON (P.id_protokol) P.id_protokol, P.cislo_dpn, P.typ_podani, P.ico, P.icpe, P.rc, P.cssz_evidcislo, P.datum_podani, P.stav, P.xml_ais, P.jmeno, P.prijmeni, P.lekar, P.cinnost,S.id_aisuzivatel, S.casova_znacka,Z.idzadanky, Z.prijmeni as prijmeni_z, Z.jmeno as jmeno_z, Z.rc as rc_z";
    private final static String sqlFROM = "FROM Protokol P";
    private final static String sqlJOIN = "LEFT JOIN Stavy S on S.id_protokol = P.id_protokol";
    private final static String sqlJOINZADANKA = "LEFT JOIN eneschopenka.Zadanka Z on Z.idzadanky = P.cislo_dpn";
    private final static String sqlORDERBY = "ORDER BY P.id_protokol, S.casova_znacka DESC";
    /**
     * Applied only when lastOnly is set. Because rows are ordered by id_protokol first, it yields
     * the first protocol in id order, not the newest state overall.
     */
    private final static String sqlLIMIT = "LIMIT 1";

    public SeznamService(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    // Doubles single quotes so the value stays inside its SQL string literal.
    private static String escapeSql(Object value) {
        return value.toString().replace("'", "''");
    }

    private static String buildWhere(Map<String, ?> requestInput, boolean isTest) {
        return buildWhere(requestInput, isTest, new ArrayList<>());
    }

    /**
     * A filter is skipped when its key is absent, null, or its text is empty. sqlWhere starts as
     * the literal "" and any += creates a new string, so the != "" test tells whether a condition
     * was already written. Returns null on bad input, "" when there are no filters, and otherwise
     * text that begins with " WHERE ".
     */
    private static String buildWhere(Map<String, ?> requestInput, boolean isTest, List<Object> params) {
        String sqlWhere = "";
        String errString = "";

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Strict parsing rejects out-of-range parts such as month 13 instead of rolling them over
        // into a later date.
        simpleDateFormat.setLenient(false);

        if (requestInput.get("idprotokol") != null && !requestInput.get("idprotokol").toString().isEmpty()) {
            sqlWhere += "P.id_protokol = ?";
            params.add(requestInput.get("idprotokol").toString());
        }
        if (requestInput.get("cislodpn") != null && !requestInput.get("cislodpn").toString().isEmpty()) {
            if (sqlWhere != "") {
                sqlWhere += " AND ";
            }
            sqlWhere += "P.cislo_dpn = ?";
            params.add(requestInput.get("cislodpn").toString());
        }

        if (requestInput.get("typpodani") != null && !requestInput.get("typpodani").toString().isEmpty()) {
            if (sqlWhere != "") {
                sqlWhere += " AND ";
            }
            sqlWhere += "P.typ_podani = ?";
            // The input is upper-cased before binding, so a value of "e" is compared as "E".
            params.add(requestInput.get("typpodani").toString().toUpperCase());
        }

        if (requestInput.get("ico") != null && !requestInput.get("ico").toString().isEmpty()) {
            if (sqlWhere != "") {
                sqlWhere += " AND ";
            }
            sqlWhere += "P.ico = ?";
            params.add(requestInput.get("ico").toString());
        }
        if (requestInput.get("icpe") != null && !requestInput.get("icpe").toString().isEmpty()) {
            if (sqlWhere != "") {
                sqlWhere += " AND ";
            }
            sqlWhere += "P.icpe = ?";
            params.add(requestInput.get("icpe").toString());
        }
        if (requestInput.get("rc") != null && !requestInput.get("rc").toString().isEmpty()) {
            if (sqlWhere != "") {
                sqlWhere += " AND ";
            }
            sqlWhere += "P.rc = ?";
            params.add(requestInput.get("rc").toString());
        }
        if (requestInput.get("stav") != null && !requestInput.get("stav").toString().isEmpty()) {
            if (sqlWhere != "") {
                sqlWhere += " AND ";
            }
            // N, in any case, selects the two states F and X. They are written as literals, so no
            // parameter is added; any other state value is bound upper-cased.
            if (requestInput.get("stav").toString().equalsIgnoreCase("N")) {
                sqlWhere += "((P.stav = 'F') OR (P.stav ='X'))";
            }
            else {
                sqlWhere += "P.stav = ?";
                params.add(requestInput.get("stav").toString().toUpperCase());
            }
        }
        if (requestInput.get("idaisuzivatel") != null && !requestInput.get("idaisuzivatel").toString().isEmpty()) {
            if (sqlWhere != "") {
                sqlWhere += " AND ";
            }
            // This condition tests the joined state table, so only matching state rows remain
            // before DISTINCT ON picks one per protocol.
            sqlWhere += "S.id_aisuzivatel = ?";
            params.add(requestInput.get("idaisuzivatel").toString());
        }

        if (requestInput.get("csszevidcislo") != null && !requestInput.get("csszevidcislo").toString().isEmpty()) {
            if (sqlWhere != "") {
                sqlWhere += " AND ";
            }
            String csszEvidcislo = requestInput.get("csszevidcislo").toString();
            try {
                // fromString serves only as validation. On failure no condition is written, and
                // the recorded error makes the method return null, so any " AND " already appended
                // is never used.
                UUID.fromString(csszEvidcislo);
                sqlWhere += "P.cssz_evidcislo = ?";
                params.add(csszEvidcislo);

            } catch (IllegalArgumentException ex) {
                errString = TextUtils.appendText(errString, String.format("csszevidcislo -> ČSSZ evid. č. %s není platné UUID", requestInput.get("csszevidcislo").toString()));
            }
        }

        if (requestInput.get("datumod") != null && !requestInput.get("datumod").toString().isEmpty()) {
            if (sqlWhere != "") {
                sqlWhere += " AND ";
            }
            try {
                // Parsing and reformatting normalises the input to yyyy-MM-dd before binding. The
                // ::date cast compares whole days, so both bounds are inclusive: a submission late
                // on the datumdo day still matches.
                Date date = simpleDateFormat.parse(requestInput.get("datumod").toString());
                sqlWhere += "P.datum_podani::date >= ?";
                params.add(simpleDateFormat.format(date));

            } catch (ParseException ex) {
                errString = TextUtils.appendText(errString, String.format("datumod -> Neplatné datum %s", requestInput.get("datumod").toString()));
            }
        }

        if (requestInput.get("datumdo") != null && !requestInput.get("datumdo").toString().isEmpty()) {
            if (sqlWhere != "") {
                sqlWhere += " AND ";
            }
            try {
                Date date = simpleDateFormat.parse(requestInput.get("datumdo").toString());
                sqlWhere += "P.datum_podani::date <= ?";
                params.add(simpleDateFormat.format(date));

            } catch (ParseException ex) {
                errString = TextUtils.appendText(errString, String.format("datumdo -> Neplatné datum %s", requestInput.get("datumdo").toString()));
            }
        }

        if (requestInput.get("frontovat") != null && !requestInput.get("frontovat").toString().isEmpty()) {
            if (sqlWhere != "") {
                sqlWhere += " AND ";
            }
            sqlWhere += "P.frontovat = ?";
            params.add(requestInput.get("frontovat").toString().toUpperCase());
        }

        // Errors from all fields are gathered first, so a single log line reports every invalid
        // value before null is returned.
        if (!errString.equals("")) {
            logger.info(String.format("ERROR: %s", errString));
            return null;
        }

        if (sqlWhere != "") {
            sqlWhere = " WHERE " + sqlWhere;
        }

        return sqlWhere;
    }

    public List<Seznam> dejSeznam(Map<String, ?> requestInput, boolean lastOnly, boolean isTest) {
        String sql, sqlWHERE;
        List<Object> params = new ArrayList<>();

        sqlWHERE = buildWhere(requestInput, isTest, params);
        // Invalid filter input reaches the caller as null, not as an empty list.
        if (sqlWHERE == null) return null;

        sql = sqlSELECT + " " + sqlFROM + " " + sqlJOIN + " " + sqlJOINZADANKA;
        if (!sqlWHERE.equals("")) {
            // No space is added here because the WHERE text already begins with one.
            sql += sqlWHERE;
        }
        sql += " " + sqlORDERBY;
        if (lastOnly) {
            sql += " " + sqlLIMIT;
        }
        SqlQuery<Seznam> query = new SqlQuery<Seznam>() {
            protected RowMapper<Seznam> newRowMapper(Object[] objects, Map<?,?> map) {
                return new SeznamMapper();
            }
        };
        query.setDataSource(dataSource);
        query.setSql(sql);
        // One parameter is declared per bound value. The N state filter binds none, so there can
        // be fewer parameters than conditions.
        for (int i = 0; i < params.size(); i++) {
            query.declareParameter(new SqlParameter(Types.OTHER));
        }
        return query.execute(params.toArray());
    }
}
