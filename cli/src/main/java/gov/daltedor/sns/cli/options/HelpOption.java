/*
 * Global -h/--help option that prints help through the CommandLineProcessor it is handed and stops
 * further processing. execute picks one of three layouts: usage and options when no subcommands
 * are configured; usage, global options and a subcommand list when subcommands exist but none was
 * named; or a named subcommand's description, usage, help and options. Header, footer and
 * subcommand help pass through printText, which wraps paragraphs to the configured width. The
 * processor must be set before execute, since every path reads options or subcommands from it.
 */
package gov.daltedor.sns.cli.options;

import gov.daltedor.sns.cli.CommandLineOption;
import gov.daltedor.sns.cli.CommandLineProcessor;
import gov.daltedor.sns.cli.CommandLineProcessorAware;
import gov.daltedor.sns.cli.DefaultSubCommand;
import gov.daltedor.sns.cli.ExecutableCommandLineOption;
import gov.daltedor.sns.cli.SubCommand;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.MissingArgumentException;
import org.apache.commons.cli.Options;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 
 * Prints the help message to the output writer.
 * 
 * The header and footer can be given directly or as message keys.
 * 
 * Header, footer and subcommand help texts are split into paragraphs at
 * blank lines (lines matching ^\s*$); each paragraph is wrapped to the
 * output width.
 * 
 */
public class HelpOption extends ExecutableCommandLineOption implements
		CommandLineProcessorAware {

	private static final Logger LOG = Logger.getLogger(HelpOption.class);

	private static final int DEFAULT_OUTPUT_WIDTH = 80;
	private static final int DEFAULT_DESCRIPTION_PADDING = HelpFormatter.DEFAULT_DESC_PAD;

	private String syntax = null;
	private String header = null;
	private String headerKey;
	private String footer = null;
	private String footerKey;
	private boolean autoUsage = true;
	private CommandLineProcessor commandLineProcessor;
	private int width = DEFAULT_OUTPUT_WIDTH;
	private int optionsIndent = HelpFormatter.DEFAULT_LEFT_PAD;
	private int descriptionPadding = DEFAULT_DESCRIPTION_PADDING;
	/**
	 * Shown in printHelpUsage and in the derived syntax until setAppName is called.
	 */
	private String appName = "<appName not configured>";
	private String usage;

	public HelpOption() {
		setName("h");
		setLongName("help");
		setDescription("Print help message.");
		setStopProcessing(true);
		setPriority(30);
		// Overrides the field's true default, so unless reconfigured the usage line shows only the
		// syntax string, with no generated option synopsis.
		setAutoUsage(false);
		setGlobal(true);
	}

	@Override
	public void execute() throws MissingArgumentException {
		LOG.debug("Execute HelpOption");

		CommandLineProcessor clp = this.getCommandLineProcessor();

		// With subcommands present, a null subcommand name means only the option was given, so the
		// global help with the subcommand list is printed.
		if (clp.isSubcommandsPresent()) {
			String commandName = clp.getSubCommandName();

			if (commandName == null) {
				printHelp(true);
			} else {
				printSubcommandHelp();
			}
		} else {
			printHelp(false);
		}
	}

	/**
	 * With appName "tool" and long name "help" this prints "Type 'tool --help' for usage.".
	 */
	public void printHelpUsage() {
		this.getWriter().println(
				"Type '" + appName + " --" + getLongName()
						+ "' for usage.");
	}

	public final String getHeader() {
      // Falls back to headerKey when the header is null or empty (isEmpty), unlike SubCommand,
      // which checks only for null.
      if(StringUtils.isEmpty(header) && headerKey != null && getMessages() != null) {
         return getMessages().getString(headerKey);
      }

		return header;
	}

	public final void setHeader(String helpheader) {
		this.header = helpheader;
	}

   public final String getHeaderKey() {
      return headerKey;
   }

   public final void setHeaderKey(String key) {
      this.headerKey = key;
   }

	public final String getFooter() {
		if(StringUtils.isEmpty(footer) && footerKey != null && getMessages() != null) {
		   return getMessages().getString(footerKey);
		}

		return footer;
	}

	public final void setFooter(String helpfooter) {
		this.footer = helpfooter;
	}

   public final String getFooterKey() {
      return footerKey;
   }

   public final void setFooterKey(String key) {
      this.footerKey = key;
   }

	public final String getSyntax() {
		return syntax;
	}

	public final void setSyntax(String appsyntax) {
		this.syntax = appsyntax;
	}

	public final boolean isAutoUsage() {
		return autoUsage;
	}

	public final void setAutoUsage(boolean autoUsageEnabled) {
		this.autoUsage = autoUsageEnabled;
	}

	public final String getAppName() {
		return appName;
	}

	public final void setAppName(String appname) {
		this.appName = appname;
	}

	public final String getUsage() {
		return usage;
	}

	public final void setUsage(String helpusage) {
		this.usage = helpusage;
	}

	public final CommandLineProcessor getCommandLineProcessor() {
		return commandLineProcessor;
	}

	@Override
	public final void setCommandLineProcessor(CommandLineProcessor cmdLineProcessor) {
		this.commandLineProcessor = cmdLineProcessor;
	}

	/**
	 * Output order is usage line, optional header, options heading and table, the subcommand list
	 * when requested, then the optional footer.
	 */
	protected void printHelp(boolean printSubcommands) {
		HelpFormatter formatter = new HelpFormatter();
		PrintWriter writer = new PrintWriter(this.getWriter(), true);

		// The flag that selects the subcommand layout is also passed on to pick the option set.
		Options options = commandLineProcessor.getCommonsCliOptions(printSubcommands);
		String cliSyntax = getCommandLineSyntax();

		// HelpFormatter appends a generated option synopsis after the syntax only in the
		// four-argument form.
		if (autoUsage) {
			formatter.printUsage(writer, width, cliSyntax, options);
		} else {
			formatter.printUsage(writer, width, cliSyntax);
		}

		if (getHeader() != null) {
			writer.println();
			this.printText(writer, getHeader());
		}

		writer.println();
		if (printSubcommands) {
			writer.println("Global Options:");
		} else {
			writer.println("Options:");
		}
		formatter.printOptions(writer, width, options, optionsIndent,
				descriptionPadding);

		if (printSubcommands) {
			this.printSubcommandList(this.getWriter());
		}

		if (getFooter() != null) {
			writer.println();
			this.printText(writer, getFooter());
		}
	}

	protected void printSubcommandList(PrintWriter out) {
		out.println();
		out.println("Available subcommands:");

		Set<SubCommand> commands = commandLineProcessor.getSubCommands();
		Iterator<SubCommand> commandIter = commands.iterator();

		// Widest name plus one; e.g. names "get" then "list-all": 1 becomes 4, then 9, so each
		// name is padded to 9 columns. An empty set leaves only the heading.
		int columnSize = 1;
		while (commandIter.hasNext()) {
			SubCommand command = commandIter.next();
			int commandLength = command.getName().length();
			if (columnSize < commandLength) {
				columnSize = commandLength + 1; // Keep a space separation
			}
		}

		commandIter = commands.iterator();
		while (commandIter.hasNext()) {
			SubCommand command = commandIter.next();
			// Builds a pattern such as "  %1$-9s %2$s %n", which left-justifies the name in the
			// computed column before the description.
			out.format("  %1$-" + columnSize + "s %2$s %n", command.getName(),
					command.getDescription());
		}
	}

	protected void printSubcommandHelp() throws MissingArgumentException {
		CommandLineProcessor clp = getCommandLineProcessor();
		String commandName = clp.getSubCommandName();
		// The command must be a DefaultSubCommand, or the cast throws ClassCastException; a null
		// lookup result is caught below.
		DefaultSubCommand command = (DefaultSubCommand) clp
				.getCommand(commandName);

		if (command == null) {
			throw new MissingArgumentException("Unknown subcommand found.");
		}

		PrintWriter writer = new PrintWriter(this.getWriter(), true);

		writer.println(commandName + ": " + command.getDescription());
		writer.println("usage: " + commandName + " " + command.getUsage());

		writer.println();

		HelpFormatter formatter = new HelpFormatter();
		String help = command.getHelp();

		if (help != null) {
			this.printText(writer, help);
			writer.println();
		}

		// A null option set skips the subcommand's own options block; the global options follow
		// either way.
		Set<CommandLineOption> options = command.getOptions();
		if (options != null) {
			// Uses the formatter's own width and paddings rather than this option's configured
			// values.
			formatter.printHelp(writer, formatter.getWidth(), commandName + " [options]", null,
					clp.getCommonsCliOptions(options), formatter.getLeftPadding(),
					formatter.getDescPadding(), null);
			writer.println();
		}

		writer.println("Global options:");
		// Global options here use the class defaults rather than the configured width and
		// paddings.
		formatter.printOptions(writer, DEFAULT_OUTPUT_WIDTH,
				clp.getCommonsCliOptions(true), HelpFormatter.DEFAULT_LEFT_PAD,
				DEFAULT_DESCRIPTION_PADDING);
	}

	/**
	 * A blank syntax is replaced by app name and usage; e.g. appName "tool" and usage "[options]"
	 * give "tool [options]".
	 */
	protected String getCommandLineSyntax() {
		String cliSyntax = getSyntax();

		if (StringUtils.isBlank(cliSyntax)) {
			cliSyntax = getAppName() + " " + getUsage();
		}

		return cliSyntax;
	}

	/**
	 * The text must not be null, because trim is called on it; both callers check for null first.
	 * Each piece is trimmed, empty pieces are skipped, and a blank line follows every printed
	 * piece except the last.
	 */
	protected void printText(PrintWriter writer, String text) {
		HelpFormatter formatter = new HelpFormatter();
		// Paragraphs are separated by blank lines.
		Pattern pattern = Pattern.compile("^\\s*$", Pattern.MULTILINE);
		String[] paragraphs = pattern.split(text.trim());
		for (int i = 0; i < paragraphs.length; i++) {
			String paragraph = paragraphs[i].trim();
			if (paragraph.length() > 0) {
				formatter.printWrapped(writer, this.width, paragraph);
				if (i < paragraphs.length - 1) {
					writer.println();
				}
			}
		}
	}

}
