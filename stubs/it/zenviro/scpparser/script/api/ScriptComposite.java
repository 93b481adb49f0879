// Stand-in for the unavailable it.zenviro.scpparser parser, written from the project's callers
// and the WFA grammar (not from any published source).
package it.zenviro.scpparser.script.api;

import java.util.Collection;

/** A component holding other components. */
public interface ScriptComposite extends ScriptComponent {
	Collection<ScriptComponent> getComponents();

	/** The direct children of the given block or statement type. */
	Collection<ScriptComponent> getComponents(ScriptComponentType type);
}
