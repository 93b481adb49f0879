/*
 * Mutable holder for one key's type, parameter and code; NetContext keeps three of them, addressed
 * 1 to 3. Values are stored as given, null included, with no checks.
 */
package Telbetix.smeui.wfd;

public class TelbetixKey {

	private String tipo;
	private String parametro;
	private String codice;

	public TelbetixKey(String tipo, String parametro, String codice) {
		super();
		this.tipo = tipo;
		this.parametro = parametro;
		this.codice = codice;
	}

	public String getTipo() {
		return tipo;
	}

	public String getParametro() {
		return parametro;
	}

	public String getCodice() {
		return codice;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public void setParametro(String parametro) {
		this.parametro = parametro;
	}

	public void setCodice(String codice) {
		this.codice = codice;
	}

}
