/*
 * Minimal Jackson bean with three keys: idprotokol, typpodani and xmlais. Protokol and Seznam
 * declare all three of these keys as well.
 */
package cz.jalmenex.eneschopenkaserver.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Nevyplnene {
    @JsonProperty("idprotokol")
    private Integer id_protokol;
    @JsonProperty("typpodani")
    private String typ_podani;
    @JsonProperty("xmlais")
    private String xml_ais;

    public Integer getId_protokol() {
        return id_protokol;
    }

    public String getTyp_podani() {
        return typ_podani;
    }

    public String getXml_ais() {
        return xml_ais;
    }

    @JsonProperty("idprotokol")
    public void setId_protokol(Integer id_protokol) {
        this.id_protokol = id_protokol;
    }

    @JsonProperty("typpodani")
    public void setTyp_podani(String typ_podani) {
        this.typ_podani = typ_podani;
    }

    @JsonProperty("xmlais")
    public void setXml_ais(String xml_ais) {
        this.xml_ais = xml_ais;
    }

}
