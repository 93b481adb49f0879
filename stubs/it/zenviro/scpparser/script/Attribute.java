// Stand-in for the unavailable it.zenviro.scpparser parser, written from the project's callers
// and the WFA grammar (not from any published source).
package it.zenviro.scpparser.script;

/** An attribute of a statement: Name="value". */
public class Attribute {
	private final String name;
	private final String value;

	public Attribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name + "=\"" + (value == null ? "" : value.replace("\"", "\"\"")) + "\"";
	}
}
