// Stand-in for the unavailable it.zenviro.scpparser parser, written from the project's callers
// and the WFA grammar (not from any published source).
package it.zenviro.scpparser.parser;

/** A script that does not follow the grammar, or a component that cannot be written. */
public class ParserException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final int line;

	public ParserException(String message, int line) {
		super(message);
		this.line = line;
	}

	/** The 1-based line of the error, 0 when it concerns no single line. */
	public int getLine() {
		return line;
	}
}
