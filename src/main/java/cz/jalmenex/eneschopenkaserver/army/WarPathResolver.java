package cz.jalmenex.eneschopenkaserver.army;

import org.springframework.boot.system.ApplicationHome;

/**
 * Cesta k bezicimu waru (pri spusteni ze zdrojaku slozka s tridami).
 */
public class WarPathResolver implements IWarPathResolver {

    @Override
    public String ResolveWarPath() {
        // When run from unpacked classes, this is the classes folder rather than a war file.
        return new ApplicationHome(WarPathResolver.class).getSource().getAbsolutePath();
    }
}
