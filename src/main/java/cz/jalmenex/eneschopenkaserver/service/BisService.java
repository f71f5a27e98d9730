/*
 * Stores and queries BIS notification records in the notifikaceBis table over JDBC, returning
 * either records or a small result map. dejNotifikace turns request filters into a parameterized
 * WHERE clause through buildWhere and maps the matching rows with NotifikaceBisMapper.
 * zalozNotifikace checks the required keys and asks NotifikaceBisRepository whether the
 * notifikaceid/icpe pair already exists. It then decodes the base64 XML and inserts a row in state
 * "N", returning the generated id. upravNotifikace checks its own required keys and hands an
 * assembled NotifikaceBis to the repository for update.
 */
package cz.jalmenex.eneschopenkaserver.service;

import cz.jalmenex.eneschopenkaserver.mapper.NotifikaceBisMapper;
import cz.jalmenex.eneschopenkaserver.model.NotifikaceBis;
import cz.jalmenex.eneschopenkaserver.repository.NotifikaceBisRepository;
import cz.jalmenex.eneschopenkaserver.utils.TextUtils;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.jdbc.object.SqlQuery;
import org.springframework.stereotype.Service;

@Service
public class BisService {

	private static final Logger logger = LoggerFactory.getLogger(BisService.class);

	private final DataSource dataSource;
	private final JdbcTemplate jdbcTemplate;

	/**
	 * dejNotifikace joins these two with a space; the WHERE part from buildWhere brings its own
	 * leading space.
	 */
	private static final String sqlSELECT = "SELECT N.id, N.notifikaceid, N.icpe, N.xml, N.stav" ;	
	private static final String sqlFROM = "FROM notifikaceBis N";
	
	/**
	 * The DataSource is kept for the SqlQuery and the repositories built per call, and a
	 * JdbcTemplate wraps it for SimpleJdbcInsert.
	 */
	public BisService(DataSource dataSource) {
		this.dataSource = dataSource;
		jdbcTemplate = new JdbcTemplate(dataSource);
	}

	// Hodnoty podminek se pridavaji do params, v SQL zustavaji jen zastupne znaky
	private static String buildWhere(Map<String, ?> requestInput, List<Object> params) {
	
		// An empty result means no filter was usable; dejNotifikace then runs no query at all.
		String sqlWhere = "";

		// A filter is used only when the key is present with a non-empty value; each condition adds
		// exactly one placeholder and one value to params, in the same order.
		if ( ! (requestInput.get("notifikaceid") == null) && ! requestInput.get("notifikaceid").toString().isEmpty() ) {
			sqlWhere = "N.notifikaceid = ?";
			params.add(requestInput.get("notifikaceid").toString());
		}

		if ( ! (requestInput.get("icpe") == null) && ! requestInput.get("icpe").toString().isEmpty() ) {
			if ( ! (sqlWhere == "") )
				sqlWhere += " AND ";
			sqlWhere += "N.icpe = ?";
			params.add(requestInput.get("icpe").toString());
		}

		if ( ! (requestInput.get("stav") == null) && ! requestInput.get("stav").toString().isEmpty() ) {
			if ( ! (sqlWhere == "") )
				sqlWhere += " AND ";
			sqlWhere += "N.stav = ?";
			// stav is upper-cased, so "n" matches "N", the form both zalozNotifikace and
			// upravNotifikace write.
			params.add(requestInput.get("stav").toString().toUpperCase());
		}

		// Example: notifikaceid "5" and stav "n" give " WHERE N.notifikaceid = ? AND N.stav = ?"
		// with params ["5", "N"].
		if ( ! sqlWhere.isEmpty() )
			sqlWhere = " WHERE " + sqlWhere;

		return sqlWhere;
	}

	public List<NotifikaceBis> dejNotifikace(Map<String, ?> requestInput) {
		
		List<Object> params = new ArrayList<>();
		String sqlWHERE = BisService.buildWhere(requestInput, params);
		// With no filter the result is null, not an empty list, so the whole table is never read;
		// callers must handle null.
		if ( sqlWHERE.isEmpty() )
			return null;
	
		String sql = sqlSELECT + " " + sqlFROM + sqlWHERE;

		// The anonymous SqlQuery subclass supplies the mapper that turns each row into a
		// NotifikaceBis.
		SqlQuery<NotifikaceBis> query = new SqlQuery<NotifikaceBis>() {
			protected RowMapper<NotifikaceBis> newRowMapper(Object[] objects, Map<?, ?> map) {
				return new NotifikaceBisMapper();
			}
		};
		query.setDataSource(dataSource);
		query.setSql(sql);
		// One VARCHAR parameter is declared per collected value, so the declared parameters match
		// the placeholders in count and order.
		for (int i = 0; i < params.size(); i++)
			query.declareParameter(new SqlParameter(Types.VARCHAR));

		return query.execute(params.toArray());
	}
	
	/**
	 * Returns {"id": generated key} on success, or {"error": collected messages} with nothing
	 * inserted.
	 */
	public Map<String, String> zalozNotifikace(Map<String, ?> requestInput) {

		String errString = "";
		Map<String, String> resultMap = new HashMap<>();

		SimpleJdbcInsert insertNotifikace = new SimpleJdbcInsert(jdbcTemplate)
			.withTableName("NotifikaceBis")
			.usingGeneratedKeyColumns("id");

		// Only presence is checked, so an empty string still passes these checks.
		if (requestInput.get("notifikaceid") == null)
			errString = TextUtils.appendText(errString, "NotifikaceId je povinn\u00e9");
		if (requestInput.get("icpe") == null)
			errString = TextUtils.appendText(errString, "I\u010cPE je povinn\u00e9");
		if (requestInput.get("xml") == null)
			errString = TextUtils.appendText(errString, "XML je povinn\u00e9");
		
		// The duplicate lookup runs only after the required checks pass, because it calls toString
		// on both keys.
		if ( errString.equals("") ) {
			NotifikaceBisRepository notifikaceBisRepository = new NotifikaceBisRepository(dataSource);
			// Any non-null result from the repository for this notifikaceid/icpe pair counts as an
			// existing record and blocks the insert.
			if (Objects.nonNull(notifikaceBisRepository.getSQLNotifikaceBisExist(requestInput.get("notifikaceid").toString(), requestInput.get("icpe").toString())))
				errString = TextUtils.appendText(errString, "NotifikaceId ji\u017e existuje");
		}
		
		if ( errString.equals("") ) {
			Map<String, Object> insertParameters = new HashMap<>();
			insertParameters.put("notifikaceid", requestInput.get("notifikaceid"));
			insertParameters.put("icpe", requestInput.get("icpe"));

			// xml arrives base64-encoded; an empty decode result is stored as SQL NULL instead of
			// an empty string.
			String xmlDecoded = TextUtils.base64Decode(TextUtils.NulltoString(requestInput.get("xml")));
			if (xmlDecoded.equals(""))
				xmlDecoded = null;

			insertParameters.put("xml", xmlDecoded);
			// New records always start in state "N".
			insertParameters.put("stav", "N");
			
			Number generatedId = insertNotifikace.executeAndReturnKey(insertParameters);
			resultMap.put("id", generatedId.toString());
		} else {
			resultMap.put("error", errString);
			logger.info(String.format("ERROR: %s", errString));
		}
		
		return resultMap;
	}

	/**
	 * Returns an empty map on success and only an "error" entry on failure; stav is upper-cased
	 * before the update.
	 */
	public Map<String, String> upravNotifikace(Map<String, ?> requestInput) {

		String errString = "";
		Map<String, String> resultMap = new HashMap<>();

		if (requestInput.get("notifikaceid") == null)
			errString = TextUtils.appendText(errString, "NotifikaceId je povinn\u00e9");
		if (requestInput.get("icpe") == null)
			errString = TextUtils.appendText(errString, "I\u010cPE je povinn\u00e9");
		if (requestInput.get("stav") == null)
			errString = TextUtils.appendText(errString, "Stav je povinn\u00fd");

		if ( errString.equals("") ) {
			NotifikaceBisRepository notifikaceBisRepository = new NotifikaceBisRepository(dataSource);
			NotifikaceBis notifikaceBis = new NotifikaceBis();
			notifikaceBis.setNotifikaceid(requestInput.get("notifikaceid").toString());
			notifikaceBis.setIcpe(requestInput.get("icpe").toString());
			notifikaceBis.setStav(requestInput.get("stav").toString().toUpperCase());
	
			// Unlike on insert, xml is optional here: a missing value becomes "" and then null.
			String xmlDecoded = TextUtils.base64Decode(TextUtils.NulltoString(requestInput.get("xml")));
			if (xmlDecoded.equals(""))
				xmlDecoded = null;
			notifikaceBis.setXml(xmlDecoded);
	
			notifikaceBisRepository.updateNotifikace(notifikaceBis);
		} else {
			resultMap.put("error", errString);
			logger.info(String.format("ERROR: %s", errString));
		}

		return resultMap;
	}

}
