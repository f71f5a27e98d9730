/*
 * Splits one type-and-URL entry at the first '|', so "A|B|C" gives type A and URL "B|C". A value
 * without any '|' makes substring throw StringIndexOutOfBoundsException.
 */
package cz.jalmenex.eneschopenkaserver.core;

/**
 * Jedna polozka ServletLookup.readDatabases(): "typ AIS|url AIS".
 */
public class AisInfoWrapper {

    private final String aisType;
    private final String aisUrl;

    public AisInfoWrapper(String value) {
        int separator = value.indexOf('|');
        this.aisType = value.substring(0, separator);
        this.aisUrl = value.substring(separator + 1);
    }

    public String getAisUrl() {
        return aisUrl;
    }

    public String getAisType() {
        return aisType;
    }
}
