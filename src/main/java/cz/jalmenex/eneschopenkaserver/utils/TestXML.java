/*
 * Holds ready-made SOAP request envelopes as String.format templates, one for each service named
 * in its KodSluzby element. All three share the same header layout: the request time goes into Cas
 * through the first %s, the B2B channel values are fixed, and the client block follows. Callers
 * pick a constant and pass it to String.format with the matching number of arguments.
 */
package cz.jalmenex.eneschopenkaserver.utils;

/**
 * The class holds only static final strings, which are immutable, so readers on any thread see the
 * same text.
 */
public class TestXML {
    /**
     * Takes one argument, the request time for Cas. The client, organization and decision number
     * are fixed in the text, so every call asks for the same case.
     */
    public static final String IkreDpnVratPripadDleCislaRozhodnuti = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:cz:isvs:cssz:schemas:IkreDpnVratPripady:v1\" xmlns:urn1=\"urn:cz:isvs:cssz:schemas:IkreDpnMessages:v1\" xmlns:urn2=\"urn:cz:isvs:cssz:schemas:IkrMessageTypes:v1\"><soapenv:Header/><soapenv:Body><urn:IkreDpnVratPripadDleCislaRozhodnuti verzeSluzby=\"1.0.0\"><urn1:PozadavekHlavicka><urn1:KodSluzby>IkreDpnVratPripadDleCislaRozhodnuti</urn1:KodSluzby><urn1:PozadavekInfo><urn2:Cas>%s</urn2:Cas><urn2:Popis>IkreDpnVratPripadDleCislaRozhodnuti</urn2:Popis><urn2:VstupniKanalId>B2B</urn2:VstupniKanalId><urn2:PozadovanyVystupniKanalId>B2B</urn2:PozadovanyVystupniKanalId></urn1:PozadavekInfo><urn1:KlientInfo><urn2:TypKlienta>PZS</urn2:TypKlienta><urn2:KlientId>73261760</urn2:KlientId><urn2:JmenoUzivatele>Test</urn2:JmenoUzivatele><urn2:OrganizaceInfo><urn2:NazevOrganizace>Test</urn2:NazevOrganizace><urn2:ICO>00028819</urn2:ICO></urn2:OrganizaceInfo></urn1:KlientInfo></urn1:PozadavekHlavicka><urn:PozadavekData><urn:Icpe>73261760</urn:Icpe><urn:CisloRozhodnuti>732617607339304748</urn:CisloRozhodnuti></urn:PozadavekData></urn:IkreDpnVratPripadDleCislaRozhodnuti></soapenv:Body></soapenv:Envelope>";

    /**
     * Takes one argument, the time for Cas. The birth number in PozadavekData is fixed in the
     * text, so only the timestamp changes between calls.
     */
    public static final String IkreDpnVratAdresuPojistence = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:cz:isvs:cssz:schemas:IkreDpnVratAdresuPojistence:v1\" xmlns:urn1=\"urn:cz:isvs:cssz:schemas:IkreDpnMessages:v1\" xmlns:urn2=\"urn:cz:isvs:cssz:schemas:IkrMessageTypes:v1\"><soapenv:Header/><soapenv:Body><urn:IkreDpnVratAdresuPojistence verzeSluzby=\"1.0.0\"><urn1:PozadavekHlavicka><urn1:KodSluzby>IkreDpnVratAdresuPojistence</urn1:KodSluzby><urn1:PozadavekInfo><urn2:Cas>%s</urn2:Cas><urn2:Popis>IkreDpnVratAdresuPojistence</urn2:Popis><urn2:VstupniKanalId>B2B</urn2:VstupniKanalId><urn2:PozadovanyVystupniKanalId>B2B</urn2:PozadovanyVystupniKanalId></urn1:PozadavekInfo><urn1:KlientInfo><urn2:TypKlienta>PZS</urn2:TypKlienta><urn2:KlientId>73261760</urn2:KlientId><urn2:JmenoUzivatele>Test</urn2:JmenoUzivatele><urn2:OrganizaceInfo><urn2:NazevOrganizace>Test</urn2:NazevOrganizace><urn2:ICO>00028819</urn2:ICO></urn2:OrganizaceInfo></urn1:KlientInfo></urn1:PozadavekHlavicka><urn:PozadavekData><urn:RodneCislo>6009250412</urn:RodneCislo></urn:PozadavekData></urn:IkreDpnVratAdresuPojistence></soapenv:Body></soapenv:Envelope>";

    /**
     * Takes three arguments in document order: the time for Cas, then KlientId, then ICO. The
     * values are inserted unescaped, so they must already be valid element text. PozadavekData is
     * empty because this request carries no input data.
     */
    public static final String IkreDpnTestService = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:cz:isvs:cssz:schemas:IkreDpnTestService:v1\" xmlns:urn1=\"urn:cz:isvs:cssz:schemas:IkreDpnMessages:v1\" xmlns:urn2=\"urn:cz:isvs:cssz:schemas:IkrMessageTypes:v1\"><soapenv:Header/><soapenv:Body><urn:IkreDpnTestService verzeSluzby=\"1.0.0\"><urn1:PozadavekHlavicka><urn1:KodSluzby>IkreDpnTestService</urn1:KodSluzby><urn1:PozadavekInfo><urn2:Cas>%s</urn2:Cas><urn2:Popis>IkreDpnTestService</urn2:Popis><urn2:VstupniKanalId>B2B</urn2:VstupniKanalId><urn2:PozadovanyVystupniKanalId>B2B</urn2:PozadovanyVystupniKanalId></urn1:PozadavekInfo><urn1:KlientInfo><urn2:TypKlienta>PZS</urn2:TypKlienta><urn2:KlientId>%s</urn2:KlientId><urn2:JmenoUzivatele>Test</urn2:JmenoUzivatele><urn2:OrganizaceInfo><urn2:NazevOrganizace>Test</urn2:NazevOrganizace><urn2:ICO>%s</urn2:ICO></urn2:OrganizaceInfo></urn1:KlientInfo></urn1:PozadavekHlavicka><urn:PozadavekData/></urn:IkreDpnTestService></soapenv:Body></soapenv:Envelope>";

}
