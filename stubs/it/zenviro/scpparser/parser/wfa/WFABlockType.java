// Stand-in for the unavailable it.zenviro.scpparser parser, written from the project's callers
// and the WFA grammar (not from any published source).
package it.zenviro.scpparser.parser.wfa;

import it.zenviro.scpparser.script.api.ScriptComponentType;

/** The blocks of a WFA script, each with its heading statement type (none for SCRIPT). */
public enum WFABlockType implements ScriptComponentType {
	SCRIPT(null),
	VAR(WFAStatementType.VAR),
	DOC(WFAStatementType.DOC),
	AZ_EXT(WFAStatementType.AZ_EXT),
	CSG_EXT(WFAStatementType.CSG_EXT),
	GRA(WFAStatementType.GRA),
	TRA(WFAStatementType.TRA),
	FROM(WFAStatementType.FROM),
	FR(WFAStatementType.FR),
	TO(WFAStatementType.TO),
	WHEN(WFAStatementType.WHN),
	OTH(WFAStatementType.OTH);

	private final WFAStatementType heading;

	WFABlockType(WFAStatementType heading) {
		this.heading = heading;
	}

	public WFAStatementType getHeading() {
		return heading;
	}

	/** The heading tag (WHN for WHEN); SCRIPT for the script. */
	public String getToken() {
		return heading == null ? name() : heading.getToken();
	}

	/** The block that a statement of this type opens, or null when it opens none. */
	public static WFABlockType forHeading(WFAStatementType type) {
		for (WFABlockType b : values()) {
			if (type != null && b.heading == type) {
				return b;
			}
		}
		return null;
	}
}
