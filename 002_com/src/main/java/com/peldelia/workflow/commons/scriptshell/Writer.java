package com.peldelia.workflow.commons.scriptshell;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Output of the generated Java source of a script.
 */
public class Writer {

	private final PrintWriter out;

	public Writer(PrintWriter out) {
		this.out = out;
	}

	public void print(String s) {
		out.print(s);
	}

	public void println(String s) {
		out.println(s);
	}

	/**
	 * Flushes before closing. PrintWriter itself never throws IOException; write failures show
	 * only through checkError.
	 */
	public void close() throws IOException {
		out.flush();
		out.close();
	}
}
