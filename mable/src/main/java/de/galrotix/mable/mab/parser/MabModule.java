package de.galrotix.mable.mab.parser;

import java.io.IOException;

/**
 * Ein Modul, das jeden gelesenen Datensatz verarbeitet, z.B. eine Statistik oder eine Prüfung.
 */
public interface MabModule {

    /** Beginn des Durchlaufs. */
    void startDocument() throws IOException;

    /** Verarbeitet einen Datensatz. */
    void processDataset(Dataset dataset) throws IOException;

    /** Ende des Durchlaufs. */
    void endDocument() throws IOException;

}
