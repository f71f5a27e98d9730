/*
 * Jackson bean that shares fourteen keys with Protokol and adds three more: idaisuzivatel and
 * casovaznacka as in Historie, and idzadanky as in Podani. It has no datumodeslani or test key.
 * Field and setter annotations give the keys. Jackson applies them to the getters through the
 * shared internal names, so output keys have no underscores.
 */
package cz.jalmenex.eneschopenkaserver.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;
import java.util.UUID;

public class Seznam {
    /**
     * Same key and Integer type as in Protokol, Historie, Podani and Nevyplnene; a missing key
     * leaves it null.
     */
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
    @JsonProperty("rc")
    private String rc;
    /**
     * UUID read from its string form; a malformed value fails deserialization of the whole object.
     */
    @JsonProperty("csszevidcislo")
    private UUID cssz_evidcislo;
    @JsonProperty("stav")
    private String stav;
    /**
     * A String here as in Historie; no format is checked.
     */
    @JsonProperty("idaisuzivatel")
    private String id_aisuzivatel;
    /**
     * Two zone-less LocalDateTime values: casovaznacka as in Historie and Podani, and datumpodani
     * as in Protokol. Nothing here ties their order.
     */
    @JsonProperty("casovaznacka")
    private LocalDateTime casova_znacka;
    @JsonProperty("datumpodani")
    private LocalDateTime datum_podani;
    /**
     * XML held as an opaque String and never parsed here.
     */
    @JsonProperty("xmlais")
    private String xml_ais;
    @JsonProperty("jmeno")
    private String jmeno;
    @JsonProperty("prijmeni")
    private String prijmeni;
    @JsonProperty("lekar")
    private String lekar;
    @JsonProperty("cinnost")
    private String cinnost;
    /**
     * A String, as on Podani.
     */
    @JsonProperty("idzadanky")
    private String id_zadanky;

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

    public String getId_aisuzivatel() {
        return id_aisuzivatel;
    }

    public LocalDateTime getCasova_znacka() {
        return casova_znacka;
    }

    public LocalDateTime getDatum_podani() {
        return datum_podani;
    }

    public String getXml_ais() {
        return xml_ais;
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

    public String getId_zadanky() {
        return id_zadanky;
    }

    /**
     * Each setter repeats its field's key; renaming a key means changing both so reading and
     * writing agree.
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

    @JsonProperty("idaisuzivatel")
    public void setId_aisuzivatel(String id_aisuzivatel) {
        this.id_aisuzivatel = id_aisuzivatel;
    }

    @JsonProperty("casovaznacka")
    public void setCasova_znacka(LocalDateTime casova_znacka) {
        this.casova_znacka = casova_znacka;
    }

    @JsonProperty("datumpodani")
    public void setDatum_podani(LocalDateTime datum_podani) {
        this.datum_podani = datum_podani;
    }

    @JsonProperty("xmlais")
    public void setXml_ais(String xml_ais) {
        this.xml_ais = xml_ais;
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

    @JsonProperty("idzadanky")
    public void setId_zadanky(String id_zadanky) {
        this.id_zadanky = id_zadanky;
    }
}
