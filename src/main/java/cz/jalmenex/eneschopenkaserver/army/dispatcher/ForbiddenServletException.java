/*
 * A ServletException subtype whose only constructor passes its message to the parent.
 */
package cz.jalmenex.eneschopenkaserver.army.dispatcher;

import javax.servlet.ServletException;

public class ForbiddenServletException extends ServletException {

    public ForbiddenServletException(String message) {
        super(message);
    }
}
