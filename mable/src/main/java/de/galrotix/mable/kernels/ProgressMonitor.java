package de.galrotix.mable.kernels;

import de.galrotix.mable.mab.parser.MabParser;

import java.util.TimerTask;

/**
 * Fortschrittsanzeige: gibt in einer Zeile aus, wie viele Datensätze der Parser verarbeitet hat.
 */
public class ProgressMonitor extends TimerTask {

    private static final long PERCENT = 100;

    private MabParser parser;

    /** Anzahl der Datensätze im Quelldokument, 0 wenn unbekannt. */
    private int totalDatasets;

    @Override
    public void run() {
        final int processed = parser.getDatasetsProcessed();
        String line = processed + " Datensätze verarbeitet";
        if (totalDatasets > 0) {
            line += " (" + (processed * PERCENT / totalDatasets) + " %)";
        }
        // Wagenrücklauf: die Zeile wird beim nächsten Aufruf überschrieben
        System.out.print("\r" + line);
        System.out.flush();
    }

    /** Gibt den letzten Stand aus und beendet die Zeile. */
    public void finish() {
        run();
        System.out.println();
    }

    public void setParser(final MabParser mabParser) {
        this.parser = mabParser;
    }

    public void setTotalDatasets(final int total) {
        this.totalDatasets = total;
    }

}
