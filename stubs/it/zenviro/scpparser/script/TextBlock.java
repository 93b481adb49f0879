// Stand-in for the unavailable it.zenviro.scpparser parser, written from the project's callers
// and the WFA grammar (not from any published source).
package it.zenviro.scpparser.script;

import it.zenviro.scpparser.script.api.ScriptComponent;
import it.zenviro.scpparser.script.api.ScriptComponentType;
import it.zenviro.scpparser.script.api.ScriptVisitor;

/** A free text line: a line that is neither blank, a comment nor a statement. */
public class TextBlock implements ScriptComponent {
	/** The type of every text line. */
	public static final ScriptComponentType TYPE = () -> "TEXT";

	private final String text;
	private final int line;

	public TextBlock(String text, int line) {
		this.text = text;
		this.line = line;
	}

	/** The line without its leading spaces. */
	public String getText() {
		return text;
	}

	public ScriptComponentType getType() {
		return TYPE;
	}

	public int getLine() {
		return line;
	}

	public String getComment() {
		return null;
	}

	public void accept(ScriptVisitor v) {
		v.visitTextBlock(this);
	}

	@Override
	public String toString() {
		return text;
	}
}
