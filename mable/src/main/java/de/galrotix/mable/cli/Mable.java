/*
 * Entry point: builds a CommandLineHelper from the configuration resource in CONFIG_FILE, passes
 * it all arguments, and exits with status 0 once run returns.
 */
package de.galrotix.mable.cli;

import gov.daltedor.sns.cli.CommandLineHelper;

/**
 * Kommandozeilentool MABLE.
 * 
 */
public class Mable {

    private static final String CONFIG_FILE = "de/galrotix/mable/cli/spring-mable-cli.xml";

    public CommandLineHelper getCommandLineHelper() {
        return new CommandLineHelper(CONFIG_FILE);
    }

    public static void main(String[] args) {
        CommandLineHelper helper = new Mable().getCommandLineHelper();

        helper.run(args);

        System.exit(0);
    }

}
