/*
 * Holds a request check's outcome: whether access is allowed and a message. Allowed results built
 * by RequestSecurityValidator carry a null message.
 */
package cz.jalmenex.eneschopenkaserver.army.security;

public class SecurityValidationResult {
    boolean validationResult;
    String errorMessage;

    public SecurityValidationResult(boolean validationResult, String errorMessage) {
        this.validationResult = validationResult;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isValidationResult() {
        return validationResult;
    }
}
