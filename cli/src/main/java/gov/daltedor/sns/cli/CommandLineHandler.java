package gov.daltedor.sns.cli;

/**
 * Interface to be implemented by classes to be executed via a command line
 * option.
 * @see CommandLineProcessor
 */
public interface CommandLineHandler {

    /**
     * Used to execute any initialization for bean before <code>execute</code>
     * is called. Throwing an exception results in the command line tool exiting
     * with the provided error code.
     * @throws Exception general exception occurred during preparation
     */
    void prepare() throws Exception;

    /**
     * Perform the work as the command line option, the reason this option was
     * given on the command line. Throwing an exception results in the command
     * line tool exiting with the provided error code.
     * @throws Exception general exception occurred during execution
     */
    void execute() throws Exception;
    
}
