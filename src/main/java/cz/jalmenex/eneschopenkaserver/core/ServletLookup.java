/*
 * Maps an AIS URL and type to a JDBC DataSource using the database elements of the core config.
 * init reads every database element into an ordered map keyed by its name attribute.
 * readDatabases, getDataSourceFromURLTYPE and setDataSource all read that map, so init has to run
 * first. DataSources live in a static map shared by every instance and are built once per url and
 * user pair. setDataSource reads the AIS URL and type from request headers through
 * LoginInfoWrapper and delegates to getDataSourceFromURLTYPE.
 */
package cz.jalmenex.eneschopenkaserver.core;

import cz.jalmenex.eneschopenkaserver.repository.LoginInfo;
import cz.jalmenex.eneschopenkaserver.repository.LoginInfoWrapper;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Vyhledani databaze AIS podle elementu database v data/eneschopenka.config. Vytvorene DataSource
 * jsou sdilene a zustavaji platne i po destroy().
 */
public class ServletLookup {

    private static final Logger logger = LoggerFactory.getLogger(ServletLookup.class);

    /**
     * Keyed by url and user joined with '|', not by database name. Two elements with the same url
     * and user therefore share one DataSource, built from whichever element was requested first,
     * including its password.
     */
    private static final Map<String, DataSource> dataSources = new ConcurrentHashMap<>();

    /**
     * Insertion order is kept, so readDatabases and the lookup see elements in config-file order.
     * The map is null before init and after destroy.
     */
    private Map<String, Element> databases;

    public void init() {
        // Each call starts a new map, so calling init again discards the elements read earlier
        // instead of merging with them.
        databases = new LinkedHashMap<>();
        try {
            Document document = ServerCoreConfig.GetCoreConfigDocument();
            // A missing config file leaves the map empty, and readDatabases then reports null.
            if (document == null) {
                return;
            }
            NodeList nodes = document.getElementsByTagName("database");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                // A repeated name replaces the earlier element, but LinkedHashMap keeps the first
                // element's position in the order.
                databases.put(element.getAttribute("name"), element);
            }
        } catch (Exception e) {
            // Errors are only logged and init returns normally. The map keeps whatever was stored
            // before the error, which is nothing if parsing failed.
            logger.error("Chyba při načítání konfigurace databází: {}", e.getMessage());
        }
    }

    public void destroy() {
        // Afterwards readDatabases returns null until init runs again.
        databases = null;
    }

    /**
     * Nazev databaze -> "typ AIS|url AIS"; null, kdyz neni zadna uvedena.
     */
    public Map<String, String> readDatabases() {
        if (databases == null || databases.isEmpty()) {
            return null;
        }
        Map<String, String> result = new LinkedHashMap<>();
        // Each value is aisType and aisUrl joined by '|', the form AisInfoWrapper splits at the
        // first '|'. For example, aisType A and aisUrl B give "A|B".
        databases.forEach((name, element) -> result.put(name, element.getAttribute("aisType") + "|" + element.getAttribute("aisUrl")));
        return result;
    }

    public DataSource getDataSourceFromURLTYPE(String aisUrl, String aisType) throws SQLException {
        // Elements are scanned in config order, and the first whose aisUrl and aisType both match
        // exactly, case-sensitively, wins.
        for (Element element : databases.values()) {
            if (element.getAttribute("aisUrl").equals(aisUrl) && element.getAttribute("aisType").equals(aisType)) {
                String url = element.getAttribute("url");
                String user = element.getAttribute("user");
                String password = element.getAttribute("password");
                // computeIfAbsent builds the DataSource at most once per key even under concurrent
                // calls, and later requests for the same url and user reuse it.
                return dataSources.computeIfAbsent(url + "|" + user, k -> DataSourceBuilder.create().url(url).username(user).password(password).build());
            }
        }
        // When no element matches, the method throws SQLException naming the requested AIS URL and
        // type.
        throw new SQLException(String.format("Databáze pro AIS %s (%s) není v konfiguraci uvedena", aisUrl, aisType));
    }

    /**
     * Databaze podle hlavicek X-CGM-AISURL a X-CGM-AISTYPE pozadavku.
     */
    public DataSource setDataSource(HttpServletRequest httpServletRequest) throws SQLException {
        Map<String, String> headers = new HashMap<>();
        // Header names are upper-cased as map keys, so any casing the client sends gives the same
        // key. getHeader keeps only the first value of each header.
        for (String name : Collections.list(httpServletRequest.getHeaderNames())) {
            headers.put(name.toUpperCase(), httpServletRequest.getHeader(name));
        }
        // The upper-cased map is wrapped as LoginInfo, and its AIS URL and type select the
        // database.
        LoginInfo loginInfo = new LoginInfoWrapper(headers);
        return getDataSourceFromURLTYPE(loginInfo.getAISURL(), loginInfo.getAISTYPE());
    }
}
