/*
 * Holds one stav entry for a protokol, with the AIS user id, two UUIDs, an XML string and a
 * timestamp, and maps it to and from JSON through Jackson. The field and setter annotations set
 * the JSON key names, which have no underscores, while the Java accessors keep the underscore
 * names. Jackson needs the no-argument constructor and the setters to build an instance from JSON.
 * Code that creates an entry directly uses the six-argument constructor, which sets every field
 * except id and stamps the current time.
 */
package cz.jalmenex.eneschopenkaserver.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;
import java.util.UUID;

public class Stavy {
    /**
     * No constructor sets id, so it stays null until setId runs, either from JSON or from a
     * caller.
     */
    @JsonProperty("id")
    private Integer id;

    @JsonProperty("idprotokol")
    private Integer id_protokol;

    @JsonProperty("stav")
    private String stav;

    @JsonProperty("idaisuzivatel")
    private String id_aisuzivatel;

    @JsonProperty("csszpozadavekid")
    private UUID cssz_pozadavekid;

    @JsonProperty("csszodpovedid")
    private UUID cssz_odpovedid;

    @JsonProperty("xmlcssz")
    private String xml_cssz;

    /**
     * LocalDateTime carries no zone or offset, so the stored time is only meaningful in the zone
     * of whoever produced it.
     */
    @JsonProperty("casovaznacka")
    private LocalDateTime casova_znacka;

    /**
     * Leaves every field null; Jackson uses it before calling the setters.
     */
    public Stavy() {
    }

    /**
     * The parameter order differs from the field order: xmlcssz comes before stav, and
     * csszodpovedid before csszpozadavekid. Positional callers must follow this order, because
     * swapping two Strings or two UUIDs still compiles. The timestamp comes from
     * LocalDateTime.now() in the system default zone.
     */
    public Stavy(Integer idprotokol, String idaisuzivatel, String xmlcssz, String stav, UUID csszodpovedid, UUID csszpozadavekid) {
        this.id_protokol = idprotokol;
        this.id_aisuzivatel = idaisuzivatel;
        this.stav = stav;
        this.xml_cssz = xmlcssz;
        this.casova_znacka = LocalDateTime.now();
        this.cssz_odpovedid = csszodpovedid;
        this.cssz_pozadavekid = csszpozadavekid;
    }

    public Integer getId() {
        return this.id;
    }

    public Integer getId_protokol() {
        return this.id_protokol;
    }

    public String getStav() {
        return this.stav;
    }

    public String getId_aisuzivatel() {
        return this.id_aisuzivatel;
    }

    public UUID getCssz_pozadavekid() {
        return this.cssz_pozadavekid;
    }

    public UUID getCssz_odpovedid() {
        return this.cssz_odpovedid;
    }

    public String getXml_cssz() {
        return this.xml_cssz;
    }

    public LocalDateTime getCasova_znacka() {
        return this.casova_znacka;
    }

    @JsonProperty("id")
    public void setId(final Integer id) {
        this.id = id;
    }

    @JsonProperty("idprotokol")
    public void setId_protokol(final Integer id_protokol) {
        this.id_protokol = id_protokol;
    }

    @JsonProperty("stav")
    public void setStav(final String stav) {
        this.stav = stav;
    }

    @JsonProperty("idaisuzivatel")
    public void setId_aisuzivatel(final String id_aisuzivatel) {
        this.id_aisuzivatel = id_aisuzivatel;
    }

    @JsonProperty("csszpozadavekid")
    public void setCssz_pozadavekid(final UUID cssz_pozadavekid) {
        this.cssz_pozadavekid = cssz_pozadavekid;
    }

    @JsonProperty("csszodpovedid")
    public void setCssz_odpovedid(final UUID cssz_odpovedid) {
        this.cssz_odpovedid = cssz_odpovedid;
    }

    @JsonProperty("xmlcssz")
    public void setXml_cssz(final String xml_cssz) {
        this.xml_cssz = xml_cssz;
    }

    @JsonProperty("casovaznacka")
    public void setCasova_znacka(final LocalDateTime casova_znacka) {
        this.casova_znacka = casova_znacka;
    }
}
