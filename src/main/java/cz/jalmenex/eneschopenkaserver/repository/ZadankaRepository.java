package cz.jalmenex.eneschopenkaserver.repository;

import cz.jalmenex.eneschopenkaserver.model.AdresaBydliste;
import cz.jalmenex.eneschopenkaserver.model.AdresaDoruceni;
import cz.jalmenex.eneschopenkaserver.model.Zadanka;

import java.util.Objects;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

/**
 * Zadanky a jejich adresy bydliste a doruceni.
 */
public class ZadankaRepository {

    private static final String SQLZadankaUpdate =
            "UPDATE eneschopenka.Zadanka SET idbydliste = :idbydliste, iddoruceni = :iddoruceni, prijmeni = :prijmeni, jmeno = :jmeno, rc = :rc, datumnarozeni = :datumnarozeni, zakonnyzastupce = :zakonnyzastupce WHERE idzadanky = :idzadanky";

    private static final String SQLAdresaBydlisteUpdate =
            "UPDATE eneschopenka.AdresaBydliste SET ulicebydliste = :ulicebydliste, popisnebydliste = :popisnebydliste, obecbydliste = :obecbydliste, pscbydliste = :pscbydliste, statbydliste = :statbydliste WHERE idbydliste = :idbydliste";

    private static final String SQLAdresaDoruceniUpdate =
            "UPDATE eneschopenka.AdresaDoruceni SET ulicedoruceni = :ulicedoruceni, popisnedoruceni = :popisnedoruceni, obecdoruceni = :obecdoruceni, pscdoruceni = :pscdoruceni, statdoruceni = :statdoruceni WHERE iddoruceni = :iddoruceni";

    private final JdbcTemplate jdbcTemplate;
    private final NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    public ZadankaRepository(DataSource dataSource) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
        this.namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(jdbcTemplate);
    }

    public void zalozZadanku(Zadanka zadanka) {
        ulozAdresy(zadanka);
        new SimpleJdbcInsert(jdbcTemplate).withTableName("Zadanka").execute(new BeanPropertySqlParameterSource(zadanka));
    }

    /**
     * Upravi zadanku a jeji adresy podle idbydliste a iddoruceni prenesenych z ulozene zadanky.
     */
    public void upravZadanku(Zadanka zadanka) {
        ulozAdresy(zadanka);
        namedParameterJdbcTemplate.update(SQLZadankaUpdate, new BeanPropertySqlParameterSource(zadanka));
    }

    // Adresa s id se upravi, nova adresa se vlozi a jeji id se priradi zadance
    private void ulozAdresy(Zadanka zadanka) {
        AdresaBydliste bydliste = zadanka.getAdresaBydliste();
        if (Objects.nonNull(bydliste)) {
            bydliste.setIdbydliste(zadanka.getIdbydliste());
            if (Objects.isNull(bydliste.getIdbydliste())) {
                zadanka.setIdbydliste(new SimpleJdbcInsert(jdbcTemplate).withTableName("AdresaBydliste").usingGeneratedKeyColumns("idbydliste")
                        .executeAndReturnKey(new BeanPropertySqlParameterSource(bydliste)).intValue());
            } else {
                namedParameterJdbcTemplate.update(SQLAdresaBydlisteUpdate, new BeanPropertySqlParameterSource(bydliste));
            }
        }
        AdresaDoruceni doruceni = zadanka.getAdresaDoruceni();
        if (Objects.nonNull(doruceni)) {
            doruceni.setIddoruceni(zadanka.getIddoruceni());
            if (Objects.isNull(doruceni.getIddoruceni())) {
                zadanka.setIddoruceni(new SimpleJdbcInsert(jdbcTemplate).withTableName("AdresaDoruceni").usingGeneratedKeyColumns("iddoruceni")
                        .executeAndReturnKey(new BeanPropertySqlParameterSource(doruceni)).intValue());
            } else {
                namedParameterJdbcTemplate.update(SQLAdresaDoruceniUpdate, new BeanPropertySqlParameterSource(doruceni));
            }
        }
    }
}
