package de.galrotix.mable.reports;

/**
 * Basisklasse der Berichte.
 */
public abstract class AbstractReport implements Report {
}
