/*
 * Drives CommandLineProcessor end to end. Each test loads a fresh Spring context whose beans
 * include the processor, a StringWriter named buffer that receives normal output, and recording
 * sub commands or handlers. It then checks the output, the captured System.err, the error code and
 * the recorded call order. Because the context is rebuilt in setUp, every recorded call list
 * starts empty. The duplicate-name test instead builds bare StaticApplicationContexts and calls
 * init directly.
 */
package gov.daltedor.sns.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.daltedor.sns.cli.options.QuietOption;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.StaticApplicationContext;

public class CommandLineProcessorTest {

    /** Sub command that records its lifecycle and the values set on it. */
    public static class RecordingCommand extends DefaultSubCommand {
        /**
         * Lifecycle entries in call order. Tests compare its toString, so the entry texts must
         * stay exact.
         */
        private final List<String> calls = new ArrayList<String>();
        private String source;
        private String target;

        @Override
        public void prepare() throws org.apache.commons.cli.MissingOptionException,
                InvalidOptionException, org.apache.commons.cli.MissingArgumentException {
            // The entry is added only after super.prepare returns, so a validation failure there
            // leaves calls empty, which missingArgumentPrintsMessageAndUsage relies on.
            super.prepare();
            // Recording source and target here proves that both setters ran before prepare.
            calls.add("prepare " + source + " " + target);
        }

        @Override
        public void execute() {
            calls.add("execute");
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setTarget(String target) {
            this.target = target;
        }
    }

    /** Handler that records its lifecycle and the option set on it. */
    public static class RecordingHandler implements CommandLineHandler {
        private final List<String> calls = new ArrayList<String>();
        private String name;

        public void prepare() {
            calls.add("prepare " + name);
        }

        public void execute() {
            calls.add("execute");
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    private ClassPathXmlApplicationContext context;

    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    private PrintStream oldErr;

    @Before
    public void setUp() {
        // A new context per test gives fresh singleton beans, so recorded calls and buffer
        // contents do not carry over between tests.
        context = new ClassPathXmlApplicationContext("gov/daltedor/sns/cli/cli-test.xml");
        oldErr = System.err;
        // Errors are reported on System.err; redirecting it into err, with autoflush on, lets the
        // tests assert on the messages.
        System.setErr(new PrintStream(err, true));
    }

    @After
    public void tearDown() {
        // Restore the real stream before closing the context, so later tests print normally.
        System.setErr(oldErr);
        context.close();
    }

    /**
     * Runs the processor with the given arguments and returns everything written to the buffer
     * bean so far.
     */
    private String run(String... args) {
        CommandLineProcessor processor = context.getBean("commandLineProcessor", CommandLineProcessor.class);
        processor.processArguments(args);
        return context.getBean("buffer", StringWriter.class).toString();
    }

    @Test
    public void subCommandGetsOptionAndArgumentThenRuns() {
        // The positional a.txt must reach setSource and the -t value must reach setTarget, giving
        // the trace prepare a.txt b.txt, then execute.
        String out = run("copy", "a.txt", "-t", "b.txt");
        List<String> calls = context.getBean("copy", RecordingCommand.class).calls;
        assertEquals("[prepare a.txt b.txt, execute]", calls.toString());
        assertTrue(out, out.startsWith("Test tool"));
    }

    @Test
    public void helpListsSubCommands() {
        String out = run("-h");
        assertTrue(out, out.contains("usage: tool [options] command"));
        assertTrue(out, out.contains("Available subcommands:"));
        assertTrue(out, out.contains("copy  Copies a file."));
    }

    @Test
    public void helpOfOneCommand() {
        String out = run("-h", "copy");
        assertTrue(out, out.contains("copy: Copies a file."));
        assertTrue(out, out.contains("usage: copy [options] <source>"));
        assertTrue(out, out.contains("-t,--target <arg>   Target file."));
        // When a command follows -h, only that command's help is printed, not the overall list.
        assertTrue(out, !out.contains("Available subcommands:"));
    }

    @Test
    public void unknownSubCommandPrintsMessageAndUsage() {
        String out = run("move");
        assertTrue(err.toString(), err.toString().contains("Invalid subcommand 'move' found."));
        assertTrue(out, out.contains("Type 'tool --help' for usage."));
        // -1 is the error code the processor reports after an unknown sub command.
        assertEquals(-1, context.getBean(CommandLineProcessor.class).getErrorCode());
    }

    @Test
    public void missingArgumentPrintsMessageAndUsage() {
        String out = run("copy");
        assertTrue(err.toString(), err.toString().contains("Argument is missing."));
        assertTrue(out, out.contains("Type 'tool --help' for usage."));
        // The empty list shows the command neither completed prepare nor executed.
        assertTrue(context.getBean("copy", RecordingCommand.class).calls.isEmpty());
    }

    @Test
    public void infoOptionPrintsItsMessage() {
        String out = run("-i");
        assertTrue(out, out.contains("Info text"));
        // -i prints its text, and no sub command runs.
        assertTrue(context.getBean("copy", RecordingCommand.class).calls.isEmpty());
    }

    @Test
    public void duplicateOptionNameIsRejected() throws ConfigurationException {
        StaticApplicationContext duplicates = new StaticApplicationContext();
        duplicates.registerSingleton("quiet1", QuietOption.class);
        duplicates.registerSingleton("quiet2", QuietOption.class);
        duplicates.refresh();
        CommandLineProcessor processor = new CommandLineProcessor();
        processor.setApplicationContext(duplicates);
        try {
            processor.init();
            fail("duplicate option accepted");
        } catch (ConfigurationException e) {
            // Both QuietOption beans share the short name q and the long name quiet, so init must
            // reject the second.
            assertTrue(e.getMessage(), e.getMessage().contains("Duplicate option configured [q, quiet]"));
        }
        StaticApplicationContext noLongNames = new StaticApplicationContext();
        noLongNames.registerSingleton("a", CommandLineOption.class, new MutablePropertyValues().add("name", "a"));
        noLongNames.registerSingleton("b", CommandLineOption.class, new MutablePropertyValues().add("name", "b"));
        noLongNames.refresh();
        processor = new CommandLineProcessor();
        processor.setApplicationContext(noLongNames);
        // Two options with distinct short names and no long name must pass init, so a missing long
        // name must not count as a clash.
        processor.init();
    }

    @Test
    public void handlerRunsWithoutSubCommands() {
        // This context is built locally rather than in setUp, so the test closes it itself.
        ClassPathXmlApplicationContext handlerContext =
            new ClassPathXmlApplicationContext("gov/daltedor/sns/cli/handler-test.xml");
        handlerContext.getBean(CommandLineProcessor.class).processArguments(new String[] {"-n", "demo"});
        // Without sub commands, the handler receives the value of -n, then prepare runs, then
        // execute.
        assertEquals("[prepare demo, execute]",
                     handlerContext.getBean(RecordingHandler.class).calls.toString());
        handlerContext.close();
    }
}
