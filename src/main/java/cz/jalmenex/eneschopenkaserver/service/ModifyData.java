/*
 * Records a submission in the database as one Protokol row keyed by its decision number, plus one
 * Stavy row for each state change. DoBeforePost inserts a new Protokol row, or rewrites the
 * existing one for a scheduled resend, and returns the decision number. DoAfterPost uses that
 * number to update the row with the reply's evidence number and append a state carrying the reply
 * XML and its IDs. Values come from the XML by element name through XMLElemValue. getNodeValue
 * looks for person fields under several parent elements in a fixed order. Every public method
 * builds its own repositories on the DataSource given to the constructor.
 */
package cz.jalmenex.eneschopenkaserver.service;

import cz.jalmenex.eneschopenkaserver.mapper.SeznamMapper;
import cz.jalmenex.eneschopenkaserver.model.Protokol;
import cz.jalmenex.eneschopenkaserver.model.Stavy;
import cz.jalmenex.eneschopenkaserver.repository.ProtokolRepository;
import cz.jalmenex.eneschopenkaserver.repository.StavyRepository;
import cz.jalmenex.eneschopenkaserver.utils.TextUtils;
import cz.jalmenex.eneschopenkaserver.utils.XMLElemValue;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Service;
import org.xml.sax.SAXException;

@Service
public class ModifyData {

    private static final Logger logger = LoggerFactory.getLogger(ModifyData.class);

    /**
     * The only field. Repositories and JDBC helpers are created on it in each call, so an instance
     * keeps no per-call state.
     */
    private DataSource dataSource;

    public ModifyData(DataSource dataSource) { this.dataSource = dataSource; }
    
    /**
     * Collects Protokol values from the XML. The decision number comes from
     * PodaniLekarskyNalez/IdZadanky under the key idzadanky only when fromPodani is exactly
     * "POSOUZENINALEZ", and the comparison is case-sensitive. For any other value it is read from
     * the element "Podani" plus fromPodani, so "ABC" reads PodaniABC/CisloRozhodnuti into
     * cislodpn.
     */
    private Map<String,Object> GetProtokolData(String fromData, String fromPodani, String fromStav) throws IOException, SAXException, ParserConfigurationException {
        
        Map<String,Object> Data = new HashMap<String,Object>();
        // Cislodpn, pripadne idzadanky, slouzi jako cislo rozhodnuti
        if (fromPodani.equals("POSOUZENINALEZ")) {
            Data.put("idzadanky",XMLElemValue.getXMLNodeValue(fromData, "PodaniLekarskyNalez","","IdZadanky"));
        }
        else {
            Data.put("cislodpn",XMLElemValue.getXMLNodeValue(fromData, "Podani" + fromPodani, "","CisloRozhodnuti"));
        }
        Data.put("rc",XMLElemValue.getXMLNodeValue(fromData,"Pojistenec","","RodneCislo"));
        Data.put("ico",XMLElemValue.getXMLNodeValue(fromData, "OrganizaceInfo", "","ICO"));
        Data.put("icpe",XMLElemValue.getXMLNodeValue(fromData, "KlientInfo", "","KlientId"));
        Data.put("csszevidcislo",XMLElemValue.getXMLNodeValue(fromData, "OdpovedHlavicka", "", "JednotneEvidencniCislo"));
        Data.put("typpodani",fromPodani.toUpperCase());
        Data.put("xmlais",fromData);
        Data.put("stav",fromStav);
        // Neither caller reads datumpodani from this map; the insert below sets its own current
        // time.
        Data.put("datumpodani",LocalDateTime.now());
        return Data;
    }

    /**
     * Callers in this class use only csszodpovedid and csszpozadavekid from this map; they set the
     * user id and timestamp on Stavy themselves.
     */
    private Map<String, Object> GetStavData(String fromData,Integer fromIdProtokol, String fromStav) throws IOException, SAXException, ParserConfigurationException {
        Map<String,Object> Data = new HashMap<String, Object>();
        Data.put("idaisuzivatel",XMLElemValue.getXMLNodeValue(fromData, "KlientInfo", "", "KlientId"));
        Data.put("csszpozadavekid",XMLElemValue.getXMLNodeValue(fromData, "OdpovedInfo", "", "PozadavekId"));
        Data.put("csszodpovedid",XMLElemValue.getXMLNodeValue(fromData, "OdpovedInfo", "", "OdpovedId"));
        Data.put("idprotokol",fromIdProtokol);
        Data.put("stav",fromStav);
        Data.put("xmlcssz",fromData);
        Data.put("casovaznacka",LocalDateTime.now());
        return Data;
    }

    public String DoBeforePost(HttpHeaders headers, String srcData, String srcPodani, String srcStav, Boolean isScheduled, String AISUserID) throws IOException, SAXException, ParserConfigurationException {

        // Priprava dat pred odeslanim
        Map<String,Object> ProtokolData;

        ProtokolData = GetProtokolData(srcData,srcPodani,srcStav);

        // GetProtokolData fills only one of the two keys, so for POSOUZENINALEZ the fallback is
        // what reaches idzadanky.
        String cisloRozhodnuti = TextUtils.NulltoString(ProtokolData.get("cislodpn"));
        if (TextUtils.isNullOrEmpty(cisloRozhodnuti)) {
            cisloRozhodnuti = TextUtils.NulltoString(ProtokolData.get("idzadanky"));
        }

        // Nic se nedeje, pokud je cislo rozhodnuti prazdne
        if (TextUtils.isNullOrEmpty(cisloRozhodnuti)) {
            return "";
        }

        Protokol protokol = new Protokol();
        ProtokolRepository protokolRepository = new ProtokolRepository(dataSource);
        StavyRepository stavyRepository = new StavyRepository(dataSource);
        List<Protokol> protokolList;
        protokolList = protokolRepository.getProtokolByCislodpn(cisloRozhodnuti);

        // This branch needs at least one row with this decision number, because get(0) on an empty
        // list throws. All columns of the first match are copied, and only stav and datum_odeslani
        // change. The name fields are refreshed from the stored xml_ais, not from srcData.
        if (isScheduled) {              // Zaznam uz existuje, nepridavam, upravuji
            protokol.setId_protokol(protokolList.get(0).getId_protokol());
            protokol.setCislo_dpn(protokolList.get(0).getCislo_dpn());
            protokol.setStav(srcStav);
            protokol.setTyp_podani(protokolList.get(0).getTyp_podani());
            protokol.setIco(protokolList.get(0).getIco());
            protokol.setIcpe(protokolList.get(0).getIcpe());
            protokol.setRc(protokolList.get(0).getRc());
            protokol.setCssz_evidcislo(protokolList.get(0).getCssz_evidcislo());
            protokol.setXml_ais(protokolList.get(0).getXml_ais());
            protokol.setDatum_odeslani(LocalDateTime.now());
            protokol.setDatum_podani(protokolList.get(0).getDatum_podani());

            String xmlDecoded = protokolList.get(0).getXml_ais();

            if (xmlDecoded.isEmpty()) {
                protokol.setJmeno("");
                protokol.setPrijmeni("");
                protokol.setLekar("");
                protokol.setCinnost("");
            }
            else {
                // If parsing fails, the error is only logged. The update then runs with the name
                // fields left unset on protokol.
                try {
                    protokol.setJmeno(getNodeValue(xmlDecoded,"Jmeno"));
                    protokol.setPrijmeni(getNodeValue(xmlDecoded,"Prijmeni"));
                    protokol.setLekar(XMLElemValue.getXMLNodeValue(xmlDecoded, "KlientInfo", "", "JmenoUzivatele"));
                    protokol.setCinnost(SeznamMapper.TypPodaniCinnost(xmlDecoded, protokolList.get(0).getTyp_podani()).toUpperCase());
                }
                catch (ParserConfigurationException | IOException | SAXException e) {
                    logger.error(e.getMessage());
                }
            }
            protokolRepository.updateProtokol(protokol);

            // Modifikace stavu
            Map<String,Object> StavData;
            StavData = GetStavData(srcData,protokol.getId_protokol(),srcStav);
            Stavy stav = new Stavy();
            stav.setId_protokol(protokol.getId_protokol());
            // This state always records user "0", while the insert branch records AISUserID.
            stav.setId_aisuzivatel("0");
            stav.setCssz_odpovedid((UUID) TextUtils.StringToNull(StavData.get("csszodpovedid").toString()));
            stav.setCssz_pozadavekid((UUID) TextUtils.StringToNull(StavData.get("csszpozadavekid").toString()));
            stav.setCasova_znacka(LocalDateTime.now());
            stav.setStav(srcStav);
            stavyRepository.insertStavy(stav);
        }
        else {
            // A new submission is inserted into Protokol, and the database generates id_protokol
            // and returns it.
            JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);

            SimpleJdbcInsert insertProtokol = new SimpleJdbcInsert(jdbcTemplate).withTableName("Protokol").usingGeneratedKeyColumns("id_protokol");

            Map<String,Object> insertParameters = new HashMap<>();
            insertParameters.put("cislo_dpn",cisloRozhodnuti);
            insertParameters.put("typ_podani",ProtokolData.get("typpodani"));
            insertParameters.put("ico",ProtokolData.get("ico"));
            insertParameters.put("icpe",ProtokolData.get("icpe"));
            insertParameters.put("rc",ProtokolData.get("rc"));
            insertParameters.put("cssz_evidcislo",TextUtils.StringToNull(ProtokolData.get("csszevidcislo").toString()));
            insertParameters.put("xml_ais",ProtokolData.get("xmlais"));
            insertParameters.put("datum_podani",LocalDateTime.now());
            insertParameters.put("frontovat","A");
            // test is true for "t-ws". resolveInvoke can throw here, before executeAndReturnKey,
            // in which case no row is written.
            insertParameters.put("test",!MessageService.resolveInvoke(headers).equals("ws"));

            String xmlDecoded = TextUtils.NulltoString(ProtokolData.get("xmlais"));

            if (xmlDecoded.isEmpty()) {
                insertParameters.put("jmeno","");
                insertParameters.put("prijmeni","");
                insertParameters.put("lekar","");
                insertParameters.put("cinnost","");
            }
            else {
                try {
                    insertParameters.put("jmeno",getNodeValue(xmlDecoded,"Jmeno"));
                    insertParameters.put("prijmeni",getNodeValue(xmlDecoded,"Prijmeni"));
                    // This overrides the rc taken from Pojistenec above. When no RodneCislo is
                    // found in any person element, DatumNarozeni is stored instead.
                    String rc = getNodeValue(xmlDecoded,"RodneCislo");
                    if (rc.isEmpty()) {
                        rc = getNodeValue(xmlDecoded,"DatumNarozeni");
                    }
                    insertParameters.put("rc",rc);
                    insertParameters.put("lekar",XMLElemValue.getXMLNodeValue(xmlDecoded, "KlientInfo", "", "JmenoUzivatele"));

                    insertParameters.put("cinnost",SeznamMapper.TypPodaniCinnost(xmlDecoded, TextUtils.NulltoString(ProtokolData.get("typpodani")).toUpperCase()));
                }
                catch (ParserConfigurationException | IOException | SAXException e) {
                    logger.error(e.getMessage());
                }
            }

            // The generated key links the first Stavy row to the new Protokol row.
            Number generatedId = insertProtokol.executeAndReturnKey(insertParameters);

            // Modifikace stavu
            Map<String,Object> StavData;
            StavData = GetStavData(srcData,generatedId.intValue(),srcStav);
            Stavy stav = new Stavy();
            stav.setId_protokol(generatedId.intValue());
            stav.setId_aisuzivatel(AISUserID);
            stav.setCssz_odpovedid((UUID) TextUtils.StringToNull(StavData.get("csszodpovedid").toString()));
            stav.setCssz_pozadavekid((UUID) TextUtils.StringToNull(StavData.get("csszpozadavekid").toString()));
            stav.setCasova_znacka(LocalDateTime.now());
            stav.setStav(srcStav);

            stavyRepository.insertStavy(stav);
        }
        return cisloRozhodnuti;

    }

    /**
     * Writes nothing when the decision number is empty or when no Protokol row matches it.
     * Otherwise it updates the first matching row with the new state, the current send time and
     * the reply's evidence number, then appends a Stavy row holding the reply XML.
     */
    public void DoAfterPost(String srcData, String srcPodani, String srcStav, String srcCisloRozhodnuti, String AISUserID) throws IOException, SAXException, ParserConfigurationException {

        // Bez cisla rozhodnuti neni co ukladat
        if (TextUtils.isNullOrEmpty(srcCisloRozhodnuti)) {
            return;
        }

        // Priprava dat po odeslani
        Map<String,Object> ProtokolData;

        ProtokolData = GetProtokolData(srcData,srcPodani,srcStav);

        Protokol protokol = new Protokol();
        ProtokolRepository protokolRepository = new ProtokolRepository(dataSource);
        StavyRepository stavyRepository = new StavyRepository(dataSource);
        List<Protokol> protokolList;
        protokolList = protokolRepository.getProtokolByCislodpn(srcCisloRozhodnuti);

        if (protokolList.size() > 0) {
            protokol.setId_protokol(protokolList.get(0).getId_protokol());
            protokol.setCislo_dpn(protokolList.get(0).getCislo_dpn());
            protokol.setStav(srcStav);
            protokol.setTyp_podani(protokolList.get(0).getTyp_podani());
            protokol.setIco(protokolList.get(0).getIco());
            protokol.setIcpe(protokolList.get(0).getIcpe());
            protokol.setRc(protokolList.get(0).getRc());
            protokol.setCssz_evidcislo(protokolList.get(0).getCssz_evidcislo());
            protokol.setXml_ais(protokolList.get(0).getXml_ais());
            protokol.setDatum_odeslani(protokolList.get(0).getDatum_odeslani());
            protokol.setDatum_podani(protokolList.get(0).getDatum_podani());

            // This replaces the value copied from the stored row, so a reply without
            // JednotneEvidencniCislo clears it. A non-empty value that is not UUID text makes
            // UUID.fromString throw IllegalArgumentException before the update runs.
            if (TextUtils.NulltoString(ProtokolData.get("csszevidcislo")).equals("")) {
                protokol.setCssz_evidcislo(null);
            } else {
                protokol.setCssz_evidcislo(UUID.fromString(TextUtils.NulltoString(ProtokolData.get("csszevidcislo"))));
            }

            protokol.setDatum_odeslani(LocalDateTime.now());

            protokolRepository.updateProtokol(protokol);

            // Generovani stavu
            Map<String,Object> StavData;
            StavData = GetStavData(srcData,protokol.getId_protokol(),srcStav);
            Stavy stav = new Stavy();
            stav.setId_protokol(protokol.getId_protokol());
            stav.setId_aisuzivatel(AISUserID);
            // The reply IDs follow the same rule as the evidence number: empty becomes null, and
            // anything else must parse as a UUID.
            if (TextUtils.NulltoString(StavData.get("csszodpovedid")).equals("")) {
                stav.setCssz_odpovedid(null);
            }
            else {
                stav.setCssz_odpovedid(UUID.fromString(TextUtils.NulltoString(StavData.get("csszodpovedid"))));
            }
            if (TextUtils.NulltoString(StavData.get("csszpozadavekid")).equals("")) {
                stav.setCssz_pozadavekid(null);
            } else {
                stav.setCssz_pozadavekid(UUID.fromString(TextUtils.NulltoString(StavData.get("csszpozadavekid"))));
            }
            stav.setCasova_znacka(LocalDateTime.now());
            stav.setStav(srcStav);
            // Unlike the states written in DoBeforePost, this one stores the XML it was given,
            // which MessageService passes as the reply content.
            stav.setXml_cssz(srcData);
            stavyRepository.insertStavy(stav);
        }

    }

    /**
     * Fills the name fields of an existing Protokol row from the given XML. With null or empty XML
     * all five are written as "". Unlike the insert in DoBeforePost, rc has no DatumNarozeni
     * fallback. A failure in the KlientInfo lookup or TypPodaniCinnost keeps the values already
     * read and writes "" for the rest.
     */
    public void UpdateNevyplnene(Integer idProtokol, String typ, String xmlDecoded) {

        ProtokolRepository protokolRepository = new ProtokolRepository(dataSource);

        String jmeno = "";
        String prijmeni = "";
        String lekar = "";
        String cinnost = "";
        String rc = "";

        if (xmlDecoded != null && !xmlDecoded.equals("")) {
            try {
                jmeno = getNodeValue(xmlDecoded,"Jmeno");
                prijmeni = getNodeValue(xmlDecoded,"Prijmeni");
                rc = getNodeValue(xmlDecoded,"RodneCislo");
                lekar = XMLElemValue.getXMLNodeValue(xmlDecoded, "KlientInfo", "", "JmenoUzivatele");

                cinnost = SeznamMapper.TypPodaniCinnost(xmlDecoded, typ.toUpperCase());
            }
            catch (ParserConfigurationException | IOException | SAXException e) {
                logger.error(e.getMessage());
            }
        }

        protokolRepository.updateProtokolNevyplnene(idProtokol, jmeno, prijmeni, rc, lekar, cinnost);
    }

    /**
     * Parents are searched in the order Dite, Pojistenka, OsetrovanaOsoba, Pojistenec, and the
     * first non-empty value wins. For example, when Jmeno is under both Dite and Pojistenec, the
     * Dite value is returned. Parse errors and absent elements both give "".
     */
    public static String getNodeValue(String xmlDecoded,String srcElem) {
        try {
            String value = XMLElemValue.getXMLNodeValue(xmlDecoded, "Dite", "", srcElem);
            if (value.isEmpty()) {
                value = XMLElemValue.getXMLNodeValue(xmlDecoded, "Pojistenka", "", srcElem);
            }
            if (value.isEmpty()) {
                value = XMLElemValue.getXMLNodeValue(xmlDecoded, "OsetrovanaOsoba", "", srcElem);
            }
            if (value.isEmpty()) {
                value = XMLElemValue.getXMLNodeValue(xmlDecoded, "Pojistenec", "", srcElem);
            }
            return value;
        }
        catch (ParserConfigurationException | IOException | SAXException e) {
            return "";
        }
    }
}
