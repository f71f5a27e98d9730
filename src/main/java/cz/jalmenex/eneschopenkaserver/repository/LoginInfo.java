package cz.jalmenex.eneschopenkaserver.repository;

/*
Informace získané od webového klienta.
 */
public interface LoginInfo {
    /*
        Název počítače
    */
    String getCOMPNAME();
    /*
        Účet uživatele
    */
    String getUSERID();

    /*
        Verze pracovní stanice
    */
    String getCLIENTVER();

    /**
     * Informace o stanici
     */
    java.lang.String getG2EXTENDEDINFO();

    /*
        Connection string (identifikace spojení s asp databázi)
    */
    java.lang.String getCON();

    /*
        ID databáze
    */
    java.lang.String getDBID();

    /*
        Účet uživatel db
    */
    java.lang.String getAUTHUSERID();

    /*
        ID klienta v asp db
     */
    java.lang.String getCLIENTID();

    /*
        Identifikace AISu
     */
    java.lang.String getAISTYPE();

    /*
        url komunikačního rozhraní AISu
     */
    java.lang.String getAISURL();

}
