package gov.daltedor.sns.cli;

import java.util.List;
import java.util.Set;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.MissingArgumentException;
import org.apache.commons.cli.MissingOptionException;
import org.apache.log4j.Logger;

/**
 * A sub command that applies its own options and positional arguments in prepare, after the
 * processor has applied global options.
 */
public abstract class DefaultSubCommand
    extends SubCommand implements CommandLineAware {

    /** Logger instance. */
    private static final Logger LOG =
        Logger.getLogger(DefaultSubCommand.class);

    /** List of command line options available to this sub command. */
    private Set<CommandLineOption> options;

    /** Parsed command line used to parse options and arguments. */
    private CommandLine commandLine;

    /**
     * List of arguments (not options) that must be supplied after any
     * options are supplied.
     */
    private List<Argument> arguments;

    @Override
    public void prepare()
    throws MissingOptionException, InvalidOptionException, MissingArgumentException {
        // setCommandLine must be called first; a null command line makes OptionHelper throw
        // IllegalArgumentException.
        OptionHelper optionHelper = new OptionHelper(commandLine);
        optionHelper.processOptions(this, this.options);

        ArgumentHelper argumentHelper = new ArgumentHelper();
        // Options are processed before arguments, so a missing required option stops prepare
        // before any argument is set.
        argumentHelper.process(this, commandLine, arguments);
    }

	public final Set<CommandLineOption> getOptions() {
		return options;
	}

	public final void setOptions(Set<CommandLineOption> optionsSet) {
		this.options = optionsSet;
	}

	public final CommandLine getCommandLine() {
		return commandLine;
	}

	@Override
	public final void setCommandLine(CommandLine cmdLine) {
		this.commandLine = cmdLine;
	}

	public final List<Argument> getArguments() {
		return arguments;
	}

	public final void setArguments(List<Argument> args) {
		this.arguments = args;
	}

}
