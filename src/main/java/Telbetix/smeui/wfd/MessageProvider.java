package Telbetix.smeui.wfd;

/**
 * Gives message strings looked up by key, filled in with the given parameters.
 */
public interface MessageProvider {

    /**
     * Ritorna il messaggio identificato dalla chiave passata.
     * @param aKey La chiave del messaggio
     * @param parameters I parametri del messaggio
     * @return Ritorna la stringa message identificata con la chiave passata
     */
    String getMessage(String aKey, String[] parameters);
}
