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
    String getG2EXTENDEDINFO();

    /*
        Connection string (identifikace spojení s asp databázi)
    */
    String getCON();

    /*
        ID databáze
    */
    String getDBID();

    /*
        Účet uživatel db
    */
    String getAUTHUSERID();

    /*
        ID klienta v asp db
     */
    String getCLIENTID();

    /*
        Identifikace AISu
     */
    String getAISTYPE();

    /*
        url komunikačního rozhraní AISu
     */
    String getAISURL();

}
