package cz.jalmenex.eneschopenkaserver.utils;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLElemValue {

    /**
     * Text prvniho elementu element uvnitr prvniho elementu parent, oba podle lokalniho jmena
     * (namespace "" = libovolny); "" kdyz nektery chybi.
     */
    public static String getXMLNodeValue(String xml, String parent, String namespace, String element) throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        String ns = namespace.isEmpty() ? "*" : namespace;
        NodeList parents = document.getElementsByTagNameNS(ns, parent);
        if (parents.getLength() == 0) {
            return "";
        }
        NodeList elements = ((Element) parents.item(0)).getElementsByTagNameNS(ns, element);
        if (elements.getLength() == 0) {
            return "";
        }
        return elements.item(0).getTextContent().trim();
    }
}
