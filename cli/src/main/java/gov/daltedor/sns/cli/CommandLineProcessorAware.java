package gov.daltedor.sns.cli;

/**
 * If a {@link CommandLineOption} implements this interface and is also an
 * {@link ExecutableCommandLineOption} instance it will be provided with the
 * {@link CommandLineProcessor} being used for command line processing.
 * @see CommandLineOption
 */
public interface CommandLineProcessorAware {

    /**
     * Called just before execute, and only for options present on the command line.
     */
    void setCommandLineProcessor(CommandLineProcessor processor);

}
