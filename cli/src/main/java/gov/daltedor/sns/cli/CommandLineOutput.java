package gov.daltedor.sns.cli;

import java.io.Console;
import java.io.PrintWriter;

/**
 * Output writer for command line tools, uses console if available.
 */
public class CommandLineOutput {

    /** Private constructor. */
    private CommandLineOutput() {
        // does nothing
    }

    /**
     * Get writer for output, will be Console if available else PrintWriter
     * wrapped around System.out.
     * @return output writer
     */
    public static PrintWriter getWriter() {

        Console console = System.console();

        PrintWriter out = null;

        // Console is null when the JVM has no interactive terminal, for example when output is
        // redirected.
        if (console != null) {

            out = console.writer();

        }

        if (out == null) {

            // Created without auto-flush, so text appears only when the writer is flushed or
            // closed.
            out = new PrintWriter(System.out);

        }

        return out;
    }

}
