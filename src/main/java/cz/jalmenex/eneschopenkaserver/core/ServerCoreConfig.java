package cz.jalmenex.eneschopenkaserver.core;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Nastaveni serveru z data/eneschopenka.config ve slozce nad pracovnim adresarem.
 */
public class ServerCoreConfig {

    /**
     * Nacte konfiguracni soubor; null, kdyz soubor neexistuje.
     */
    public static Document GetCoreConfigDocument() throws IOException, ParserConfigurationException, SAXException {
        // Example: user.dir /opt/app/bin resolves to /opt/app/data/eneschopenka.config. The
        // working directory needs a parent.
        Path path = Paths.get(System.getProperty("user.dir")).getParent().resolve("data").resolve("eneschopenka.config");
        if (!Files.exists(path)) {
            return null;
        }
        // The file is parsed again on every call, so edits apply without a restart.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(path.toFile());
    }

    /**
     * Hodnota atributu value prvniho elementu tag s danym atributem key; "" kdyz chybi soubor,
     * element nebo hodnota.
     */
    public static String GetCoreConfigVariable(String tag, String key) throws IOException, ParserConfigurationException, SAXException {
        Document document = GetCoreConfigDocument();
        if (document == null) {
            return "";
        }
        NodeList nodes = document.getElementsByTagName(tag);
        // The first element with a matching key wins; later duplicates are ignored. getAttribute
        // returns "" for a missing attribute, never null.
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            if (element.getAttribute("key").equals(key)) {
                return element.getAttribute("value");
            }
        }
        return "";
    }
}
