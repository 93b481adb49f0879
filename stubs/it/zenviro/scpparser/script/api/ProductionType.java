// Stand-in for the unavailable it.zenviro.scpparser parser, written from the project's callers
// and the WFA grammar (not from any published source).
package it.zenviro.scpparser.script.api;

/** A part of the grammar that parseScriptPortion can parse on its own. */
public interface ProductionType {
}
