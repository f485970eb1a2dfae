package de.galrotix.mable.reports;

/**
 * Ein Bericht, der nach dem Durchlauf aus den gesammelten Daten erzeugt wird.
 */
public interface Report {

    /** Erzeugt den Bericht. */
    void generate();

}
