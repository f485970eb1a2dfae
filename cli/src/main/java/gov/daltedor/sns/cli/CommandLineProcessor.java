package gov.daltedor.sns.cli;

import gov.daltedor.sns.cli.options.HelpOption;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.MissingArgumentException;
import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Processes command line arguments and executes appropriate class to handle
 * these arguments, either sub command or command line option.
 * @see CommandLineOption
 */
public final class CommandLineProcessor implements ApplicationContextAware {

    /** Local logging instance. */
    private static final Logger LOG =
                            Logger.getLogger(CommandLineProcessor.class);

    /** Spring application context used to find beans of a type. */
    private ApplicationContext applicationContext;

    /** List of possible sub commands, keyed on sub command name. */
    private Map<String, SubCommand> commands =
        new HashMap<String, SubCommand>();

    /** All command line options, keyed on option name. */
    private Map<String, CommandLineOption> options =
        new HashMap<String, CommandLineOption>();

    /** Executable command line options in processing order. */
    private SortedSet<ExecutableCommandLineOption> executableOptions =
        new TreeSet<ExecutableCommandLineOption>(
                new ExecutableCommandLineOptionComparator());

    /**
     * Sub command name taken from the first argument of the parsed command
     * line, <code>null</code> if there was none.
     */
    private String commandName;

    /** Error code returned when exiting. */
    private int errorCode;
    
    /**
     * Handler to execute if no other commands were handled, otherwise the main
     * work of the command line tool is performed here.
     */
    private CommandLineHandler handler;

    /**
     * If <code>true</code> then this command line requires at least 1 parameter
     * otherwise will display usage.
     */
    private boolean requireArguments = false;

    /** Optional option. */
    private HelpOption helpOption;

    /** Message resources used to look up message text. */
    private MessageResources bundle;

    /** Header text if not loading from resources. */
    private String header;

    /** Key used to look up header text in resources. */
    private String headerKey;

    /** The current writer instance used for output. */
    private PrintWriter out;

    /** If <code>true</code> command line will be run in quiet mode. */
    private boolean quietMode;

    /**
     * Loads all configured command line options and sub commands from the
     * application context. Does nothing if no application context was set.
     * @throws ConfigurationException if options or sub commands are
     * configured more than once
     */
    public void init() throws ConfigurationException {

        // Without a context nothing is registered. Later processing then sees no options and no
        // sub commands, and only the handler path remains.
        if (this.applicationContext == null) {

            LOG.error("applicationContext has not been set");

            return;

        }
        
        // A duplicate option or sub command name aborts here with ConfigurationException.
        findOptions();
        findCommands();
    }

    /**
     * Main method call by command line. You can also call this method in
     * your applications to run submethods.
     * @param args command line arguments
     */
    public void processArguments(final String[] args) {

        LOG.debug("Processing arguments");

        // build command line options
        org.apache.commons.cli.Options cliOptions = getCommonsCliOptions();

        try {
            BasicParser parser = new BasicParser();

            // The parser accepts every configured option, global or not. An unknown option throws
            // and lands in the generic catch below.
            CommandLine commandline = parser.parse(cliOptions, args);

            // Stored for getSubCommandName even when an executable option ends processing early.
            this.commandName = getSubCommandName(commandline);

            // handle all executable options
            if (!handleExecutableOptions(commandline)) {

                // Printed here only when no stop-processing option ran; that path prints the
                // header itself before executing.
                printHeader();

                
                // No sub commands all work done in application option handler
                // and error if no handler found.
                if (commands.isEmpty()) {
                	// Command line option handler.
                    if(this.handler != null) {
                        // The handler receives every configured option, not only global ones.
                        OptionHelper optionHelper = new OptionHelper(
                                                                  commandline);
                        
                        optionHelper.processOptions(handler,
                                                    new HashSet<CommandLineOption>(
                                                                    options.values()));

                        // args.length counts raw tokens, so an option alone satisfies
                        // requireArguments. Options are already set on the handler before this
                        // check.
                        if ((args.length <= 0) && requireArguments) {
                            LOG.debug("no arguments provided, but required");
                            if (helpOption != null) {
                                helpOption.printHelpUsage();
                            }
                        } else {
                            // prepare always runs before execute. An exception from either is
                            // reported by the generic catch with error code -1.
                            handler.prepare();
                            handler.execute();
                        }

                    } else {

                        // Reported as an error: -1 makes the finally block print help usage.
                        LOG.error("no handler configured");
                        System.err.println("cli error: no handler found");
                        setErrorCode(-1);

                    }

                } else {

                    // Must be sub command(s)
                    handleSubCommands(commandline);

                }
            }

        } catch (MissingArgumentException e) {

            // The message goes to stderr; setting -1 makes the finally block print help usage.
            System.err.println(e.getMessage());
            setErrorCode(-1);
            return;

        } catch (MissingOptionException e) {

            System.err.println(e.getMessage());
            setErrorCode(-1);
            return;

        } catch (InvalidOptionException e) {

        	System.err.println(e.getMessage());
        	setErrorCode(-1);
        	return;

        } catch (Throwable t) {

            // The one-line summary goes to stderr, while the stack trace goes to the configured
            // writer.
            System.err.println("While parsing options: " + t);
            t.printStackTrace(this.out);
            setErrorCode(-1);
            return;

        } finally {

            // Runs on every path. The catch blocks set -1, so each reported error is followed by
            // usage when a help option exists.
            if ((getErrorCode() == -1) && (this.helpOption != null)) {
                this.helpOption.printHelpUsage();

            }
        }

    }

    /**
     * Quiet mode suppresses the header. Literal header text wins over the resource key, and a
     * blank line separates the header from later output.
     */
    private void printHeader() {
        if (!this.quietMode) {
            if (this.header != null) {
                this.out.println(StringUtils.strip(header));
                this.out.println();
            } else if (this.bundle != null && this.headerKey != null) {
            	out.println(StringUtils.strip(this.bundle.getString(headerKey)));
            	out.println();
            }
        }
    }
    
    /**
     * Handles finding and executing any commands line options that might have
     * been provided that should be handled first. Such as help, so that if help
     * was requested that help is the only output, not any other error or
     * reminder messages.
     * @param commandLine command line parsed by Commons CLI.
     * @return <code>true</code> if an executed option stopped further
     * processing
     */
    protected boolean handleExecutableOptions(final CommandLine commandLine)
        throws Exception {

        LOG.debug("handle executable options");

        Iterator<ExecutableCommandLineOption> optionIter =
            this.executableOptions.iterator();

        // Iterates in ascending priority, so a lower priority value runs first.
        while (optionIter.hasNext()) {

            ExecutableCommandLineOption option = optionIter.next();

            LOG.debug("check if option: " + option);

            if (commandLine.hasOption(option.getName())) {

                LOG.debug("execute option: " + option);

                // Injected just before execute, so the option can read processor state such as the
                // registered sub commands.
                if (option instanceof CommandLineProcessorAware) {

                    ((CommandLineProcessorAware) option)
                        .setCommandLineProcessor(this);

                }

                // The header precedes the option's own output only when the option ends
                // processing, as help does.
                if (option.isStopProcessing()) {

                    printHeader();

                }

                option.execute();

                // Returning true tells processArguments to skip the handler and the sub commands.
                if (option.isStopProcessing()) {

                    return true;

                }

            }

        }

        return false;

    }

    /**
     * Handles sub command(s) if any were found on the command line. Gets
     * sub command name, gets instance of SubCommand class process other
     * options (global vs. sub command only), calls prepare and execute on
     * the sub command.
     * @param commandLine parsed command line arguments
     */
    protected void handleSubCommands(final CommandLine commandLine)
    throws MissingOptionException, MissingArgumentException, InvalidOptionException {

        LOG.debug("handle sub commands");

        String cmdName = getSubCommandName(commandLine);

        if (cmdName == null) {

        	// No positional token at all; this is reported like a missing argument, followed by
        	// usage.
        	throw new MissingArgumentException("No subcommand found.");

        }

        SubCommand command = commands.get(cmdName);

        if (command != null) {

            // Set before options are processed so a DefaultSubCommand already has the command line
            // when prepare runs.
            if (command instanceof CommandLineAware) {

                ((CommandLineAware) command).setCommandLine(commandLine);

            }

            OptionHelper optionHelper = new OptionHelper(commandLine);
            // Only global options are applied here; options specific to the sub command are
            // applied by the sub command itself.
            Set<CommandLineOption> globalOptions = getGlobalOptions();
            optionHelper.processOptions(command, globalOptions);

            // prepare and execute receiving bean
            command.prepare();
            command.execute();

        } else {

        	// The name matched no registered sub command.
        	throw new UnknownSubcommandException(
        			                     "Invalid subcommand '" + cmdName + "' found.");

        }

    }

    /**
     * Get the registered sub command matching the specified name.
     * @param cmdname sub command name to be found
     * @return corresponding <code>SubCommand</code>
     * or <code>null</code> if the
     * specified command was not found
     */
    public SubCommand getCommand(final String cmdname) {

        return this.commands.get(cmdname);

    }

    /**
     * Returns a <code>Set</code> of all sub commands that could have been found
     * from the command line. If no sub commands were registered or
     * <code>isSubcommandsPresent</code> returns <code>false</code> then the
     * resulting set will be empty.
     * @return set of possible sub commands
     */
    public Set<SubCommand> getSubCommands() {

        // A copy ordered by SubCommand's natural ordering; changing it leaves the registry
        // unchanged.
        return new TreeSet<SubCommand>(this.commands.values());

    }

    /**
     * Get the sub command name, the first argument of the last processed
     * command line.
     * @return entered sub command's name, or <code>null</code> if no
     * argument was found on the command line
     */
    public String getSubCommandName() {

        return this.commandName;

    }

    /**
     * Returns <code>true</code> if this application has SubCommands registered.
     * @return <code>true</code> if sub commands were configured
     */
    public boolean isSubcommandsPresent() {

        return !this.commands.isEmpty();

    }

    /**
     * Loads all beans configured as subclasses of {@link CommandLineOption}.
     * {@link ExecutableCommandLineOption} instances are also added to a sorted
     * set keyed off priority.
     * @throws ConfigurationException if an option is configured more than once
     */
    protected void findOptions() throws ConfigurationException {

        // get all command line option beans configured and register with this
        // command line processor
        Map optionBeanMap = this.applicationContext.getBeansOfType(
                                        CommandLineOption.class);

        // getBeansOfType is used as a raw map here, so the element type is unchecked.
        Collection<CommandLineOption> optionBeans = optionBeanMap.values();

        Set<String> longNames = new HashSet<String>();

        Iterator<CommandLineOption> optionIter = optionBeans.iterator();

        while (optionIter.hasNext()) {
            CommandLineOption optionBean = optionIter.next();
            String name = optionBean.getName();
            String longName = optionBean.getLongName();
            // Any repeated name or long name rejects the whole configuration; options without a
            // long name never clash on it.
            if (this.options.containsKey(name)
                || (!StringUtils.isBlank(longName) && longNames.contains(longName))) {
                throw new ConfigurationException(
                        "Duplicate option configured ["
                        + name + ", " + longName + "]");
            }
            // Keyed by short name, which is also the name the parser and handleExecutableOptions
            // look up.
            this.options.put(optionBean.getName(), optionBean);
            longNames.add(longName);

            if (optionBean instanceof ExecutableCommandLineOption) {

                addExecutableOption((ExecutableCommandLineOption) optionBean);
                // If several help options are configured, the last one found is used for usage
                // after errors.
                if(optionBean instanceof HelpOption) {
                    helpOption = (HelpOption)optionBean;
                }

            }

        }

    }

    /**
     * Loads all beans configured as subclasses of {@link SubCommand}.
     * @throws ConfigurationException configuration exception
     */
    protected void findCommands() throws ConfigurationException {

        Map commandBeanMap = this.applicationContext.getBeansOfType(
                                      SubCommand.class);

        Collection<SubCommand> commandBeans = commandBeanMap.values();

        Iterator<SubCommand> commandIter = commandBeans.iterator();

        while (commandIter.hasNext()) {
            SubCommand commandBean = commandIter.next();
            String name = commandBean.getName();
            // Names must be unique across all SubCommand beans.
            if (this.commands.containsKey(name)) {
                throw new ConfigurationException(
                           "Duplicate subcommand configured [" + name + "]");
            }

            this.commands.put(commandBean.getName(), commandBean);

        }

    }

    /**
     * Attempts to get the first command line argument.
     * @param commandLine parsed command line
     * @return name of sub command to execute, or null if no arguments were
     * parsed from the command line
     */
    protected String getSubCommandName(final CommandLine commandLine) {

        String[] commandNames = commandLine.getArgs();

        String command = null;

        // The parser removes options, so the first remaining token is the name; "-v copy a" yields
        // "copy" when -v takes no value.
        if (commandNames.length >= 1) {

            command = commandNames[0];

        }

        return command;

    }

    /**
     * Used for parsing, so the parser accepts the options of every sub command, global or not.
     */
    public org.apache.commons.cli.Options getCommonsCliOptions() {
        return getCommonsCliOptions(new HashSet<CommandLineOption>(this.options.values()));
    }
    
    public org.apache.commons.cli.Options getCommonsCliOptions(boolean onlyGlobal) {
        return getCommonsCliOptions(new HashSet<CommandLineOption>(this.options.values()),
                                    onlyGlobal);
    }

    public org.apache.commons.cli.Options getCommonsCliOptions(
                                      Set<CommandLineOption> optionsSet) {
        return getCommonsCliOptions(optionsSet, false);
    }

    public org.apache.commons.cli.Options getCommonsCliOptions(
                                      Set<CommandLineOption> optionsSet,
                                      boolean onlyGlobal) {
        // build command line options
        org.apache.commons.cli.Options cliOptions =
            new org.apache.commons.cli.Options();

        Iterator<CommandLineOption> optionIter = optionsSet.iterator();
        while (optionIter.hasNext()) {

            CommandLineOption option = optionIter.next();

            // Non-global options are skipped only when asked. Stop-processing options are not
            // filtered here, unlike in getGlobalOptions.
            if (onlyGlobal && !option.isGlobal()) {

                continue;

            }


            // get primitive Commons CLI version
            Option cliOption = createOption(option);

            // add option to options for command line
            cliOptions.addOption(cliOption);

        }

        return cliOptions;
    }


    public Set<CommandLineOption> getGlobalOptions() {

        Set<CommandLineOption> result = new HashSet<CommandLineOption>();

        Iterator<CommandLineOption> optionIter =
            this.options.values().iterator();

        while (optionIter.hasNext()) {

            CommandLineOption option = optionIter.next();
            // Left out because, when present, they end processing before any sub command runs.
            if (option instanceof ExecutableCommandLineOption) {
                if (((ExecutableCommandLineOption) option).isStopProcessing()) {
                    continue;
                }
            }

            if (option.isGlobal()) {

                result.add(option);

            }
        }

        return result;

    }

    protected Option createOption(final CommandLineOption option) {

        // get primitive Commons CLI version

        Option cliOption = null;

        String description = option.getDescription();
        String descriptionKey = option.getDescriptionKey();

        // Literal description text wins; the key is looked up only when no text is set.
        if ((description == null) && (descriptionKey != null)) {
            description = this.bundle.getString(descriptionKey);
        }

        // 0 means a flag, 1 a single value, and any other count many values.
        switch (option.getArguments()) {

        case 0:
            cliOption = new Option(option.getName(), description);

            break;

        case 1:
            cliOption = new Option(option.getName(), true, description);

            cliOption.setArgName(option.getArgName());
            break;

        default:
            // OptionBuilder keeps static state. These calls must precede create, which applies
            // that state and then resets it.
            OptionBuilder.withDescription(description);
            OptionBuilder.hasArgs();
            cliOption = OptionBuilder.create(option.getName());

            cliOption.setArgName(option.getArgName());

            // Values given for this option are split on this character.
            cliOption.setValueSeparator(option.getValueSeparator());

            break;

        }

        // set optional long name
        if (!StringUtils.isBlank(option.getLongName())) {

            // Blank long names are skipped, so only the short form is registered.
            cliOption.setLongOpt(option.getLongName());

        }

        return cliOption;
    }

    /**
     * Adds the provide command line option to the sorted set of options to be
     * executed.
     * @param option option to be executed
     */
    protected void addExecutableOption(
                            final ExecutableCommandLineOption option) {

        LOG.debug("Add executable option: " + option);

        // The comparator places the option by priority on insertion.
        this.executableOptions.add(option);

    }

    /**
     * Returns the live set; changes to it alter which options run and in what order.
     */
    public SortedSet<ExecutableCommandLineOption> getExecutableOptions() {

        return this.executableOptions;
    }


    /** (non-Javadoc). 
     * @see org.springframework.context.ApplicationContextAware#setApplicationContext(ApplicationContext context)
     */
    public void setApplicationContext(final ApplicationContext context) {

        this.applicationContext = context;

    }

    /**
     * If no sub commands were found then this handler will be called to
     * perform any work. The handler may be <code>null</code> if not configured.
     * @return handler
     */
    public CommandLineHandler getHandler() {
        return this.handler;
    }

    /**
     * Set the handler instance to be called if no sub commands were found.
     * @param clhandler command line handler
     */
    public void setHandler(final CommandLineHandler clhandler) {
        // The handler runs only when no sub commands are registered.
        this.handler = clhandler;
    }

    /**
     * Gets whether this command line tool requirs at least 1 parameter to be
     * provided.
     * @return true|false requires arguments
     */
    public boolean isRequireArguments() {
        return this.requireArguments;
    }

    /**
     * If <code>true</code> then this command line processor
     * will display usage if no
     * arguments are parsed on the command line.
     * @param requireArgs command line must have at least 1 arguments
     */
    public void setRequireArguments(final boolean requireArgs) {
        // Consulted only on the handler path; tools with sub commands ignore it.
        this.requireArguments = requireArgs;
    }

    /**
     * Get the exit code for a bad exit.
     * @return error exit code
     */
    public int getErrorCode() {
        // Defaults to 0; processing only ever sets -1, on any reported failure.
        return this.errorCode;
    }

    /**
     * Set the exit code for a bad exit.
     * @param errCode error exit code
     */
    public void setErrorCode(final int errCode) {
        this.errorCode = errCode;
    }

    /**
     * Get the message resources.
     * @return message resources
     */
    public MessageResources getBundle() {
        return this.bundle;
    }

    /**
     * Set the message resources.
     * @param resources message resources
     */
    @Autowired
    public void setBundle(final MessageResources resources) {
        this.bundle = resources;
    }

    /**
     * Get the header text to use in place of resources.
     * @return header text
     */
    public String getHeader() {
        // Unlike printHeader, text looked up from resources is returned unstripped. Without a
        // bundle, the literal header is returned.
        if ((this.header == null)
                && (this.headerKey != null)
                && (this.bundle != null)) {
            return bundle.getString(headerKey);
        }
        return this.header;
    }

    /**
     * Set the header text to use in place of resources.
     * @param headerStr header text
     */
    public void setHeader(final String headerStr) {
        this.header = headerStr;
    }

    /**
     * Get the key used to retrieve header text from resources.
     * @return header text key
     */
    public String getHeaderKey() {
        return this.headerKey;
    }

    /**
     * Set the key used to retrieve header text from resources.
     * @param key header text key
     */
    public void setHeaderKey(final String key) {
        this.headerKey = key;
    }

    /**
     * Get the writer instance used for output.
     * @return writer
     */
    public PrintWriter getWriter() {
        return this.out;
    }

    /**
     * Writer instance used for output.
     * @param writer writer use for output
     */
    @Autowired(required = true)
    public void setWriter(final PrintWriter writer) {
        this.out = writer;
    }

    /**
     * Is the command line tool running in quiet mode, no output except errors.
     * @return quiet mode
     */
    public boolean isQuietMode() {
        return this.quietMode;
    }

    /**
     * Set command line tool quiet mode, no output except errors.
     * @param quiet quiet mode
     */
    public void setQuietMode(final boolean quiet) {
        // Here quiet mode suppresses only the header.
        this.quietMode = quiet;
    }

}
