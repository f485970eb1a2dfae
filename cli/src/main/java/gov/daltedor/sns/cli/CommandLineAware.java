/*
 * Lets a bean receive the parsed Commons CLI command line.
 */
package gov.daltedor.sns.cli;

import org.apache.commons.cli.CommandLine;

public interface CommandLineAware {
    void setCommandLine(CommandLine commandLine);
}
