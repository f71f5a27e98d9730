/*
 * Mutable holder for an Integer id and five String parts, each reached through a plain getter and
 * setter with no checks, so any value may be null or empty. It has no mapping annotations, so
 * tools that follow bean conventions take names from the accessors. For example, getPscbydliste
 * gives pscbydliste, which is the same key Podani declares for its flat copy of these fields.
 */
package cz.jalmenex.eneschopenkaserver.model;

public class AdresaBydliste {
    /**
     * Integer rather than int, so an unset id stays null; Podani has no key for it.
     */
    private Integer idbydliste;
    private String ulicebydliste;
    private String popisnebydliste;
    private String obecbydliste;
    private String pscbydliste;
    private String statbydliste;

    public Integer getIdbydliste() {
        return idbydliste;
    }

    public String getUlicebydliste() {
        return ulicebydliste;
    }

    public String getPopisnebydliste() {
        return popisnebydliste;
    }

    public String getObecbydliste() {
        return obecbydliste;
    }

    public String getPscbydliste() {
        return pscbydliste;
    }

    public String getStatbydliste() {
        return statbydliste;
    }

    public void setIdbydliste(Integer idbydliste) {
        this.idbydliste = idbydliste;
    }

    public void setUlicebydliste(String ulicebydliste) {
        this.ulicebydliste = ulicebydliste;
    }

    public void setPopisnebydliste(String popisnebydliste) {
        this.popisnebydliste = popisnebydliste;
    }

    public void setObecbydliste(String obecbydliste) {
        this.obecbydliste = obecbydliste;
    }

    public void setPscbydliste(String pscbydliste) {
        this.pscbydliste = pscbydliste;
    }

    public void setStatbydliste(String statbydliste) {
        this.statbydliste = statbydliste;
    }
}
