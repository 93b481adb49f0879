package Telbetix.smeui.wfd.jhotdraw.io;

import Telbetix.smeui.wfd.NetContext;
import Telbetix.smeui.wfd.net.api.TelbetixPetriNet;

import it.zenviro.scpparser.parser.ParserFactory;
import it.zenviro.scpparser.script.Script;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.jhotdraw.draw.InputFormat;
import org.jhotdraw.draw.OutputFormat;

/**
 * Formato SCP WFA registrato su ogni rete: legge uno script WFA da file e ne costruisce la rete
 * tramite il parser e ScriptReader.
 */
public class SCPWFAInputOutputFormat implements InputFormat, OutputFormat {

	private NetContext netContext;

	public SCPWFAInputOutputFormat(NetContext netContext) {
		this.netContext = netContext;
	}

	public TelbetixPetriNet read(File file) throws IOException {
		// The bytes are decoded with the platform's default charset.
		String text = new String(Files.readAllBytes(file.toPath()));
		Script script = ParserFactory.getInstance().getParser(ParserFactory.ScriptType.WFA).parseScript(text);
		ScriptReader reader = new ScriptReader(netContext);
		// The reader visits the parsed script and builds the net. getPetriNet is only meaningful
		// after accept.
		script.accept(reader);
		return reader.getPetriNet();
	}
}
