/*
 * Loads the two address kinds by integer id with Spring SqlQuery objects. Each call builds a new
 * anonymous SqlQuery whose newRowMapper override supplies the matching mapper. It declares one
 * INTEGER parameter for the single placeholder, then runs the query. Results come back as lists:
 * empty when no row matches, and longer than one when the id column is not unique.
 */
package cz.jalmenex.eneschopenkaserver.repository;

import cz.jalmenex.eneschopenkaserver.mapper.AdresaBydlisteMapper;
import cz.jalmenex.eneschopenkaserver.mapper.AdresaDoruceniMapper;
import cz.jalmenex.eneschopenkaserver.model.AdresaBydliste;
import cz.jalmenex.eneschopenkaserver.model.AdresaDoruceni;

import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.object.SqlQuery;

public class AdresaRepository {

    private final DataSource dataSource;

    /**
     * Selects every column, so the mapper sees the table's full column set, and a schema change
     * reaches it directly.
     */
    private  static final String SQL_SELECT_ADRESA_BYDLISTE =
            "SELECT * FROM adresabydliste WHERE idbydliste = ?";

    /**
     * The table and key column names follow a different pattern from the other query:
     * adresadorucovaci and iddorucovaciadresa.
     */
    private  static final String SQL_SELECT_ADRESA_DORUCOVACI =
            "SELECT * FROM adresadorucovaci WHERE iddorucovaciadresa = ?";

    public AdresaRepository(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public List<AdresaBydliste> getAdresaBydlisteById(final Integer idBydliste) throws SQLException {

        SqlQuery<AdresaBydliste> query = new SqlQuery<AdresaBydliste>(dataSource, SQL_SELECT_ADRESA_BYDLISTE) {
            @Override
            protected RowMapper<AdresaBydliste> newRowMapper(final Object[] objects, final Map<?, ?> map) {
                return new AdresaBydlisteMapper();
            }
        };

        // The parameter must be declared before execute, because SqlQuery compiles on first
        // execute and refuses new declarations after that. A null id binds as SQL NULL, and "=
        // NULL" matches no row, so the result is an empty list.
        query.declareParameter(new SqlParameter(Types.INTEGER));
        return query.execute(idBydliste);
    }

    public List<AdresaDoruceni> getAdresaDoruceniById(final Integer idDorucovaciAdresa) {

        SqlQuery<AdresaDoruceni> query = new SqlQuery<AdresaDoruceni>(dataSource, SQL_SELECT_ADRESA_DORUCOVACI) {
            @Override
            protected RowMapper<AdresaDoruceni> newRowMapper(final Object[] objects, final Map<?, ?> map) {
                return new AdresaDoruceniMapper();
            }
        };

        // Same rule as above: declare the parameter, then execute with exactly one argument
        // matching the declared INTEGER.
        query.declareParameter(new SqlParameter(Types.INTEGER));
        return query.execute(idDorucovaciAdresa);
    }
}
