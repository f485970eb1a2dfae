/*
 * Holds the file name, UTF-8 flag and quiet flag shared by command-line subcommands;
 * ExtractCommand opens getFilename() as its MAB source and prints console output only when
 * isQuietMode() is false.
 */
package de.galrotix.mable.cli;

import gov.daltedor.sns.cli.DefaultSubCommand;

/**
 * Basisklasse für alle Kommandos des Kommandozeilen-Tools.
 * 
 */
public abstract class AbstractMableCommand extends DefaultSubCommand {

    private String filename;

    private boolean utf8encoded = false;

    /**
     * Unset means false, so console output is shown by default.
     */
    private boolean quietMode;

    public String getFilename() {
        return filename;
    }

    public void setFilename(final String fname) {
        this.filename = fname;
    }

    public boolean isUtf8encoded() {
        return utf8encoded;
    }

    public void setUtf8encoded(final boolean utf8enc) {
        this.utf8encoded = utf8enc;
    }

    public boolean isQuietMode() {
        return quietMode;
    }

    public void setQuietMode(boolean quietMode) {
        this.quietMode = quietMode;
    }

}
