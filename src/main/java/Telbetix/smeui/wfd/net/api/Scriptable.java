/*
 * Gives access to an item's script component: read the current one, replace it with
 * forceScriptComponent, or build one with generateScriptComponent, along with its production type.
 */
package Telbetix.smeui.wfd.net.api;

import it.zenviro.scpparser.script.api.ProductionType;
import it.zenviro.scpparser.script.api.ScriptComponent;

public interface Scriptable {

    ScriptComponent getScriptComponent();

    void forceScriptComponent(ScriptComponent scriptComponent);

    ScriptComponent generateScriptComponent();

    ProductionType getProductionType();
}
