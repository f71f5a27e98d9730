package cz.jalmenex.eneschopenkaserver.army;

import java.nio.file.Path;
import java.nio.file.Paths;

public class SystemHelper {

    /**
     * Koren se slozkou data: rodic slozky, ve ktere lezi war.
     */
    public static Path getRootPath(String warPath) {
        // Example: /srv/app/webapps/eneschopenka.war gives /srv/app. The path needs at least two
        // parent levels.
        return Paths.get(warPath).toAbsolutePath().getParent().getParent();
    }
}
