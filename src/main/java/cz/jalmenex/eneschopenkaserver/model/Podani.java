/*
 * Flat Jackson bean that puts protocol data (id, status, two XML Strings, a timestamp) beside
 * personal data and two address groups in one object. Every field and every setter carries the
 * same explicit key. Jackson applies it to the unannotated getter too, so output uses keys such as
 * idprotokol and ulicebydliste. The address keys match the accessor-derived names of
 * AdresaBydliste and AdresaDoruceni, minus their id fields, so those values line up one to one
 * with this class.
 */
package cz.jalmenex.eneschopenkaserver.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;
import java.util.Date;

public class Podani {
    /**
     * Same key and type as in Protokol, Seznam, Historie and Nevyplnene; an Integer lets it stay
     * null when the key is missing.
     */
    @JsonProperty("idprotokol")
    private Integer id_protokol;
    @JsonProperty("stav")
    private String stav;
    /**
     * Both XML payloads are opaque Strings; xmlais also appears on Protokol, Seznam and
     * Nevyplnene, and xmlcssz on Historie.
     */
    @JsonProperty("xmlais")
    private String xml_ais;
    @JsonProperty("xmlcssz")
    private String xml_cssz;
    /**
     * LocalDateTime holds no zone or offset, while datum_narozeni below is a java.util.Date, so
     * the two dates go through different Jackson handling.
     */
    @JsonProperty("casovaznacka")
    private LocalDateTime casova_znacka;

    /**
     * Also declared on Seznam, as a String in both.
     */
    @JsonProperty("idzadanky")
    private String id_zadanky;
    @JsonProperty("prijmeni")
    private String prijmeni;
    @JsonProperty("jmeno")
    private String jmeno;
    @JsonProperty("rc")
    private String rc;
    /**
     * java.util.Date is mutable and the getter returns the stored reference, so a caller that
     * changes it also changes this object.
     */
    @JsonProperty("datumnarozeni")
    private Date datum_narozeni;
    @JsonProperty("zakonnyzastupce")
    private String zakonny_zastupce;
    /**
     * The bydliste and doruceni groups below are five Strings each with no checks, so any part may
     * be null regardless of the rest of its group.
     */
    @JsonProperty("ulicebydliste")
    private String ulice_bydliste;
    @JsonProperty("popisnebydliste")
    private String popisne_bydliste;
    @JsonProperty("obecbydliste")
    private String obec_bydliste;
    @JsonProperty("pscbydliste")
    private String psc_bydliste;
    @JsonProperty("statbydliste")
    private String stat_bydliste;
    @JsonProperty("ulicedoruceni")
    private String ulice_doruceni;
    @JsonProperty("popisnedoruceni")
    private String popisne_doruceni;
    @JsonProperty("obecdoruceni")
    private String obec_doruceni;
    @JsonProperty("pscdoruceni")
    private String psc_doruceni;
    @JsonProperty("statdoruceni")
    private String stat_doruceni;

    public Integer getId_protokol() {
        return id_protokol;
    }

    public String getStav() {
        return stav;
    }

    public String getXml_ais() {
        return xml_ais;
    }

    public String getXml_cssz() {
        return xml_cssz;
    }

    public LocalDateTime getCasova_znacka() {
        return casova_znacka;
    }

    public String getId_zadanky() {
        return id_zadanky;
    }

    public String getPrijmeni() {
        return prijmeni;
    }

    public String getJmeno() {
        return jmeno;
    }

    public String getRc() {
        return rc;
    }

    public Date getDatum_narozeni() {
        return datum_narozeni;
    }

    public String getZakonny_zastupce() {
        return zakonny_zastupce;
    }

    public String getUlice_bydliste() {
        return ulice_bydliste;
    }

    public String getPopisne_bydliste() {
        return popisne_bydliste;
    }

    public String getObec_bydliste() {
        return obec_bydliste;
    }

    public String getPsc_bydliste() {
        return psc_bydliste;
    }

    public String getStat_bydliste() {
        return stat_bydliste;
    }

    public String getUlice_doruceni() {
        return ulice_doruceni;
    }

    public String getPopisne_doruceni() {
        return popisne_doruceni;
    }

    public String getObec_doruceni() {
        return obec_doruceni;
    }

    public String getPsc_doruceni() {
        return psc_doruceni;
    }

    public String getStat_doruceni() {
        return stat_doruceni;
    }

    /**
     * Each setter repeats its field's key; when renaming a key, change both so reading and writing
     * keep using one name.
     */
    @JsonProperty("idprotokol")
    public void setId_protokol(Integer id_protokol) {
        this.id_protokol = id_protokol;
    }

    @JsonProperty("stav")
    public void setStav(String stav) {
        this.stav = stav;
    }

    @JsonProperty("xmlais")
    public void setXml_ais(String xml_ais) {
        this.xml_ais = xml_ais;
    }

    @JsonProperty("xmlcssz")
    public void setXml_cssz(String xml_cssz) {
        this.xml_cssz = xml_cssz;
    }

    @JsonProperty("casovaznacka")
    public void setCasova_znacka(LocalDateTime casova_znacka) {
        this.casova_znacka = casova_znacka;
    }

    @JsonProperty("idzadanky")
    public void setId_zadanky(String id_zadanky) {
        this.id_zadanky = id_zadanky;
    }

    @JsonProperty("prijmeni")
    public void setPrijmeni(String prijmeni) {
        this.prijmeni = prijmeni;
    }

    @JsonProperty("jmeno")
    public void setJmeno(String jmeno) {
        this.jmeno = jmeno;
    }

    @JsonProperty("rc")
    public void setRc(String rc) {
        this.rc = rc;
    }

    /**
     * Stores the caller's Date reference as given, not a copy.
     */
    @JsonProperty("datumnarozeni")
    public void setDatum_narozeni(Date datum_narozeni) {
        this.datum_narozeni = datum_narozeni;
    }

    @JsonProperty("zakonnyzastupce")
    public void setZakonny_zastupce(String zakonny_zastupce) {
        this.zakonny_zastupce = zakonny_zastupce;
    }

    @JsonProperty("ulicebydliste")
    public void setUlice_bydliste(String ulice_bydliste) {
        this.ulice_bydliste = ulice_bydliste;
    }

    @JsonProperty("popisnebydliste")
    public void setPopisne_bydliste(String popisne_bydliste) {
        this.popisne_bydliste = popisne_bydliste;
    }

    @JsonProperty("obecbydliste")
    public void setObec_bydliste(String obec_bydliste) {
        this.obec_bydliste = obec_bydliste;
    }

    @JsonProperty("pscbydliste")
    public void setPsc_bydliste(String psc_bydliste) {
        this.psc_bydliste = psc_bydliste;
    }

    @JsonProperty("statbydliste")
    public void setStat_bydliste(String stat_bydliste) {
        this.stat_bydliste = stat_bydliste;
    }

    @JsonProperty("ulicedoruceni")
    public void setUlice_doruceni(String ulice_doruceni) {
        this.ulice_doruceni = ulice_doruceni;
    }

    @JsonProperty("popisnedoruceni")
    public void setPopisne_doruceni(String popisne_doruceni) {
        this.popisne_doruceni = popisne_doruceni;
    }

    @JsonProperty("obecdoruceni")
    public void setObec_doruceni(String obec_doruceni) {
        this.obec_doruceni = obec_doruceni;
    }

    @JsonProperty("pscdoruceni")
    public void setPsc_doruceni(String psc_doruceni) {
        this.psc_doruceni = psc_doruceni;
    }

    @JsonProperty("statdoruceni")
    public void setStat_doruceni(String stat_doruceni) {
        this.stat_doruceni = stat_doruceni;
    }
}
