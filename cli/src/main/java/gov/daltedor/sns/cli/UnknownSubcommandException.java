package gov.daltedor.sns.cli;

import org.apache.commons.cli.MissingArgumentException;

/**
 * 
 * Exception thrown when requested subcommand does not exist.
 *
 */
public class UnknownSubcommandException extends MissingArgumentException {

	/**
	 * Callers that catch MissingArgumentException also catch this.
	 */
	public UnknownSubcommandException(String message) {
		super(message);
	}

}
