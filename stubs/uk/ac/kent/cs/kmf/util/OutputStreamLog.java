/*
 * Stand-in: a log that writes each message as a line to an output stream and flushes it.
 */
package uk.ac.kent.cs.kmf.util;

import java.io.OutputStream;
import java.io.PrintStream;

public class OutputStreamLog implements ILog {

	private PrintStream _stream;

	public OutputStreamLog(OutputStream stream) {
		_stream = new PrintStream(stream, true);
	}

	public void log(String message) {
		_stream.println(message);
	}

}
