package gov.daltedor.sns.cli;

/**
 * Thrown when an option is returned but is no acceptee in the current context,
 * either the option was a SubCommand, global option, or option of another
 * SubCommand.
 */
public class InvalidOptionException extends Exception {

    /**
     * Create a new InvalidOptionException specifying an error message.
     * @param message the error message
     */
    public InvalidOptionException(final String message) {
        // The processor prints this message to stderr, sets error code -1, then prints help.
        super(message);
    }

}
