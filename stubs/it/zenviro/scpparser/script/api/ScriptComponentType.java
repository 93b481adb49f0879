// Stand-in for the unavailable it.zenviro.scpparser parser, written from the project's callers
// and the WFA grammar (not from any published source).
package it.zenviro.scpparser.script.api;

/** The kind of a script component; the token is the tag as written in scripts. */
public interface ScriptComponentType {
	String getToken();
}
