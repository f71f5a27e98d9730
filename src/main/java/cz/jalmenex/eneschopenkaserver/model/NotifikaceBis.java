/*
 * Jackson bean of an Integer id and four Strings. Each annotation names its key exactly as the
 * Java field is named, so it fixes the JSON name rather than changing it. The name then stays put
 * even if a field or accessor is renamed.
 */
package cz.jalmenex.eneschopenkaserver.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NotifikaceBis {
    @JsonProperty("id")
    private Integer id;
    /**
     * A String, not a UUID like the ids in Historie, so any text is accepted.
     */
    @JsonProperty("notifikaceid")
    private String notifikaceid;
    @JsonProperty("icpe")
    private String icpe;
    @JsonProperty("stav")
    private String stav;
    @JsonProperty("xml")
    private String xml;

    public Integer getId() {
        return id;
    }

    public String getNotifikaceid() {
        return notifikaceid;
    }

    public String getIcpe() {
        return icpe;
    }

    public String getStav() {
        return stav;
    }

    public String getXml() {
        return xml;
    }

    @JsonProperty("id")
    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("notifikaceid")
    public void setNotifikaceid(String notifikaceid) {
        this.notifikaceid = notifikaceid;
    }

    @JsonProperty("icpe")
    public void setIcpe(String icpe) {
        this.icpe = icpe;
    }

    @JsonProperty("stav")
    public void setStav(String stav) {
        this.stav = stav;
    }

    @JsonProperty("xml")
    public void setXml(String xml) {
        this.xml = xml;
    }
}
