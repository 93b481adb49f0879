// Stand-in for the unavailable it.zenviro.scpparser parser, written from the project's callers
// and the WFA grammar (not from any published source).
package it.zenviro.scpparser.script.api;

public interface VisitableComponent {
	void accept(ScriptVisitor v);
}
