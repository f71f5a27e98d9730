/*
 * Holds the SOAP action names that the operation classes set on each outgoing message through
 * setSoapAction. The constants fall into three prefix groups, Dpn, Np and Lps, matching the URL
 * template groups in SOAPUrl. Several actions go to one shared endpoint: DpnVytvorIcpe and
 * DpnZneplatniIcpe both use DpnSpravaIcpe, so the action string is what selects the operation
 * there. The values are plain strings with no lookup logic.
 */
package cz.jalmenex.eneschopenkaserver.soap;

/**
 * Most values are the field name prefixed with "Ikre", but not all, so copy the exact value rather
 * than deriving it from the field name when adding a caller.
 */
public class SOAPAction {

    /**
     * Every Dpn value in this group is "Ikre" followed by the field name.
     */
    public static final String DpnTestService = "IkreDpnTestService";
    public static final String DpnVratAdresuPojistence = "IkreDpnVratAdresuPojistence";
    public static final String DpnVratZamestnavatelePojistence = "IkreDpnVratZamestnavatelePojistence";
    public static final String DpnVratPripadyDleIcpe = "IkreDpnVratPripadyDleIcpe";
    /**
     * Used by DpnVratPripadyDleRc, which pairs it with the DpnVratPripady URL.
     */
    public static final String DpnVratPripadyDleRc = "IkreDpnVratPripadyDleRc";
    public static final String DpnVratCiziPripadyDleRc = "IkreDpnVratCiziPripadyDleRc";
    public static final String DpnVratPripadDleCislaRozhodnuti = "IkreDpnVratPripadDleCislaRozhodnuti";
    public static final String DpnVratCiziPripadDleCislaRozhodnuti = "IkreDpnVratCiziPripadDleCislaRozhodnuti";
    public static final String DpnPripravPodaniRdpn1 = "IkreDpnPripravPodaniRdpn1";
    public static final String DpnPripravPodaniRdpn3 = "IkreDpnPripravPodaniRdpn3";
    public static final String DpnPripravPodaniPtdpn = "IkreDpnPripravPodaniPtdpn";
    public static final String DpnPripravPodaniHol = "IkreDpnPripravPodaniHol";
    public static final String DpnVratPodaniDleIcpe = "IkreDpnVratPodaniDleIcpe";
    public static final String DpnVratPodaniDleRc = "IkreDpnVratPodaniDleRc";
    public static final String DpnVratPodaniPripadu = "IkreDpnVratPodaniPripadu";
    public static final String DpnVratDetailPodani = "IkreDpnVratDetailPodani";
    public static final String DpnVratNotifikace = "IkreDpnVratNotifikace";
    public static final String DpnPotvrdNotifikace = "IkreDpnPotvrdNotifikace";
    public static final String DpnVratDetailPripadu = "IkreDpnVratDetailPripadu";
    /**
     * This constant and DpnZneplatniIcpe below both target the DpnSpravaIcpe URL, so these two
     * strings alone tell their requests apart on that endpoint.
     */
    public static final String DpnVytvorIcpe = "IkreDpnVytvorIcpe";
    public static final String DpnVratIcpe = "IkreDpnVratIcpe";
    public static final String DpnZneplatniIcpe = "IkreDpnZneplatniIcpe";
    public static final String DpnPripravPodaniZolusu = "IkreDpnPripravPodaniZolusu";
    public static final String DpnPripravPodaniZolusou = "IkreDpnPripravPodaniZolusou";
    public static final String DpnPripravPodaniZuspvy = "IkreDpnPripravPodaniZuspvy";
    public static final String DpnPripravPodaniZpnpus = "IkreDpnPripravPodaniZpnpus";
    public static final String DpnVratNeukonceneDpnDleCislaRozhodnuti = "IkreDpnVratNeukonceneDpnDleCislaRozhodnuti";
    public static final String DpnVratNeukonceneDpnDleRc = "IkreDpnVratNeukonceneDpnDleRc";

    /**
     * Field and value differ here: the value ends in "HolNp" while the field name ends in "Hol".
     */
    public static final String NpPripravPodaniHol = "IkreNpPripravPodaniHolNp";
    public static final String NpPripravPodaniPdp = "IkreNpPripravPodaniPdp";
    public static final String NpPripravPodaniPhdzd = "IkreNpPripravPodaniPhdzd";
    public static final String NpPripravPodaniPtNp = "IkreNpPripravPodaniPtNp";
    public static final String NpPripravPodaniRpdp1 = "IkreNpPripravPodaniRpdp1";
    public static final String NpPripravPodaniRpdp2 = "IkreNpPripravPodaniRpdp2";
    public static final String NpPripravPodaniRpop1 = "IkreNpPripravPodaniRpop1";
    public static final String NpPripravPodaniRpop2 = "IkreNpPripravPodaniRpop2";
    public static final String NpVratNeukonceneNpDleCislaRozhodnuti = "IkreNpVratNeukonceneNpDleCislaRozhodnuti";
    public static final String NpVratNeukonceneNpDleRc = "IkreNpVratNeukonceneNpDleRc";
    public static final String NpVratDetailPodani = "IkreNpVratDetailPodani";
    public static final String NpVratDetailPripadu = "IkreNpVratDetailPripadu";
    /**
     * This field and the next two have "Detail" in their names, but their values do not; for
     * example, this one holds "IkreNpVratPodaniDleCislaRozhodnuti".
     */
    public static final String NpVratDetailPodaniDleCislaRozhodnuti = "IkreNpVratPodaniDleCislaRozhodnuti";
    public static final String NpVratDetailPodaniDleIcpe = "IkreNpVratPodaniDleIcpe";
    public static final String NpVratDetailPodaniDleRc = "IkreNpVratPodaniDleRc";

    /**
     * Each Lps value is exactly "Ikre" followed by the field name.
     */
    public static final String LpsPripravPodaniFaktury = "IkreLpsPripravPodaniFaktury";
    public static final String LpsPripravPodaniLekarskyNalez = "IkreLpsPripravPodaniLekarskyNalez";
    public static final String LpsVratDetailPodani = "IkreLpsVratDetailPodani";
    public static final String LpsVratDetailPodaniFaktury = "IkreLpsVratDetailPodaniFaktury";
    public static final String LpsVratPodani = "IkreLpsVratPodani";
    public static final String LpsVratPodaniFaktury = "IkreLpsVratPodaniFaktury";
    public static final String LpsVratDetailFaktury = "IkreLpsVratDetailFaktury";
    public static final String LpsVratFaktury = "IkreLpsVratFaktury";
    public static final String LpsVratDetailVyzadaneSoucinnosti = "IkreLpsVratDetailVyzadaneSoucinnosti";
    public static final String LpsVratVyzadaneSoucinnosti = "IkreLpsVratVyzadaneSoucinnosti";
}
