package gov.daltedor.sns.cli.options;

import gov.daltedor.sns.cli.ExecutableCommandLineOption;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 
 * 
 * Provides the ability to adjust the Log4j logging level to print debugging
 * output to wherever Log4j is configured to. If no logger name is given, the
 * Log4j root logger level is set.
 * 
 */
public final class DebugOption extends ExecutableCommandLineOption {

	private String loggerName = "gov.daltedor.sns";
	private List<String> loggerNames;
	private Level logLevel = Level.DEBUG;
	private boolean printDebugOutputEnabled = false;

	public DebugOption() {
		setName("d");
		setLongName("debug");
		setDescription("Enables debug output.");
		setPriority(10);
		setGlobal(true);
	}

	/**
	 * The notice is always printed; printDebugOutputEnabled only adds a line per logger change.
	 */
	@Override
	public void execute() {
		PrintWriter printWriter = this.getWriter();
		printWriter.println("Debug output enabled");

		// A non-null list replaces the single logger name, so an empty list changes no logger.
		if (loggerNames != null) {
			Iterator<String> loggers = loggerNames.iterator();
			while (loggers.hasNext()) {
				String logger = loggers.next();
				setLoggerLevel(logger, logLevel);
			}
		} else {
			setLoggerLevel(loggerName, logLevel);
		}
	}

	/**
	 * A null or empty logger name sets the root logger instead of a named one.
	 */
	protected void setLoggerLevel(String logger, Level level) {
		if (StringUtils.isEmpty(logger)) {
			if (printDebugOutputEnabled) {
				this.getWriter().println(
						"Set root logger to " + level.toString());
			}

			Logger.getRootLogger().setLevel(level);
		} else {
			if (printDebugOutputEnabled) {
				this.getWriter().println(
						"Set logger " + logger + " to " + level.toString());
			}

			Logger.getLogger(logger).setLevel(level);
		}
	}

	/**
	 * @return the loggerName
	 */
	public String getLoggerName() {
		return loggerName;
	}

	/**
	 * Sets the name of the logger.
	 * 
	 * @param loggername
	 *            the loggerName to set
	 */
	public void setLoggerName(String loggername) {
		this.loggerName = loggername;
	}

	/**
	 * @return the log level
	 */
	public String getLogLevel() {
		return logLevel.toString();
	}

	/**
	 * Sets the debug logging level. Blank values are ignored.
	 * 
	 * @param level
	 *            the log level to set
	 */
	public void setLogLevel(String level) {
		// Level.toLevel turns an unrecognised name into DEBUG rather than failing.
		if (!StringUtils.isBlank(level)) {
			logLevel = Level.toLevel(level);
		}
	}

	public List<String> getLoggerNames() {
		return loggerNames;
	}

	public void setLoggerNames(List<String> loggernames) {
		this.loggerNames = loggernames;
	}

	/**
	 * @return the printDebugOutputEnabled
	 */
	public boolean isPrintDebugOutputEnabled() {
		return printDebugOutputEnabled;
	}

	/**
	 * Prints each logger level change to the output writer.
	 * 
	 * @param debugOutputEnabled
	 *            the printDebugOutputEnabled to set
	 */
	public void setPrintDebugOutputEnabled(boolean debugOutputEnabled) {
		this.printDebugOutputEnabled = debugOutputEnabled;
	}

}
