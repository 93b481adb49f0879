// Stand-in for the unavailable it.zenviro.scpparser parser, written from the project's callers
// and the WFA grammar (not from any published source).
package it.zenviro.scpparser.parser.wfa;

import it.zenviro.scpparser.script.api.ScriptComponentType;

/** The statement tags of a WFA script; the token is the constant's name, as written. */
public enum WFAStatementType implements ScriptComponentType {
	VAR, DOC, GRA, TGR, LGR, AGR, TRA, FROM, FR, TO, WHN, OTH, LUO, AZ_EXT, CSG_EXT, DI,
	ASS_FUN, RIA_FUN, PRC_FUN, DIC_FUN, DIS_FUN, CHK, REQ_EXT_P, REQ_EXT_C, RQ_EXT;

	public String getToken() {
		return name();
	}

	/** The type written as this tag, or null when the tag is not a statement tag. */
	public static WFAStatementType fromToken(String tag) {
		for (WFAStatementType t : values()) {
			if (t.getToken().equals(tag)) {
				return t;
			}
		}
		return null;
	}
}
