/*
 * Contract for producing a string-to-string attribute map from the two given strings.
 */
package Telbetix.smeui.wfd;

import java.util.Map;

public interface AttributeMapProvider {
	public Map<String, String> getAttributeMap(String condut, String datasec);
}
