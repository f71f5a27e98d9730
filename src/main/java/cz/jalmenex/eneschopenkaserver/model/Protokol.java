/*
 * Jackson bean for one protocol record holding an Integer id, a UUID, two LocalDateTime stamps, a
 * boolean flag, and Strings for codes, names, status and an XML payload. Keys come from the
 * annotations on fields and setters. Jackson also applies them to the getters through the shared
 * internal names. Seznam declares fourteen of these sixteen keys, lacking only datumodeslani and
 * test.
 */
package cz.jalmenex.eneschopenkaserver.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;
import java.util.UUID;

public class Protokol {
    @JsonProperty("idprotokol")
    private Integer id_protokol;
    @JsonProperty("cislodpn")
    private String cislo_dpn;
    @JsonProperty("typpodani")
    private String typ_podani;
    @JsonProperty("ico")
    private String ico;
    @JsonProperty("icpe")
    private String icpe;
    /**
     * rc and icpe also appear on Seznam as Strings; icpe also appears on NotifikaceBis and rc on
     * Podani.
     */
    @JsonProperty("rc")
    private String rc;
    /**
     * Read from the UUID string form; a malformed value fails deserialization of the whole object.
     */
    @JsonProperty("csszevidcislo")
    private UUID cssz_evidcislo;
    @JsonProperty("stav")
    private String stav;
    /**
     * XML kept as an opaque String; nothing here parses it.
     */
    @JsonProperty("xmlais")
    private String xml_ais;
    /**
     * Two separate LocalDateTime stamps with no zone; nothing here checks that datum_odeslani
     * comes after datum_podani.
     */
    @JsonProperty("datumpodani")
    private LocalDateTime datum_podani;
    @JsonProperty("datumodeslani")
    private LocalDateTime datum_odeslani;
    @JsonProperty("jmeno")
    private String jmeno;
    @JsonProperty("prijmeni")
    private String prijmeni;
    @JsonProperty("lekar")
    private String lekar;
    @JsonProperty("cinnost")
    private String cinnost;
    /**
     * Primitive boolean, so it starts as false and stays false when the key is missing; unlike the
     * other fields it can never be null.
     */
    @JsonProperty("test")
    private boolean test;

    public Integer getId_protokol() {
        return id_protokol;
    }

    public String getCislo_dpn() {
        return cislo_dpn;
    }

    public String getTyp_podani() {
        return typ_podani;
    }

    public String getIco() {
        return ico;
    }

    public String getIcpe() {
        return icpe;
    }

    public String getRc() {
        return rc;
    }

    public UUID getCssz_evidcislo() {
        return cssz_evidcislo;
    }

    public String getStav() {
        return stav;
    }

    public String getXml_ais() {
        return xml_ais;
    }

    public LocalDateTime getDatum_podani() {
        return datum_podani;
    }

    public LocalDateTime getDatum_odeslani() {
        return datum_odeslani;
    }

    public String getJmeno() {
        return jmeno;
    }

    public String getPrijmeni() {
        return prijmeni;
    }

    public String getLekar() {
        return lekar;
    }

    public String getCinnost() {
        return cinnost;
    }

    /**
     * Jackson treats an is-prefixed getter of a boolean as an accessor, so this getter and setTest
     * both map to the test key.
     */
    public boolean isTest() {
        return test;
    }

    /**
     * Keep each setter's key identical to its field's key when renaming, so both directions use
     * one name.
     */
    @JsonProperty("idprotokol")
    public void setId_protokol(Integer id_protokol) {
        this.id_protokol = id_protokol;
    }

    @JsonProperty("cislodpn")
    public void setCislo_dpn(String cislo_dpn) {
        this.cislo_dpn = cislo_dpn;
    }

    @JsonProperty("typpodani")
    public void setTyp_podani(String typ_podani) {
        this.typ_podani = typ_podani;
    }

    @JsonProperty("ico")
    public void setIco(String ico) {
        this.ico = ico;
    }

    @JsonProperty("icpe")
    public void setIcpe(String icpe) {
        this.icpe = icpe;
    }

    @JsonProperty("rc")
    public void setRc(String rc) {
        this.rc = rc;
    }

    @JsonProperty("csszevidcislo")
    public void setCssz_evidcislo(UUID cssz_evidcislo) {
        this.cssz_evidcislo = cssz_evidcislo;
    }

    @JsonProperty("stav")
    public void setStav(String stav) {
        this.stav = stav;
    }

    @JsonProperty("xmlais")
    public void setXml_ais(String xml_ais) {
        this.xml_ais = xml_ais;
    }

    @JsonProperty("datumpodani")
    public void setDatum_podani(LocalDateTime datum_podani) {
        this.datum_podani = datum_podani;
    }

    @JsonProperty("datumodeslani")
    public void setDatum_odeslani(LocalDateTime datum_odeslani) {
        this.datum_odeslani = datum_odeslani;
    }

    @JsonProperty("jmeno")
    public void setJmeno(String jmeno) {
        this.jmeno = jmeno;
    }

    @JsonProperty("prijmeni")
    public void setPrijmeni(String prijmeni) {
        this.prijmeni = prijmeni;
    }

    @JsonProperty("lekar")
    public void setLekar(String lekar) {
        this.lekar = lekar;
    }

    @JsonProperty("cinnost")
    public void setCinnost(String cinnost) {
        this.cinnost = cinnost;
    }

    @JsonProperty("test")
    public void setTest(boolean test) {
        this.test = test;
    }
}
