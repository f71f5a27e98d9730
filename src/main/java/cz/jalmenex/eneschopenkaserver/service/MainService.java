/*
 * Manages submission protocols (Protokol), their state history (Stavy) and zadanka records over
 * JDBC. zalozProtokol validates a request, fills insert columns partly from the decoded base64 AIS
 * XML, inserts the protocol and records its initial state "S" through zalozStav. zmenStav and
 * vlozOdpoved add further state records to an existing protocol, and zablokujPodani reaches
 * zmenStav. Repositories are created per call from the shared DataSource. Public methods report
 * through string maps holding either result keys or an "error" message.
 */
package cz.jalmenex.eneschopenkaserver.service;

import cz.jalmenex.eneschopenkaserver.mapper.SeznamMapper;
import cz.jalmenex.eneschopenkaserver.model.Protokol;
import cz.jalmenex.eneschopenkaserver.model.Stavy;
import cz.jalmenex.eneschopenkaserver.model.Zadanka;
import cz.jalmenex.eneschopenkaserver.repository.ProtokolRepository;
import cz.jalmenex.eneschopenkaserver.repository.StavyRepository;
import cz.jalmenex.eneschopenkaserver.repository.ZadankaRepository;
import cz.jalmenex.eneschopenkaserver.utils.TextUtils;
import cz.jalmenex.eneschopenkaserver.utils.XMLElemValue;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.sql.DataSource;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Service;
import org.xml.sax.SAXException;

@Service
public class MainService {
	
	private static final Logger logger = LoggerFactory.getLogger(MainService.class);

	private final DataSource dataSource;
	private final JdbcTemplate jdbcTemplate;

	public MainService(DataSource dataSource) {
		this.dataSource = dataSource;
		jdbcTemplate = new JdbcTemplate(dataSource);
	}
	
	/**
	 * Returns {"idprotokol": generated id} or {"error": messages}; the headers only decide the
	 * test flag.
	 */
	public Map<String, String> zalozProtokol(Map<String, ?> requestInput, HttpHeaders headers) {

		String errString = "";
		Map<String, String> resultMap = new HashMap<>();
		
		SimpleJdbcInsert insertProtokol = new SimpleJdbcInsert(jdbcTemplate)
			.withTableName("Protokol")
			.usingGeneratedKeyColumns("id_protokol");

		if (requestInput.get("typpodani") == null)
			errString = TextUtils.appendText(errString, "Typ pod\u00e1n\u00ed je povinn\u00fd");

		if (requestInput.get("ico") == null)
			errString = TextUtils.appendText(errString, "I\u010cO je povinn\u00e9");

		if (requestInput.get("icpe") == null)
			errString = TextUtils.appendText(errString, "I\u010cPE je povinn\u00e9");

		// Without idzadanky both rc and cislodpn are required; with it both may be missing and
		// idzadanky stands in for the DPN number.
		if (requestInput.get("idzadanky") == null) {
			if (requestInput.get("rc") == null)
				errString = TextUtils.appendText(errString, "R\u010c je povinn\u00e9");
			if (requestInput.get("cislodpn") == null)
				errString = TextUtils.appendText(errString, "\u010c.DPN je povinn\u00e9");
		}

		if (requestInput.get("xmlais") == null)
			errString = TextUtils.appendText(errString, "XMLAIS je povinn\u00e9");

		if (errString.isEmpty()) {
			Map<String, Object> insertParameters = new HashMap<>();
			// Example: cislodpn absent and idzadanky "Z1" store cislo_dpn = "Z1".
			insertParameters.put("cislo_dpn", requestInput.get("cislodpn") == null ? requestInput.get("idzadanky") : requestInput.get("cislodpn"));

			String typpodani = TextUtils.NulltoString(requestInput.get("typpodani")).toUpperCase();
			if (typpodani.isEmpty())
				typpodani = null;

			insertParameters.put("typ_podani", typpodani);
			insertParameters.put("ico", requestInput.get("ico"));
			insertParameters.put("icpe", requestInput.get("icpe"));

			// The birth number goes through RCBezLom first; an empty result is stored as NULL.
			String rcBezLom = TextUtils.RCBezLom(TextUtils.NulltoString(requestInput.get("rc")));
			if (rcBezLom.isEmpty())
				rcBezLom = null;

			insertParameters.put("rc", rcBezLom);
			insertParameters.put("cssz_evidcislo", requestInput.get("csszevidcislo"));
			insertParameters.put("jmeno", requestInput.get("jmeno"));
			insertParameters.put("prijmeni", requestInput.get("prijmeni"));
			insertParameters.put("lekar", requestInput.get("lekar"));

			String xmlDecoded = TextUtils.base64Decode(TextUtils.NulltoString(requestInput.get("xmlais")));
			// With no XML the request's rc, jmeno, prijmeni and lekar stay as sent; otherwise the
			// values read from the XML replace them.
			if (xmlDecoded.isEmpty())
				xmlDecoded = null;
			else
				try {
					String jmeno = ModifyData.getNodeValue(xmlDecoded, "Jmeno");
					String prijmeni = ModifyData.getNodeValue(xmlDecoded, "Prijmeni");

					String rc = ModifyData.getNodeValue(xmlDecoded, "RodneCislo");
					// DatumNarozeni is the fallback when RodneCislo is empty; rc replaces the
					// request value only if non-empty, while jmeno and prijmeni replace theirs
					// unconditionally.
					if ( rc.isEmpty() )
						rc = ModifyData.getNodeValue(xmlDecoded, "DatumNarozeni");

					if ( ! rc.isEmpty() )
						insertParameters.put("rc", rc);
					insertParameters.put("jmeno", jmeno);
					insertParameters.put("prijmeni", prijmeni);
					insertParameters.put("lekar", XMLElemValue.getXMLNodeValue(xmlDecoded, "KlientInfo", "", "JmenoUzivatele"));
					insertParameters.put("cinnost", SeznamMapper.TypPodaniCinnost(xmlDecoded, TextUtils.NulltoString(requestInput.get("typpodani")).toUpperCase()));
				} catch (ParserConfigurationException | IOException | SAXException e) {
					logger.error(e.getMessage());
				}

			insertParameters.put("xml_ais", xmlDecoded);
			insertParameters.put("datum_podani", LocalDateTime.now());
			insertParameters.put("frontovat", requestInput.get("frontovat"));
			// test is true for every invoke source resolved from the headers other than "ws".
			insertParameters.put("test", !MessageService.resolveInvoke(headers).equals("ws"));

			Number generatedId = insertProtokol.executeAndReturnKey(insertParameters);
			
			String idAisuzivatel = TextUtils.NulltoString(requestInput.get("idaisuzivatel"));
			// The initial state "S" is written right after the insert, keyed by the new id, with
			// no XML or CSSZ ids.
			zalozStav(generatedId, idAisuzivatel, null, "S", null, null);

			resultMap.put("idprotokol", generatedId.toString());
		} else {
			resultMap.put("error", errString);
			logger.error("zalozProtokol: " + errString);
		}

		return resultMap;
	}

	/**
	 * Builds one Stavy record and inserts it; an empty idAisuzivatel is stored as "0", and
	 * idProtokol must be non-null for intValue.
	 */
	private void zalozStav(Number idProtokol, String idAisuzivatel, String xmlDecoded, String status, UUID csszodpovedid, UUID csszpozadavekid) {
	
		String idUziv;
		if ( idAisuzivatel.isEmpty() )
			idUziv = "0";
		else
			idUziv = idAisuzivatel;

		Stavy stav = new Stavy( idProtokol.intValue(), idUziv, xmlDecoded, status, csszodpovedid, csszpozadavekid);

		StavyRepository stavyRepository = new StavyRepository(dataSource);
		stavyRepository.insertStavy(stav);
    }

	/**
	 * Appends a state record that copies the user, timestamp, CSSZ ids and XML from the latest
	 * record and changes only stav; returns false when the protocol has no state records.
	 */
	public Boolean zmenStav(Integer id_protokol, String stav, boolean overStav) {

		Stavy stavy = new Stavy();
		
		StavyRepository stavyRepository = new StavyRepository(dataSource);
		List<Stavy> posledniZaznam = stavyRepository.getStavyLastOneByTime(id_protokol);

		if (!posledniZaznam.isEmpty()) {
			stavy.setId_protokol(posledniZaznam.get(0).getId_protokol());
			stavy.setId_aisuzivatel(posledniZaznam.get(0).getId_aisuzivatel());
			stavy.setStav(stav);
			// The timestamp is carried over from the latest record, not set anew here.
			stavy.setCasova_znacka(posledniZaznam.get(0).getCasova_znacka());
			stavy.setCssz_pozadavekid(posledniZaznam.get(0).getCssz_pozadavekid());
			stavy.setCssz_odpovedid(posledniZaznam.get(0).getCssz_odpovedid());
			stavy.setXml_cssz(posledniZaznam.get(0).getXml_cssz());
			// With overStav set, a protocol whose latest state is "O" or "B" keeps it (no new
			// record), yet true is still returned.
			if ( overStav && ("O".equals(posledniZaznam.get(0).getStav()) || "B".equals(posledniZaznam.get(0).getStav())) )
				return true;
			else
				stavyRepository.insertStavy(stavy);
			return true;
		}
		return false;
	}

	/**
	 * Requires an id of at least 1 and a non-empty stav; overStav is false here, so a found
	 * protocol always gets the new state.
	 */
	public Map<String, String> zablokujPodani(Map<String, ?> requestInput) {

		Integer idProtokol = TextUtils.NulltoInteger(requestInput.get("idprotokol"));
		String stav = TextUtils.NulltoString(requestInput.get("stav")).toUpperCase();

		String errString = "";
		Map<String, String> resultMap = new HashMap<>();

		if (idProtokol < 1)
			errString = TextUtils.appendText(errString, "ID protokolu je povinn\u00e9");
		if (stav.isEmpty())
			errString = TextUtils.appendText(errString, "Stav je povinn\u00fd");

		if ( errString.isEmpty() ) {
			// A false result means no state record exists for the id and is reported as "not
			// found".
			Boolean zmenaOK = zmenStav(idProtokol, stav, false);
			if ( ! zmenaOK )
				errString = TextUtils.appendText(errString, String.format("ID protokolu %d nenalezeno", idProtokol));
		}

		if ( ! errString.isEmpty() ) {
			resultMap.put("error", errString);
			logger.error("zablokujPodani: " + errString);
		}

		return resultMap;
	}

	/**
	 * Validates three optional UUID strings, updates the protocol's CSSZ evidence number and then
	 * records a state with the given status, the decoded CSSZ XML and the CSSZ ids.
	 */
	public Map<String, String> vlozOdpoved(Map<String, ?> requestInput, String status) {

		String errString = "";
		Map<String, String> resultMap = new HashMap<>();

		String xmlDecoded = TextUtils.base64Decode(TextUtils.NulltoString(requestInput.get("xmlcssz")));
		String idAisuzivatel = TextUtils.NulltoString(requestInput.get("idaisuzivatel"));
		Integer idProtokol = TextUtils.NulltoInteger(requestInput.get("idprotokol"));
		String csszEvidcislo = TextUtils.NulltoString(requestInput.get("csszevidcislo"));
		if ( ! csszEvidcislo.isEmpty() )
			try {
				UUID.fromString(csszEvidcislo);
			} catch (IllegalArgumentException ex) { 
				// Each failed UUID check overwrites errString, so when evidcislo and odpovedid are
				// both invalid only the odpovedid message is returned.
				errString = String.format("\u010cSSZ evid. \u010d. %s nen\u00ed platn\u00e9 UUID", csszEvidcislo); 
			};
		String csszOdpovedId = TextUtils.NulltoString(requestInput.get("csszodpovedid"));
		if ( ! csszOdpovedId.isEmpty() )
			try {
				UUID.fromString(csszOdpovedId);
			} catch (IllegalArgumentException ex) { 
				errString = String.format("\u010cSSZ odpov\u011b\u010f %s nen\u00ed platn\u00e9 UUID", csszOdpovedId); 
			};
		String csszPozadavekId = TextUtils.NulltoString(requestInput.get("csszpozadavekid"));
		if ( ! csszPozadavekId.isEmpty() )
			try {
				UUID.fromString(csszPozadavekId);
			} catch (IllegalArgumentException ex) { 
				errString = String.format("\u010cSSZ po\u017eadavek %s nen\u00ed platn\u00e9 UUID", csszPozadavekId); 
			};

		// Returning here ensures the UUID.fromString calls below only see strings already parsed
		// successfully.
		if ( ! errString.isEmpty() ) {
			resultMap.put("error", errString);
			logger.error("vlozOdpoved: " + errString);
			return resultMap;
		}

		// The protocol is rebuilt field by field from the loaded record, so updateProtokol writes
		// existing values back and only cssz_evidcislo changes, and only when supplied.
		Protokol protokol = new Protokol();

		ProtokolRepository protokolRepository = new ProtokolRepository(dataSource);
		List<Protokol> protokolList = protokolRepository.getProtokolById(idProtokol);

		if (! protokolList.isEmpty()) {
			protokol.setId_protokol(protokolList.get(0).getId_protokol());
			protokol.setCislo_dpn(protokolList.get(0).getCislo_dpn());
			protokol.setStav(protokolList.get(0).getStav());
			protokol.setTyp_podani(protokolList.get(0).getTyp_podani());
			protokol.setIco(protokolList.get(0).getIco());
			protokol.setIcpe(protokolList.get(0).getIcpe());
			protokol.setRc(protokolList.get(0).getRc());
			protokol.setCssz_evidcislo(protokolList.get(0).getCssz_evidcislo());
			protokol.setXml_ais(protokolList.get(0).getXml_ais());
			protokol.setDatum_odeslani(protokolList.get(0).getDatum_odeslani());
			protokol.setDatum_podani(protokolList.get(0).getDatum_podani());

			if ( ! csszEvidcislo.isEmpty() )
				protokol.setCssz_evidcislo(UUID.fromString(csszEvidcislo));
			protokolRepository.updateProtokol(protokol);

			UUID csszOdpovedIdUuid = csszOdpovedId.isEmpty() ? null : UUID.fromString(csszOdpovedId);
			UUID csszPozadavekIdUuid = csszPozadavekId.isEmpty() ? null : UUID.fromString(csszPozadavekId);
			zalozStav(idProtokol, idAisuzivatel, xmlDecoded, status, csszOdpovedIdUuid, csszPozadavekIdUuid);
		} else {
			// A positive id with no record is reported as not found; any other value is reported
			// as a missing id.
			if ( idProtokol > 0 ) {
				errString = String.format("ID protokolu %d nenalezeno", idProtokol);
				resultMap.put("error", errString);
			} else {
				errString = "ID protokolu je povinn\u00e9";
				resultMap.put("error", errString);
			}
			if (! errString.isEmpty())
				logger.error("vlozOdpoved: " + errString);
		}

		return resultMap;
	}

    public Map<String, String> pocetNeodeslanych() {

        Map<String, String> resultMap = new HashMap<>();
		
        ProtokolRepository protokolRepository = new ProtokolRepository(dataSource);
		// The count is converted to a string so all result values stay strings.
		resultMap.put("pocetneodeslanych", protokolRepository.getPocetNeodeslanych().toString() );

        return resultMap;
    }
    public Map<String, String> pocetZablokovanych() {

        Map<String, String> resultMap = new HashMap<>();
		
        ProtokolRepository protokolRepository = new ProtokolRepository(dataSource);
		resultMap.put("pocetzablokovanych", protokolRepository.getPocetZablokovanych().toString() );

        return resultMap;
    }
    public Map<String, String> posledniOdeslani() {

        Map<String, String> resultMap = new HashMap<>();
		
        ProtokolRepository protokolRepository = new ProtokolRepository(dataSource);
		String posledniOdeslani = protokolRepository.getPosledniOdeslani();
		// With no recorded sending the value is an empty string instead of null.
		resultMap.put("posledniodeslani", Objects.isNull(posledniOdeslani)  ? "" : posledniOdeslani);

        return resultMap;
    }
	
	public Integer checkIfSchemaExists() {
		
        // Counts schemata named eneschopenka in information_schema; 0 means the schema is absent.
        String SQLCheckIfSchemaExists = "SELECT COUNT(*) schema_name FROM information_schema.schemata WHERE schema_name = 'eneschopenka'";
		return jdbcTemplate.queryForObject(SQLCheckIfSchemaExists, Integer.class);
	}

	/**
	 * Creates or updates a zadanka keyed by idzadanky; idzadanky, prijmeni and at least one of the
	 * two addresses are required.
	 */
	public Map<String, String> zalozZadanku(Zadanka zadanka) {

		String errString = "";
		Map<String, String> resultMap = new HashMap<>();
		
		if (zadanka.getIdzadanky() == null)
			errString = TextUtils.appendText(errString, "ID \u017e\u00e1danky je povinn\u00e9");
		if (zadanka.getPrijmeni() == null)
			errString = TextUtils.appendText(errString, "P\u0159\u00edjmen\u00ed je povinn\u00e9");
		if (zadanka.getAdresaBydliste() == null && zadanka.getAdresaDoruceni() == null)
			errString = TextUtils.appendText(errString, "Adresa je povinn\u00e1");

		if ( errString.isEmpty() ) {
			ZadankaRepository zadankaRepository = new ZadankaRepository(dataSource);
			String checkIfZadankaExists = "SELECT iddoruceni, idbydliste FROM eneschopenka.zadanka WHERE idzadanky = ?";
			List<Zadanka> existing = jdbcTemplate.query(checkIfZadankaExists, new Object[] { zadanka.getIdzadanky() }, new BeanPropertyRowMapper<>(Zadanka.class));
			// When a row already exists, its iddoruceni and idbydliste are copied onto the
			// incoming object so the update keeps the existing address ids.
			if (existing.isEmpty())
				zadankaRepository.zalozZadanku(zadanka);
			else {
				zadanka.setIddoruceni(existing.get(0).getIddoruceni());
				zadanka.setIdbydliste(existing.get(0).getIdbydliste());
				zadankaRepository.upravZadanku(zadanka);
			}
		} else {
			resultMap.put("error", errString);
			logger.error("zalozZadanku: " + errString);
		}

		return resultMap;
	}
	
}
