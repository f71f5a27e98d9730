/*
 * Collects the user-facing Czech validation and error messages as shared constants; those with a
 * placeholder must be completed with String.format before use.
 */
package cz.jalmenex.eneschopenkaserver.utils;

public class TextConst {

    public static final String POVINNE_IDPROTOKOL = "ID protokolu je povinné";

    public static final String POVINNE_CISLODPN = "Č.DPN je povinné";

    public static final String POVINNE_TYPPODANI = "Typ podání je povinný";

    public static final String POVINNE_ICO = "IČO je povinné";

    public static final String POVINNE_ICPE = "IČPE je povinné";

    public static final String POVINNE_RC = "RČ je povinné";

    public static final String POVINNE_XMLAIS = "XMLAIS je povinné";

    public static final String POVINNE_STAV = "Stav je povinný";

    public static final String POVINNE_NOTIFIKACEID = "NotifikaceId je povinné";

    public static final String POVINNE_XML = "XML je povinné";

    public static final String EXISTUJE_NOTIFIKACEID = "NotifikaceId již existuje";

    /**
     * Its %d accepts only integer types; formatting it with a String argument throws
     * IllegalFormatConversionException.
     */
    public static final String NEEXISTUJE_IDPROTOKOL = "ID protokolu %d nenalezeno";

    /**
     * The %s here and in the next two messages takes the rejected identifier text, e.g. formatting
     * with "abc" shows abc inside the message.
     */
    public static final String NEPLATNE_CSSZODPOVEDID = "ČSSZ odpověď %s není platné UUID";

    public static final String NEPLATNE_CSSZPOZADAVEKID = "ČSSZ požadavek %s není platné UUID";

    public static final String NEPLATNE_CSSZEVIDCISLO = "ČSSZ evid. č. %s není platné UUID";

    public static final String NEPLATNE_DATUM = "Neplatné datum %s";

    public static final String CERT_NENALEZEN = "Serverový SSL certifikát nenalezen";

    public static final String POVINNE_IDZADANKY = "ID žádanky je povinné";

    public static final String POVINNE_PRIJMENI = "Příjmení je povinné";

    public static final String POVINNE_ADRESA = "Adresa je povinná";

    /**
     * Takes the request identifier through %s; leaving out the argument throws
     * MissingFormatArgumentException.
     */
    public static final String ZADANKA_JIZ_EXISTUJE = "Žádanka %s již existuje";
}
