// Stand-in for the unavailable it.zenviro.scpparser parser, written from the project's callers
// and the WFA grammar (not from any published source).
package it.zenviro.scpparser.parser.wfa;

import it.zenviro.scpparser.script.api.ProductionType;

/** What parseScriptPortion can parse: a whole script, one TRA block, or LUO statements. */
public enum WFAProductionType implements ProductionType {
	SCRIPT, TRA, LUO
}
