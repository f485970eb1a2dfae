package de.galrotix.mable.kernels;

import java.util.Properties;

/**
 * Gemeinsame Funktionalität aller Module im Kern von MABLE. Dazu zählt
 * insbesondere die Bereitstellung der Konfiguration.
 * 
 */
public abstract class AbstractKernel {

    /** Konfiguration des Moduls. */
    private Properties configuration;

    /**
     * Keeps the given Properties object itself, so later changes by the caller are visible here.
     */
    public final void setConfiguration(final Properties config) {
        this.configuration = config;
    }

    public final Properties getConfiguration() {
        return configuration;
    }

}
