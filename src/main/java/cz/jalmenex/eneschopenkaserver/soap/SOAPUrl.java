/*
 * Holds HTTPS URL templates for the cssz.cz B2B endpoints. Each template has one %s that the
 * operation classes fill through String.format with the Invoke header, which forms the start of
 * the host name. There is one template per endpoint rather than per action, so several SOAPAction
 * values share a template.
 */
package cz.jalmenex.eneschopenkaserver.soap;

public class SOAPUrl {

    public static final String DpnTestService = "https://%s.cssz.cz/B2B/IkreDpnTestService-v1";
    public static final String DpnVratAdresuPojistence = "https://%s.cssz.cz/B2B/IkreDpnVratAdresuPojistence-v1";
    public static final String DpnVratZamestnavatelePojistence = "https://%s.cssz.cz/B2B/IkreDpnVratZamestnavatelePojistence-v1";
    public static final String DpnPripravPodani = "https://%s.cssz.cz/B2B/IkreDpnPripravPodani-v1";
    public static final String DpnVratPodani = "https://%s.cssz.cz/B2B/IkreDpnVratPodani-v1";
    public static final String DpnVratDetailPripadu = "https://%s.cssz.cz/B2B/IkreDpnVratDetailPripadu-v1";
    public static final String DpnVratPripady = "https://%s.cssz.cz/B2B/IkreDpnVratPripady-v1";
    public static final String DpnNotifikace = "https://%s.cssz.cz/B2B/IkreDpnNotifikace-v1";
    /**
     * Shared by DpnVytvorIcpe and DpnZneplatniIcpe, which differ only in the SOAP action they set.
     */
    public static final String DpnSpravaIcpe = "https://%s.cssz.cz/B2B/IkreDpnSpravaIcpe-v1";
    public static final String DpnVratNeukonceneDpn = "https://%s.cssz.cz/B2B/IkreDpnVratNeukonceneDpn-v1";
    
    public static final String NpPripravPodani = "https://%s.cssz.cz/B2B/IkreNpPripravPodani-v1";
    public static final String NpVratPodani = "https://%s.cssz.cz/B2B/IkreNpVratPodani-v1";
    public static final String NpVratNeukonceneNp = "https://%s.cssz.cz/B2B/IkreNpVratNeukonceneNp-v1";
    
    public static final String LpsPripravPodani = "https://%s.cssz.cz/B2B/IkreLpsPripravPodani-v1";
    public static final String LpsVratPodani = "https://%s.cssz.cz/B2B/IkreLpsVratPodani-v1";
    public static final String LpsVratFaktury = "https://%s.cssz.cz/B2B/IkreLpsVratFaktury-v1";
    public static final String LpsVratVyzadaneSoucinnosti = "https://%s.cssz.cz/B2B/IkreLpsVratVyzadaneSoucinnosti-v1";
}
