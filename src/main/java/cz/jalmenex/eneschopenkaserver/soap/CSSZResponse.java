package cz.jalmenex.eneschopenkaserver.soap;

import cz.jalmenex.eneschopenkaserver.utils.XMLElemValue;

/**
 * Odpoved CSSZ: obsah a HTTP kod (0, kdyz odpoved neprisla).
 */
public class CSSZResponse {

    private final String content;
    private final int httpCode;

    public CSSZResponse(String content, int httpCode) {
        this.content = content;
        this.httpCode = httpCode;
    }

    public String getContent() {
        return content;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getVysledekKod() {
        return getAplikacniStatus("VysledekKod");
    }

    public String getChybaSubKod() {
        return getAplikacniStatus("ChybaSubKod");
    }

    // "" kdyz hodnota chybi nebo obsah neni XML
    private String getAplikacniStatus(String element) {
        try {
            return XMLElemValue.getXMLNodeValue(content, "AplikacniStatus", "", element);
        } catch (Exception e) {
            return "";
        }
    }
}
