/*
 * Global -q/--quiet option taking no arguments that switches the CommandLineProcessor into quiet
 * mode and lets processing continue to later options.
 */
package gov.daltedor.sns.cli.options;

import gov.daltedor.sns.cli.CommandLineProcessor;
import gov.daltedor.sns.cli.CommandLineProcessorAware;
import gov.daltedor.sns.cli.ExecutableCommandLineOption;

/**
 * 
 * Disables output from commands.
 * 
 * 
 */
public class QuietOption extends ExecutableCommandLineOption implements
		CommandLineProcessorAware {

	private CommandLineProcessor clp;

	public QuietOption() {
		setName("q");
		setLongName("quiet");
		setArguments(0);
		setDescription("Enables quiet mode.");
		setStopProcessing(false);
		setPriority(20);
		setGlobal(true);
	}

	@Override
	public void execute() throws Exception {
		// setCommandLineProcessor must run first, or clp is null and this throws
		// NullPointerException.
		clp.setQuietMode(true);
	}

	@Override
	public void setCommandLineProcessor(CommandLineProcessor cmdLineProcessor) {
		this.clp = cmdLineProcessor;
	}
}
