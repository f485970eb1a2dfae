package gov.daltedor.sns.cli;

/**
 * Thrown when the command line options or sub commands found in the
 * application context are configured wrongly, e.g. more than once.
 */
public class ConfigurationException extends Exception {

    /**
     * Create a new ConfigurationException specifying an error message.
     * @param message the error message
     */
    public ConfigurationException(final String message) {
        super(message);
    }

}
