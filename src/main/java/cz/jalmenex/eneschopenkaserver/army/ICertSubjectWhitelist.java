/*
 * Whitelist of certificate CNs; a lookup tells a missing CN apart from a missing whitelist.
 */
package cz.jalmenex.eneschopenkaserver.army;

import java.io.IOException;

public interface ICertSubjectWhitelist {

    enum WhitelistLookupResult { ExistsInWhitelist, MissingInWhitelist, WhitelistNotExists }

    boolean isWhiteListEnabled();

    WhitelistLookupResult existsCnInWhitelist(String requestedCn) throws IOException;
}
