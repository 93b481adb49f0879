package Telbetix.smeui.wfd;

/**
 * Supplies per-place token state to the drawing.
 */
public interface PlaceInfoProvider {

	/**
	 * check whether a Petri Net Place contains at least one token, and
	 * set the graphic feature accordingly (e.g. change place color)
	 * 
	 * @param placeName
	 * @return
	 */
	boolean isTokenPresent(String placeName);
}
