/*
 * Record of a protocol id, two UUIDs, a status String, a user id String, a local timestamp and an
 * XML String, read and written by Jackson under the annotated keys. Jackson groups the field,
 * getter and setter by a shared internal name such as id_protokol. Because of that, the field
 * annotation also renames the unannotated getter, and output uses idprotokol rather than
 * id_protokol.
 */
package cz.jalmenex.eneschopenkaserver.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;
import java.util.UUID;

public class Historie {
    @JsonProperty("idprotokol")
    private Integer id_protokol;
    @JsonProperty("csszpozadavekid")
    private UUID cssz_pozadavekid;
    @JsonProperty("csszodpovedid")
    private UUID cssz_odpovedid;
    @JsonProperty("stav")
    private String stav;
    @JsonProperty("idaisuzivatel")
    private String id_aisuzivatel;
    @JsonProperty("casovaznacka")
    private LocalDateTime casova_znacka;
    @JsonProperty("xmlcssz")
    private String xml_cssz;

    public Integer getId_protokol() {
        return id_protokol;
    }

    public UUID getCssz_pozadavekid() {
        return cssz_pozadavekid;
    }

    public UUID getCssz_odpovedid() {
        return cssz_odpovedid;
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

    public String getXml_cssz() {
        return xml_cssz;
    }

    @JsonProperty("idprotokol")
    public void setId_protokol(Integer id_protokol) {
        this.id_protokol = id_protokol;
    }

    @JsonProperty("csszpozadavekid")
    public void setCssz_pozadavekid(UUID cssz_pozadavekid) {
        this.cssz_pozadavekid = cssz_pozadavekid;
    }

    @JsonProperty("csszodpovedid")
    public void setCssz_odpovedid(UUID cssz_odpovedid) {
        this.cssz_odpovedid = cssz_odpovedid;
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

    @JsonProperty("xmlcssz")
    public void setXml_cssz(String xml_cssz) {
        this.xml_cssz = xml_cssz;
    }
}
