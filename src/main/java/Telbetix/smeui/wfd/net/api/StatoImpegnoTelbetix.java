package Telbetix.smeui.wfd.net.api;

/**
 * Stato di un impegno Telbetix: NetContext lo associa al nome della transizione e la transizione
 * ne ricava il colore (setDescriptor).
 */
public class StatoImpegnoTelbetix {

	private String impegno;

	private String stato;

	private String eseguito;

	/**
	 * Only the commitment is fixed at construction. Stato and eseguito stay null until set.
	 */
	public StatoImpegnoTelbetix(String impegno) {
		this.impegno = impegno;
	}

	public String getImpegno() {
		return impegno;
	}

	public String getStato() {
		return stato;
	}

	public void setStato(String stato) {
		this.stato = stato;
	}

	public String getEseguito() {
		return eseguito;
	}

	public void setEseguito(String eseguito) {
		this.eseguito = eseguito;
	}
}
