// Stand-in for the unavailable it.zenviro.scpparser parser, written from the project's callers
// and the WFA grammar (not from any published source).
package it.zenviro.scpparser.script;

import it.zenviro.scpparser.parser.wfa.WFABlockType;
import it.zenviro.scpparser.parser.wfa.WFAStatementType;
import it.zenviro.scpparser.script.api.ScriptComponent;
import it.zenviro.scpparser.script.api.ScriptComponentType;
import it.zenviro.scpparser.script.api.ScriptComposite;
import it.zenviro.scpparser.script.api.ScriptVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** A heading statement and the components that belong to it (the heading is not among them). */
public class Block implements ScriptComposite {
	private final WFABlockType type;
	private final Statement heading;
	private final List<ScriptComponent> components = new ArrayList<>();

	public Block(WFABlockType type, Statement heading) {
		if (type == null || heading == null || heading.getType() != type.getHeading()) {
			throw new IllegalArgumentException("Intestazione non valida per il blocco " + type);
		}
		this.type = type;
		this.heading = heading;
	}

	/** For the Script, which has no heading. */
	Block(WFABlockType type) {
		this.type = type;
		this.heading = null;
	}

	public WFABlockType getType() {
		return type;
	}

	/** The heading statement; null for a Script. */
	public Statement getHeading() {
		return heading;
	}

	/** Appends a child; the parser has already checked that the block accepts it. */
	public void add(ScriptComponent component) {
		components.add(component);
	}

	/** The heading when it is of this type, else the first direct child statement of it, else null. */
	public Statement getStatement(WFAStatementType t) {
		if (heading != null && heading.getType() == t) {
			return heading;
		}
		for (ScriptComponent c : components) {
			if (c instanceof Statement && c.getType() == t) {
				return (Statement) c;
			}
		}
		return null;
	}

	public Collection<ScriptComponent> getComponents() {
		return Collections.unmodifiableList(components);
	}

	public Collection<ScriptComponent> getComponents(ScriptComponentType t) {
		List<ScriptComponent> result = new ArrayList<>();
		for (ScriptComponent c : components) {
			if (c.getType() == t) {
				result.add(c);
			}
		}
		return result;
	}

	public int getLine() {
		return heading == null ? 0 : heading.getLine();
	}

	public String getComment() {
		return heading == null ? null : heading.getComment();
	}

	public void accept(ScriptVisitor v) {
		v.visitBlock(this);
	}
}
