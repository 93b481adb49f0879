// Stand-in for the unavailable it.zenviro.scpparser parser, written from the project's callers
// and the WFA grammar (not from any published source).
package it.zenviro.scpparser.parser;

import it.zenviro.scpparser.script.Script;
import it.zenviro.scpparser.script.api.ProductionType;
import it.zenviro.scpparser.script.api.ScriptComponent;

/** Reads script text into components and writes components back as text. */
public interface Parser {
	/** Parses a whole script; throws ParserException on a syntax or nesting error. */
	Script parseScript(String text);

	/** Parses the part of a script that the production type names. */
	ScriptComponent parseScriptPortion(String text, ProductionType type);

	/** The text of one component: each of its lines ends with "\n". */
	String writeScriptComponent(ScriptComponent c);

	/** The text of a whole script, ending with a line break. */
	String writeScript(Script s);
}
