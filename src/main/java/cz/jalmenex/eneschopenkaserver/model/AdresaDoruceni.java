/*
 * Mutable holder for an Integer id and five String parts, each reached through a plain getter and
 * setter with no checks, so any value may be null or empty. With no mapping annotations, names
 * come from the accessors. For example, getStatdoruceni gives statdoruceni, the same key Podani
 * declares for its flat copy of these fields.
 */
package cz.jalmenex.eneschopenkaserver.model;

public class AdresaDoruceni {
    /**
     * Integer rather than int, so an unset id stays null; Podani has no key for it.
     */
    private Integer iddoruceni;
    private String ulicedoruceni;
    private String popisnedoruceni;
    private String obecdoruceni;
    private String pscdoruceni;
    private String statdoruceni;

    public Integer getIddoruceni() {
        return iddoruceni;
    }

    public String getUlicedoruceni() {
        return ulicedoruceni;
    }

    public String getPopisnedoruceni() {
        return popisnedoruceni;
    }

    public String getObecdoruceni() {
        return obecdoruceni;
    }

    public String getPscdoruceni() {
        return pscdoruceni;
    }

    public String getStatdoruceni() {
        return statdoruceni;
    }

    public void setIddoruceni(Integer iddoruceni) {
        this.iddoruceni = iddoruceni;
    }

    public void setUlicedoruceni(String ulicedoruceni) {
        this.ulicedoruceni = ulicedoruceni;
    }

    public void setPopisnedoruceni(String popisnedoruceni) {
        this.popisnedoruceni = popisnedoruceni;
    }

    public void setObecdoruceni(String obecdoruceni) {
        this.obecdoruceni = obecdoruceni;
    }

    public void setPscdoruceni(String pscdoruceni) {
        this.pscdoruceni = pscdoruceni;
    }

    public void setStatdoruceni(String statdoruceni) {
        this.statdoruceni = statdoruceni;
    }
}
