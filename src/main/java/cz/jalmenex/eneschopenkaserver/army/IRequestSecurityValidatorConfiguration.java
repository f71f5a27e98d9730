/*
 * Supplies the whitelist path used by request security validation.
 */
package cz.jalmenex.eneschopenkaserver.army;

public interface IRequestSecurityValidatorConfiguration {

    String getWhitelistPath();
}
