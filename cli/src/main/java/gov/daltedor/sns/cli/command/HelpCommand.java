/*
 * A subcommand whose prepare and execute both throw UnsupportedOperationException, so any caller
 * that runs it gets that exception rather than output.
 */
package gov.daltedor.sns.cli.command;

import gov.daltedor.sns.cli.InvalidOptionException;
import gov.daltedor.sns.cli.SubCommand;

import org.apache.commons.cli.MissingOptionException;

public class HelpCommand extends SubCommand {

	@Override
	public void execute() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void prepare() throws MissingOptionException, InvalidOptionException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

}
