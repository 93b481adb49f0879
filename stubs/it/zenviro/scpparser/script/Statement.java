// Stand-in for the unavailable it.zenviro.scpparser parser, written from the project's callers
// and the WFA grammar (not from any published source).
package it.zenviro.scpparser.script;

import it.zenviro.scpparser.parser.wfa.WFAStatementType;
import it.zenviro.scpparser.script.api.ScriptComponent;
import it.zenviro.scpparser.script.api.ScriptVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** One statement line: a tag and its attributes, in order, with the comment lines before it. */
public class Statement implements ScriptComponent {
	private final WFAStatementType type;
	private final List<Attribute> attributes;
	private final String comment;
	private final int line;

	public Statement(WFAStatementType type, List<Attribute> attributes, String comment, int line) {
		if (type == null) {
			throw new IllegalArgumentException("Tipo di istruzione nullo");
		}
		this.type = type;
		this.attributes = attributes == null ? new ArrayList<>() : new ArrayList<>(attributes);
		this.comment = comment;
		this.line = line;
	}

	public WFAStatementType getType() {
		return type;
	}

	/** The tag as written in the script. */
	public String getTag() {
		return type.getToken();
	}

	public int getLine() {
		return line;
	}

	public String getComment() {
		return comment;
	}

	/** The first attribute with this name, or null. */
	public Attribute getAttribute(String name) {
		for (Attribute a : attributes) {
			if (a.getName().equals(name)) {
				return a;
			}
		}
		return null;
	}

	public Collection<Attribute> getAttributes() {
		return Collections.unmodifiableList(attributes);
	}

	public void accept(ScriptVisitor v) {
		v.visitStatement(this);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(getTag());
		for (Attribute a : attributes) {
			sb.append(' ').append(a);
		}
		return sb.toString();
	}
}
