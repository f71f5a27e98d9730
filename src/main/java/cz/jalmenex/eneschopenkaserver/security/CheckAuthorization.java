package cz.jalmenex.eneschopenkaserver.security;

import cz.jalmenex.eneschopenkaserver.core.ServerCoreConfig;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;

public class CheckAuthorization {

    private static final Logger logger = LoggerFactory.getLogger(CheckAuthorization.class);

    /**
     * "" kdyz pozadavek muze pokracovat, jinak duvod odmitnuti. Bez klice authorization
     * v konfiguraci projde kazdy pozadavek.
     */
    public static String CheckAuthHeader(HttpHeaders headers) {
        String authorization;
        try {
            authorization = ServerCoreConfig.GetCoreConfigVariable("add", "authorization");
        } catch (Exception e) {
            logger.error("Chyba při načítání konfigurace: {}", e.getMessage());
            return "Nelze načíst konfiguraci serveru";
        }
        if (authorization.isEmpty() || authorization.equals(headers.getFirst(HttpHeaders.AUTHORIZATION))) {
            return "";
        }
        return "Neplatná autorizace požadavku";
    }

    public static String GetAisUserIdHeader(HttpHeaders headers) {
        String userId = headers.getFirst("X-CGM-USERID");
        return Objects.isNull(userId) ? "0" : userId;
    }
}
