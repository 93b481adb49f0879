// Stand-in for the unavailable it.zenviro.scpparser parser, written from the project's callers
// and the WFA grammar (not from any published source).
package it.zenviro.scpparser.parser;

import it.zenviro.scpparser.parser.wfa.WFAParser;

/** Gives the parser of a script language. The parsers keep no state, so one is shared. */
public class ParserFactory {
	public enum ScriptType {
		WFA
	}

	private static final ParserFactory INSTANCE = new ParserFactory();
	private final Parser wfaParser = new WFAParser();

	private ParserFactory() {
	}

	public static ParserFactory getInstance() {
		return INSTANCE;
	}

	public Parser getParser(ScriptType t) {
		if (t == ScriptType.WFA) {
			return wfaParser;
		}
		throw new IllegalArgumentException("Tipo di script non gestito: " + t);
	}
}
