package de.galrotix.mable.cli;

import java.util.ResourceBundle;

/**
 * Schlüssel für die Ressourcenstrings des Kommandozeilen-Tools.
 * 
 */
public enum MessageKey {

    /** Die angegebene Datei wurde nicht gefunden. */
    ERROR_FILE_NOT_FOUND;

    private ResourceBundle bundle = ResourceBundle.getBundle("de/galrotix/mable/cli/mable-cli-messages");

    public String getString() {
        // The lookup key is the constant name, e.g. ERROR_FILE_NOT_FOUND. A missing key throws
        // MissingResourceException.
        return bundle.getString(this.toString());
    }

}
