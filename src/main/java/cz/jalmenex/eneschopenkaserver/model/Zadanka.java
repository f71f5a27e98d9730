/*
 * Mutable bean for one zadanka, holding its identifier, the person's name fields, rc, birth date
 * and legal representative, plus both addresses. The class stores each address twice, once as an
 * integer id and once as a loaded address object, and every setter assigns independently. Nothing
 * keeps the id and the object consistent, so a caller that changes idbydliste or iddoruceni must
 * also replace the matching address object. No setter validates or copies its input.
 */
package cz.jalmenex.eneschopenkaserver.model;

import java.util.Date;

public class Zadanka {
    // identifikace zadanky
    private String idzadanky;

    // id adresy bydliste
    private Integer idbydliste;

    // id adresy dorucovaci
    private Integer iddoruceni;

    private String prijmeni;
    private String jmeno;
    /**
     * Plain String with no format check; any value, including null or empty, is stored as given.
     */
    private String rc;

    /**
     * java.util.Date is mutable, and both the getter and the setter share the same instance, so a
     * caller that changes the returned Date also changes this object.
     */
    private Date datumnarozeni;

    private String zakonnyzastupce;

    /**
     * Can be null while idbydliste is set, or can point to a different row; the class never
     * compares the two.
     */
    private AdresaBydliste adresaBydliste;
    private AdresaDoruceni adresaDoruceni;

    public String getIdzadanky() {
        return idzadanky;
    }

    public Integer getIdbydliste() {
        return idbydliste;
    }

    public Integer getIddoruceni() {
        return iddoruceni;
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

    public Date getDatumnarozeni() {
        return datumnarozeni;
    }

    public String getZakonnyzastupce() {
        return zakonnyzastupce;
    }

    public AdresaBydliste getAdresaBydliste() {
        return adresaBydliste;
    }

    public AdresaDoruceni getAdresaDoruceni() {
        return adresaDoruceni;
    }

    public void setIdzadanky(final String idzadanky) {
        this.idzadanky = idzadanky;
    }

    public void setIdbydliste(final Integer idbydliste) {
        this.idbydliste = idbydliste;
    }

    public void setIddoruceni(final Integer iddoruceni) {
        this.iddoruceni = iddoruceni;
    }

    public void setPrijmeni(final String prijmeni) {
        this.prijmeni = prijmeni;
    }

    public void setJmeno(final String jmeno) {
        this.jmeno = jmeno;
    }

    public void setRc(final String rc) {
        this.rc = rc;
    }

    public void setDatumnarozeni(final Date datumnarozeni) {
        this.datumnarozeni = datumnarozeni;
    }

    public void setZakonnyzastupce(final String zakonnyzastupce) {
        this.zakonnyzastupce = zakonnyzastupce;
    }

    public void setAdresaBydliste(final AdresaBydliste adresaBydliste) {
        this.adresaBydliste = adresaBydliste;
    }

    public void setAdresaDoruceni(final AdresaDoruceni adresaDoruceni) {
        this.adresaDoruceni = adresaDoruceni;
    }
}
