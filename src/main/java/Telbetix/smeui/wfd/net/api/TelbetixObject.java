/*
 * Declares getter and setter pairs for three string values kept on an object.
 */
package Telbetix.smeui.wfd.net.api;

public interface TelbetixObject {

    public void setTipoTelbetix(String value);

    public void setParametroTelbetix(String value);

    public void setCodiceTelbetix(String value);

    public String getTipoTelbetix();

    public String getParametroTelbetix();

    public String getCodiceTelbetix();

}
