// Stand-in for the unavailable it.zenviro.scpparser parser, written from the project's callers
// and the WFA grammar (not from any published source).
package it.zenviro.scpparser.script.api;

import it.zenviro.scpparser.script.Block;
import it.zenviro.scpparser.script.Script;
import it.zenviro.scpparser.script.Statement;
import it.zenviro.scpparser.script.TextBlock;

/** Visitor of script components; each component calls the method of its own kind and no more. */
public interface ScriptVisitor {
	void visitScript(Script s);

	void visitBlock(Block b);

	void visitStatement(Statement s);

	void visitTextBlock(TextBlock t);
}
