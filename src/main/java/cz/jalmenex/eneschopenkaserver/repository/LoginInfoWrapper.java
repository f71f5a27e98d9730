/*
 * Implements LoginInfo over a map of request header values keyed by the X-CGM-* names. Each getter
 * looks up its fixed key and returns null when the key is absent. Only getAISURL does more,
 * URL-decoding the value as UTF-8. The map is kept by reference and read on every call, so later
 * changes to it show up in the getters. toString joins all ten values into one pipe-separated line
 * for logging.
 */
package cz.jalmenex.eneschopenkaserver.repository;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class LoginInfoWrapper implements LoginInfo {

    final static String X_CGM_USERID = "X-CGM-USERID";
    final static String X_CGM_COMPNAME = "X-CGM-COMPNAME";
    final static String X_CGM_CLIENTVER = "X-CGM-CLIENTVER";
    final static String X_CGM_G2EXTENDEDINFO = "X-CGM-G2EXTENDEDINFO";
    final static String X_CGM_CON = "X-CGM-CON";
    final static String X_CGM_DBID = "X-CGM-DBID";
    final static String X_CGM_AUTHUSERID = "X-CGM-AUTHUSERID";
    final static String X_CGM_CLIENTID = "X-CGM-CLIENTID";
    final static String X_CGM_AISTYPE = "X-CGM-AISTYPE";
    final static String X_CGM_AISURL = "X-CGM-AISURL";

    /**
     * Lookups use the map's own key matching, so with a case-sensitive map such as HashMap the
     * header names must arrive in exactly this case.
     */
    Map<String, String> loginInfoHeaders;

    /**
     * The map is not checked, so a null map makes every getter throw NullPointerException.
     */
    public LoginInfoWrapper(Map<String, String> loginInfoHeaders) {
        this.loginInfoHeaders = loginInfoHeaders;
    }

    @Override
    public String getUSERID() {
        return this.loginInfoHeaders.getOrDefault(X_CGM_USERID, null);
    }

    @Override
    public String getCOMPNAME() {
        return this.loginInfoHeaders.getOrDefault(X_CGM_COMPNAME, null);
    }

    @Override
    public String getCLIENTVER() {
        return this.loginInfoHeaders.getOrDefault(X_CGM_CLIENTVER, null);
    }

    @Override
    public String getG2EXTENDEDINFO() {
        return this.loginInfoHeaders.getOrDefault(X_CGM_G2EXTENDEDINFO, null);
    }

    @Override
    public String getCON() {
        return this.loginInfoHeaders.getOrDefault(X_CGM_CON, null);
    }

    @Override
    public String getDBID() {
        return this.loginInfoHeaders.getOrDefault(X_CGM_DBID,null);
    }

    @Override
    public String getAUTHUSERID() {
        return this.loginInfoHeaders.getOrDefault(X_CGM_AUTHUSERID, null);
    }

    @Override
    public String getCLIENTID() {
        return this.loginInfoHeaders.getOrDefault(X_CGM_CLIENTID, null);
    }

    @Override
    public String getAISTYPE() {
        return this.loginInfoHeaders.getOrDefault(X_CGM_AISTYPE, null);
    }

    @Override
    public String getAISURL() {
        String result = null;
        String url = this.loginInfoHeaders.getOrDefault(X_CGM_AISURL, null);
        if (url != null) {
            try {
                result = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                result = null;
            }
        }
        return result;
    }

    @Override
    public String toString() {

        // The order here differs from the interface: AISTYPE and the decoded AISURL come first,
        // and CLIENTID comes last. Missing values print as "null", so every output has exactly ten
        // fields.
        return String.format("LoginInfoWrapper|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s",
                this.getAISTYPE(), this.getAISURL(), this.getDBID(), this.getUSERID(), this.getAUTHUSERID(), this.getCOMPNAME(), this.getCLIENTVER(), this.getG2EXTENDEDINFO(), this.getCON(), this.getCLIENTID());
    }
}
