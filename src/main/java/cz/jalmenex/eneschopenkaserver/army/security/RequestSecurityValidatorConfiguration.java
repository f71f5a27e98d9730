/*
 * Supplies the whitelist location by resolving the deployed WAR path, turning it into a root
 * directory through SystemHelper and appending data/client-whitelist.txt. The path is recomputed
 * on every call, so it follows whatever the resolver returns at that moment.
 */
package cz.jalmenex.eneschopenkaserver.army.security;

import cz.jalmenex.eneschopenkaserver.army.IRequestSecurityValidatorConfiguration;
import cz.jalmenex.eneschopenkaserver.army.IWarPathResolver;
import cz.jalmenex.eneschopenkaserver.army.SystemHelper;

import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestSecurityValidatorConfiguration implements IRequestSecurityValidatorConfiguration
{
    /**
     * Package-private, so other classes in this package can use the same file name.
     */
    static final String CLIENT_WHITELIST_FILENAME = "client-whitelist.txt";

    private static final Logger log = LoggerFactory.getLogger(RequestSecurityValidatorConfiguration.class);

    IWarPathResolver warPathResolver;

    public RequestSecurityValidatorConfiguration(IWarPathResolver warPathResolver)
    {
        this.warPathResolver = warPathResolver;
    }

    @Override
    public String getWhitelistPath() {
        log.info(String.format("+getWhitelistPath"));
        String warPath = warPathResolver.ResolveWarPath();
        Path rootPath = SystemHelper.getRootPath(warPath);
        Path resultPath = rootPath.resolve("data").resolve(CLIENT_WHITELIST_FILENAME);
        String result = resultPath.toString();
        log.info(String.format("+getWhitelistPath|%s", result));
        return result;
    }
}
