package Telbetix.smeui.wfd;

import Telbetix.smeui.wfd.jhotdraw.io.ScriptReader;
import Telbetix.smeui.wfd.net.api.TelbetixPetriNet;

import it.zenviro.scpparser.parser.ParserFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The sample script and a context set up as Main sets up its own.
 */
public class SampleNet {

	public static String script() {
		try {
			return new String(Files.readAllBytes(Paths.get("Esempi_SCP_WSFA", "Esempio.txt")));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static NetContext context(String script) {
		NetContext context = new NetContext();
		context.setTipoTransizione("F5");
		context.setParametroTransizione("ESE_001");
		context.setBounds(50, 50, 950, 950);
		context.setDefaultTransitionWidth(32);
		context.setDefaultTransitionHeight(32);
		context.setEditable(true);
		context.setScript(script);
		return context;
	}

	public static TelbetixPetriNet read(String script) {
		ScriptReader reader = new ScriptReader(context(script));
		ParserFactory.getInstance().getParser(ParserFactory.ScriptType.WFA).parseScript(script).accept(reader);
		return reader.getPetriNet();
	}
}
