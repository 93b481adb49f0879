/*
 * Loads the sample WFA script from the working directory and turns it into a NetContext through
 * Main, or into a Petri net by running the WFA parser's result through a ScriptReader.
 */
package Telbetix.smeui.wfd;

import Telbetix.smeui.wfd.jhotdraw.io.ScriptReader;
import Telbetix.smeui.wfd.net.api.TelbetixPetriNet;

import it.zenviro.scpparser.parser.ParserFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The sample script and Main's own context for it.
 */
public class SampleNet {

	public static String script() {
		try {
			// The path is relative to the working directory, and the bytes are decoded with the
			// platform's default charset; an IOException is rethrown unchecked, so callers need no
			// throws clause.
			return new String(Files.readAllBytes(Paths.get("Esempi_SCP_WSFA", "Esempio.txt")));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static NetContext context(String script) {
		return new Main().getNetDescriptor(script);
	}

	public static TelbetixPetriNet read(String script) {
		ScriptReader reader = new ScriptReader(context(script));
		ParserFactory.getInstance().getParser(ParserFactory.ScriptType.WFA).parseScript(script).accept(reader);
		return reader.getPetriNet();
	}
}
