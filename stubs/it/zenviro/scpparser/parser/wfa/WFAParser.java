// Stand-in for the unavailable it.zenviro.scpparser parser, written from the project's callers
// and the WFA grammar (not from any published source).
package it.zenviro.scpparser.parser.wfa;

import it.zenviro.scpparser.parser.Parser;
import it.zenviro.scpparser.parser.ParserException;
import it.zenviro.scpparser.script.Attribute;
import it.zenviro.scpparser.script.Block;
import it.zenviro.scpparser.script.Script;
import it.zenviro.scpparser.script.Statement;
import it.zenviro.scpparser.script.TextBlock;
import it.zenviro.scpparser.script.api.ProductionType;
import it.zenviro.scpparser.script.api.ScriptComponent;
import it.zenviro.scpparser.script.api.ScriptComponentType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The WFA parser: one statement a line, "* text" comment lines, blocks nested by the table in
 * ACCEPTS. Free text lines become TextBlocks in the innermost open block.
 */
public class WFAParser implements Parser {
	private static final String INDENT = "  ";

	/** What each block accepts: block types for the statements that open a block, else statement types. */
	private static final Map<WFABlockType, Set<ScriptComponentType>> ACCEPTS = new EnumMap<>(WFABlockType.class);
	static {
		ACCEPTS.put(WFABlockType.SCRIPT, Set.of(WFABlockType.VAR, WFABlockType.DOC, WFABlockType.GRA, WFABlockType.TRA));
		ACCEPTS.put(WFABlockType.VAR, Set.of());
		ACCEPTS.put(WFABlockType.DOC, Set.of());
		ACCEPTS.put(WFABlockType.AZ_EXT, Set.of());
		ACCEPTS.put(WFABlockType.CSG_EXT, Set.of());
		ACCEPTS.put(WFABlockType.GRA, Set.of(WFAStatementType.TGR, WFAStatementType.LGR, WFAStatementType.AGR));
		ACCEPTS.put(WFABlockType.TRA, Set.of(WFABlockType.FROM, WFABlockType.FR, WFABlockType.TO,
				WFABlockType.AZ_EXT, WFABlockType.CSG_EXT, WFAStatementType.DI, WFAStatementType.ASS_FUN,
				WFAStatementType.RIA_FUN, WFAStatementType.PRC_FUN, WFAStatementType.DIC_FUN,
				WFAStatementType.DIS_FUN, WFAStatementType.CHK, WFAStatementType.REQ_EXT_P,
				WFAStatementType.REQ_EXT_C, WFAStatementType.RQ_EXT));
		ACCEPTS.put(WFABlockType.FROM, Set.of(WFAStatementType.LUO));
		ACCEPTS.put(WFABlockType.FR, Set.of(WFAStatementType.LUO));
		ACCEPTS.put(WFABlockType.TO, Set.of(WFAStatementType.LUO, WFABlockType.WHEN, WFABlockType.OTH));
		ACCEPTS.put(WFABlockType.WHEN, Set.of(WFAStatementType.LUO, WFAStatementType.CHK));
		ACCEPTS.put(WFABlockType.OTH, Set.of(WFAStatementType.LUO, WFAStatementType.CHK));
	}

	// ------------------------------------------------------------------ reading

	public Script parseScript(String text) {
		Script script = new Script();
		Deque<Block> open = new ArrayDeque<>();
		open.push(script);
		for (ScriptComponent c : scan(text)) {
			if (c instanceof TextBlock) {
				open.peek().add(c);
				continue;
			}
			Statement st = (Statement) c;
			WFABlockType opened = WFABlockType.forHeading(st.getType());
			ScriptComponentType kind = opened != null ? opened : st.getType();
			Block target = null;
			for (Block b : open) { // innermost first
				if (ACCEPTS.get(b.getType()).contains(kind)) {
					target = b;
					break;
				}
			}
			if (target == null) {
				throw new ParserException("Istruzione '" + st.getTag() + "' non ammessa in questa posizione alla linea "
						+ st.getLine(), st.getLine());
			}
			while (open.peek() != target) {
				open.pop();
			}
			if (opened != null) {
				Block block = new Block(opened, st);
				target.add(block);
				open.push(block);
			} else {
				target.add(st);
			}
		}
		return script;
	}

	public ScriptComponent parseScriptPortion(String text, ProductionType type) {
		if (type == WFAProductionType.SCRIPT) {
			return parseScript(text);
		}
		if (type == WFAProductionType.TRA) {
			Script script = parseScript(text);
			for (ScriptComponent c : script.getAllComponents()) {
				if (c instanceof TextBlock) {
					throw new ParserException("Testo libero non ammesso nel blocco TRA alla linea " + c.getLine(),
							c.getLine());
				}
			}
			List<ScriptComponent> top = new ArrayList<>(script.getComponents());
			if (top.size() != 1 || top.get(0).getType() != WFABlockType.TRA) {
				throw new ParserException("Il testo deve contenere esattamente un blocco TRA", 0);
			}
			return top.get(0);
		}
		if (type == WFAProductionType.LUO) {
			Script result = new Script();
			for (ScriptComponent c : scan(text)) {
				if (c.getType() != WFAStatementType.LUO) {
					String what = c instanceof Statement ? "l'istruzione '" + ((Statement) c).getTag() + "'" : "testo libero";
					throw new ParserException("Alla linea " + c.getLine() + " e' ammessa solo l'istruzione LUO, trovato "
							+ what, c.getLine());
				}
				result.add(c);
			}
			if (result.getComponents().isEmpty()) {
				throw new ParserException("Il testo non contiene alcuna istruzione LUO", 0);
			}
			return result;
		}
		throw new ParserException("Tipo di produzione non gestito: " + type, 0);
	}

	/** The statements and text lines of the text, in order, each statement with its comment. */
	private List<ScriptComponent> scan(String text) {
		if (text == null) {
			throw new ParserException("Il testo dello script e' nullo", 0);
		}
		List<ScriptComponent> result = new ArrayList<>();
		List<String> comment = new ArrayList<>();
		int n = 0;
		for (String raw : (Iterable<String>) text.lines()::iterator) {
			n++;
			String line = raw.stripLeading();
			if (line.isEmpty()) {
				continue;
			}
			if (line.startsWith("*")) {
				String c = line.substring(1);
				comment.add(c.startsWith(" ") ? c.substring(1) : c);
				continue;
			}
			int end = 0;
			while (end < line.length() && !Character.isWhitespace(line.charAt(end))) {
				end++;
			}
			WFAStatementType type = WFAStatementType.fromToken(line.substring(0, end));
			if (type == null) {
				result.add(new TextBlock(line, n));
				continue;
			}
			List<Attribute> attributes = parseAttributes(line, end, n, type.getToken());
			result.add(new Statement(type, attributes, comment.isEmpty() ? null : String.join("\n", comment), n));
			comment.clear();
		}
		return result;
	}

	/** Reads Name="value" pairs separated by spaces, from pos to the end of the line. */
	private static List<Attribute> parseAttributes(String line, int pos, int n, String tag) {
		List<Attribute> attributes = new ArrayList<>();
		int len = line.length();
		while (true) {
			int start = pos;
			while (pos < len && Character.isWhitespace(line.charAt(pos))) {
				pos++;
			}
			if (pos >= len) {
				return attributes;
			}
			if (pos == start) {
				throw syntaxError(n, tag, "manca lo spazio prima dell'attributo in colonna " + (pos + 1));
			}
			int eq = line.indexOf('=', pos);
			if (eq < 0) {
				throw syntaxError(n, tag, "manca '=' dopo '" + line.substring(pos) + "'");
			}
			String name = line.substring(pos, eq);
			if (!isValidName(name)) {
				throw syntaxError(n, tag, "nome di attributo non valido '" + name + "'");
			}
			pos = eq + 1;
			if (pos >= len || line.charAt(pos) != '"') {
				throw syntaxError(n, tag, "il valore dell'attributo '" + name + "' deve essere tra virgolette");
			}
			pos++;
			StringBuilder value = new StringBuilder();
			while (true) {
				if (pos >= len) {
					throw syntaxError(n, tag, "il valore dell'attributo '" + name + "' non e' chiuso");
				}
				char c = line.charAt(pos++);
				if (c != '"') {
					value.append(c);
				} else if (pos < len && line.charAt(pos) == '"') {
					value.append('"');
					pos++;
				} else {
					break;
				}
			}
			attributes.add(new Attribute(name, value.toString()));
		}
	}

	private static boolean isValidName(String name) {
		if (name == null || name.isEmpty()) {
			return false;
		}
		for (char c : name.toCharArray()) {
			if (Character.isWhitespace(c) || c == '"' || c == '=') {
				return false;
			}
		}
		return true;
	}

	private static ParserException syntaxError(int n, String tag, String detail) {
		return new ParserException("Errore di sintassi alla linea " + n + " nell'istruzione '" + tag + "': " + detail, n);
	}

	// ------------------------------------------------------------------ writing

	public String writeScriptComponent(ScriptComponent c) {
		List<String> lines = new ArrayList<>();
		write(c, "", lines);
		// Every line ends with a line break, so texts kept by the reader can be joined as they are
		StringBuilder text = new StringBuilder();
		for (String line : lines) {
			text.append(line).append('\n');
		}
		return text.toString();
	}

	public String writeScript(Script s) {
		return writeScriptComponent(s);
	}

	private static void write(ScriptComponent c, String indent, List<String> lines) {
		if (c instanceof Script) {
			for (ScriptComponent child : ((Script) c).getComponents()) {
				write(child, indent, lines);
			}
		} else if (c instanceof Block) {
			Block block = (Block) c;
			write(block.getHeading(), indent, lines);
			for (ScriptComponent child : block.getComponents()) {
				write(child, indent + INDENT, lines);
			}
		} else if (c instanceof Statement) {
			Statement st = (Statement) c;
			if (st.getComment() != null) {
				for (String comment : st.getComment().split("\n", -1)) {
					lines.add(indent + (comment.isEmpty() ? "*" : "* " + comment));
				}
			}
			StringBuilder sb = new StringBuilder(indent).append(st.getTag());
			for (Attribute a : st.getAttributes()) {
				String value = a.getValue() == null ? "" : a.getValue();
				if (!isValidName(a.getName())) {
					throw new ParserException("Nome di attributo non valido '" + a.getName() + "' per il tag '"
							+ st.getTag() + "'", st.getLine());
				}
				if (value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0) {
					throw new ParserException("Il valore dell'attributo '" + a.getName() + "' del tag '" + st.getTag()
							+ "' non puo' andare a capo", st.getLine());
				}
				sb.append(' ').append(a.getName()).append("=\"").append(value.replace("\"", "\"\"")).append('"');
			}
			lines.add(sb.toString());
		} else if (c instanceof TextBlock) {
			lines.add(indent + ((TextBlock) c).getText());
		} else {
			throw new ParserException("Componente di script non gestito: " + c, 0);
		}
	}
}
