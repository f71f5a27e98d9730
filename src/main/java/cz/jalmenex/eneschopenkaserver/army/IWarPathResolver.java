/*
 * Returns the filesystem path of the running application archive.
 */
package cz.jalmenex.eneschopenkaserver.army;

public interface IWarPathResolver {

    String ResolveWarPath();
}
