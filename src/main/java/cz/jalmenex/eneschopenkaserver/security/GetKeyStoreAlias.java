package cz.jalmenex.eneschopenkaserver.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Collections;

public class GetKeyStoreAlias {

    /**
     * Alias klice v PKCS12 souboru.
     */
    public static String getAlias(String path, String password) throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream inputStream = new FileInputStream(path)) {
            keyStore.load(inputStream, password.toCharArray());
        }
        for (String alias : Collections.list(keyStore.aliases())) {
            if (keyStore.isKeyEntry(alias)) {
                return alias;
            }
        }
        throw new GeneralSecurityException("Certifikát " + path + " neobsahuje klíč");
    }
}
