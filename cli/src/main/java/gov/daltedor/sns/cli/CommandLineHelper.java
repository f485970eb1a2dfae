package gov.daltedor.sns.cli;

import org.apache.log4j.Logger;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * This is a useful class for setting up and launching any application which 
 * uses the {@link CommandLineProcessor} to process command line options.
 */
public final class CommandLineHelper {

    /** Local logging instance. */
    private static final Logger LOG = Logger.getLogger(
                                               CommandLineHelper.class);

    /** Array of Spring config files to start with. */
    private String[] springConfigFiles;

    /** Bean name used to get {@link CommandLineProcessor} instance. */
    private String commandLineProcessorBeanName = "commandLineProcessor";

    /**
     * Helper for using single Spring configuration file.
     * @param configFile Spring configuration file
     */
    public CommandLineHelper(final String configFile) {

        // Wrapped in a one-element array so both constructors feed the same context loading.
        this.springConfigFiles = new String[] { configFile };
    }

    /**
     * Helper for using multiple Spring configuration files.
     * @param configFiles array of Spring configuration files
     */
    public CommandLineHelper(final String[] configFiles) {

        this.springConfigFiles = configFiles;
    }

    /**
     * Loads Spring's <code>ConfigurableApplicationContext</code> from Spring
     * configuration files and registers a JVM shudtdown hook to ensure clean
     * termination of application.
     * @return ConfigurableApplicationContext loaded context
     */
    public ConfigurableApplicationContext loadContext() {

        // Config files are resolved on the classpath, not the file system.
        ConfigurableApplicationContext context =
            new ClassPathXmlApplicationContext(springConfigFiles);

        // make sure required resources are closed and released
        context.registerShutdownHook();

        return context;
    }

    /**
     * Should be called with command line arguments to launch an application.
     * Processes the arguments and closes the application context afterwards.
     * @param args command line arguments
     */
    public void run(final String[] args) {

        // Each call loads a fresh context, so options and sub commands are read again on every
        // run.
        ConfigurableApplicationContext context = loadContext();

        // A CommandLineProcessor must be registered under this name, or the lookup or cast fails
        // before any argument is read.
        CommandLineProcessor processor =
            (CommandLineProcessor) context.getBean(
                                                this.commandLineProcessorBeanName);

        processor.processArguments(args);
        
        // Closed explicitly after processing; the shutdown hook covers exits that never reach this
        // line, such as a failed bean lookup.
        context.close();
    }

}
