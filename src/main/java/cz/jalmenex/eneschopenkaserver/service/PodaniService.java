/*
 * Loads one protocol with its latest state, its linked request and its addresses, and separately
 * the full state history of a protocol, from a PostgreSQL schema through Spring JDBC. Both public
 * methods build SQL from constant fragments plus a WHERE clause from buildWhere. buildWhere also
 * fills a list of positional values. Each value gets one declared parameter of type OTHER before
 * execution, which keeps placeholders and values in step. Rows are turned into objects by a mapper
 * for each result type.
 */
package cz.jalmenex.eneschopenkaserver.service;

import cz.jalmenex.eneschopenkaserver.mapper.HistorieMapper;
import cz.jalmenex.eneschopenkaserver.mapper.PodaniMapper;
import cz.jalmenex.eneschopenkaserver.model.Historie;
import cz.jalmenex.eneschopenkaserver.model.Podani;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.sql.DataSource;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.object.SqlQuery;
import org.springframework.stereotype.Service;

@Service
public class PodaniService {
    private final DataSource dataSource;

    /**
     * The column list must match what PodaniMapper reads. S columns come from the state table, and
     * Z, A and D from the request and address tables; those are null when a LEFT JOIN finds no
     * row.
     */
    private final static String sqlSELECT = "SELECT P.id_protokol, P.xml_ais, S.xml_cssz, S.stav, S.casova_znacka, Z.idzadanky, Z.prijmeni, Z.jmeno, Z.rc, Z.datumnarozeni, Z.zakonnyzastupce, A.ulicebydliste, A.popisnebydliste, A.obecbydliste, A.pscbydliste, A.statbydliste, D.ulicedoruceni, D.popisnedoruceni, D.obecdoruceni, D.pscdoruceni, D.statdoruceni";
    private final static String sqlFROM = "FROM eneschopenka.Protokol P";
    private final static String sqlJOINSTAVY = "LEFT JOIN eneschopenka.Stavy S on S.id_protokol = P.id_protokol";
    private final static String sqlJOINZADANKA = "LEFT JOIN eneschopenka.Zadanka Z on Z.idzadanky = P.cislo_dpn";
    private final static String sqlJOINADRESA = "LEFT JOIN eneschopenka.AdresaBydliste A on A.idbydliste = Z.idbydliste";
    private final static String sqlJOINDORUCENI = "LEFT JOIN eneschopenka.AdresaDoruceni D on D.iddoruceni = Z.iddoruceni";
    /**
     * The Stavy join yields one row per state, so this ordering together with LIMIT 1 keeps only
     * the most recent state in the detail query.
     */
    private final static String sqlORDERBY = "ORDER BY S.casova_znacka DESC";
    private final static String sqlLIMIT = "LIMIT 1";
    private final static String sqlSELECTHIST = "SELECT S.id_protokol, S.casova_znacka, S.stav, S.id_aisuzivatel, S.cssz_pozadavekid, S.cssz_odpovedid, S.xml_cssz FROM eneschopenka.Stavy S";

    public PodaniService(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    // Doubles single quotes so the value stays inside its SQL string literal.
    private static String escapeSql(Object value) {
        return value.toString().replace("'", "''");
    }

    private static String buildWhere(Map<String, ?> requestInput, String sTable, boolean isTest) {
        return buildWhere(requestInput, sTable, isTest, new ArrayList<>());
    }

    /**
     * Adds a condition only when idprotokol is non-null and its text is not empty. The value is
     * bound as a string, so a map value of 42 binds "42". sTable is the alias whose id_protokol
     * column is tested. Returns "" when no filter applies, and isTest is not read here.
     */
    private static String buildWhere(Map<String, ?> requestInput, String sTable, boolean isTest, List<Object> params) {
        String sqlWhere = "";

        if (requestInput.get("idprotokol") != null && !Objects.equals(requestInput.get("idprotokol").toString(), "")) {
            sqlWhere += "WHERE "+sTable+".id_protokol = ?";
            params.add(requestInput.get("idprotokol").toString());
        }

        return sqlWhere;
    }

    public List<Podani> dejPodani(Map<String, ?> requestInput, boolean isTest) {
        String sql, sqlWHERE;
        List<Object> params = new ArrayList<>();

        sqlWHERE = buildWhere(requestInput,"P", isTest, params);
        // Without a protocol id the method returns null rather than an empty list, so callers must
        // check for null.
        if (sqlWHERE.isEmpty()) return null;

        sql = new StringBuilder()
                .append(sqlSELECT)
                .append(" ").append(sqlFROM)
                .append(" ").append(sqlJOINSTAVY)
                .append(" ").append(sqlJOINZADANKA)
                .append(" ").append(sqlJOINADRESA)
                .append(" ").append(sqlJOINDORUCENI)
                .append(" ").append(sqlWHERE)
                .append(" ").append(sqlORDERBY)
                .append(" ").append(sqlLIMIT)
                .toString();

        SqlQuery<Podani> query = new SqlQuery<Podani>() {
            protected RowMapper<Podani> newRowMapper(Object[] objects, Map<?,?> map) {
                return new PodaniMapper();
            }
        };
        query.setDataSource(dataSource);
        query.setSql(sql);
        // One parameter is declared per collected value, in the same order as the ? markers, so
        // that the values passed to execute line up with them.
        for (int i = 0; i < params.size(); i++) {
            query.declareParameter(new SqlParameter(Types.OTHER));
        }
        return query.execute(params.toArray());
    }

    public List<Historie> dejHistorie(Map<String, ?> requestInput, boolean isTest) {
        String sql, sqlWHERE;
        List<Object> params = new ArrayList<>();

        sqlWHERE = buildWhere(requestInput,"S", isTest, params);
        // Unlike dejPodani, an empty WHERE is not rejected here. With no idprotokol the query
        // returns every state row of every protocol, newest first.
        sql = new StringBuilder()
                .append(sqlSELECTHIST)
                .append(" ").append(sqlWHERE)
                .append(" ").append(sqlORDERBY)
                .toString();

        SqlQuery<Historie> query = new SqlQuery<Historie>() {
            protected RowMapper<Historie> newRowMapper(Object[] objects, Map<?,?> map) {
                return new HistorieMapper();
            }
        };
        query.setDataSource(dataSource);
        query.setSql(sql);
        for (int i = 0; i < params.size(); i++) {
            query.declareParameter(new SqlParameter(Types.OTHER));
        }
        return query.execute(params.toArray());
    }
}
