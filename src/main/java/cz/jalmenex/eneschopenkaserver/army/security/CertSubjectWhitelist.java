/*
 * Decides whether a certificate common name is allowed by reading a UTF-8 text file that holds one
 * name per line. The file's mere existence switches the check on, and every lookup rereads the
 * file, so edits take effect without building a new object.
 */
package cz.jalmenex.eneschopenkaserver.army.security;

import cz.jalmenex.eneschopenkaserver.army.ICertSubjectWhitelist;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertSubjectWhitelist implements ICertSubjectWhitelist {

    private final Logger logger = LoggerFactory.getLogger(CertSubjectWhitelist.class);

    Path whitelistPath;

    public CertSubjectWhitelist(Path whitelistPath) {
        this.whitelistPath = whitelistPath;
    }

    @Override
    public boolean isWhiteListEnabled() {
        return Files.exists(whitelistPath);
    }

    @Override
    public WhitelistLookupResult existsCnInWhitelist(String requestedCn) throws IOException {
        WhitelistLookupResult result;
        if (isWhiteListEnabled()) {
            result = WhitelistLookupResult.MissingInWhitelist;
            // Throws IOException if the file disappears after the existence check or is not valid
            // UTF-8.
            List<String> lines = Files.readAllLines(whitelistPath, StandardCharsets.UTF_8);
            for (String line : lines) {
                if (line != null) {
                    if (line.length() > 0) {
                        if (line.equals(requestedCn)) {
                            result = WhitelistLookupResult.ExistsInWhitelist;
                            break;
                        }
                    }
                }
            }
        }
        else {
            result = WhitelistLookupResult.WhitelistNotExists;
        }
        return result;
    }
}
