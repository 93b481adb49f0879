// Stand-in for the unavailable it.zenviro.scpparser parser, written from the project's callers
// and the WFA grammar (not from any published source).
package it.zenviro.scpparser.script;

import it.zenviro.scpparser.parser.wfa.WFABlockType;
import it.zenviro.scpparser.script.api.ScriptComponent;
import it.zenviro.scpparser.script.api.ScriptVisitor;

import java.util.ArrayList;
import java.util.List;

/** A whole script: a block of type SCRIPT without heading whose components are the top-level ones. */
public class Script extends Block {

	public Script() {
		super(WFABlockType.SCRIPT);
	}

	/** Every component, depth first; a block is followed by its heading and then its children. */
	public List<ScriptComponent> getAllComponents() {
		List<ScriptComponent> all = new ArrayList<>();
		collect(this, all);
		return all;
	}

	private static void collect(Block block, List<ScriptComponent> all) {
		for (ScriptComponent c : block.getComponents()) {
			all.add(c);
			if (c instanceof Block) {
				all.add(((Block) c).getHeading());
				collect((Block) c, all);
			}
		}
	}

	@Override
	public void accept(ScriptVisitor v) {
		v.visitScript(this);
	}
}
