// Stand-in for the unavailable it.zenviro.scpparser parser, written from the project's callers
// and the WFA grammar (not from any published source).
package it.zenviro.scpparser.script.api;

/** A statement, a block or a free text line of a script. */
public interface ScriptComponent extends VisitableComponent {
	ScriptComponentType getType();

	/** 1-based line in the parsed text; 0 for a component not read from text. */
	int getLine();

	/** The comment lines before the statement joined with "\n", or null. */
	String getComment();
}
