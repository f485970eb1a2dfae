/*
 * Writes the check report as a text file after a run. It holds run figures read from
 * MableProperties, the faulty dataset count, and one line per format error with its count from the
 * ErrorStatistics, which must be set before generate.
 */
package de.galrotix.mable.reports;

import de.galrotix.mable.common.MableProperties;
import de.galrotix.mable.mab.extension.ErrorStatistics;
import de.galrotix.mable.mab.extension.ErrorType;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Der Prüfbericht als Textdatei (<code>report.report</code>): Datei, Zeit, verarbeitete und
 * ignorierte Datensätze, fehlerhafte Datensätze und die Anzahl je Fehler.
 */
public class TextReport extends AbstractReport {

    private static final Logger LOG = Logger.getLogger(TextReport.class);

    private ErrorStatistics errorStatistics;

    public void generate() {
        final String filename = MableProperties.getReportFilename("report.txt");
        // The path is registered before writing, so report.report is set even when writing fails.
        MableProperties.setProperty("report.report", filename);
        try {
            final PrintWriter out = new PrintWriter(new FileWriter(filename));
            out.println("Prüfbericht MABLE");
            out.println();
            out.println("Datei:                   " + MableProperties.getProperty("filename"));
            out.println("Beginn:                  " + MableProperties.getProperty("timestamp"));
            out.println("Laufzeit (ms):           " + MableProperties.getProperty("totalTime"));
            out.println("Verarbeitete Datensätze: " + MableProperties.getProperty("datasetsProcessed"));
            out.println("Ignorierte Datensätze:   " + MableProperties.getProperty("datasetsIgnored"));
            out.println("Fehlerhafte Datensätze:  " + errorStatistics.getFaultyDatasets());
            out.println();
            for (final Map.Entry<ErrorType, Integer> error : errorStatistics.getFormatErrors().entrySet()) {
                // Each line holds '#', the error type's string form, its message, a colon and how
                // often that error occurred.
                out.println("#" + error.getKey() + " " + error.getKey().getMessage() + ": " + error.getValue());
            }
            out.close();
        } catch (final IOException ioe) {
            // A write failure is only logged, not rethrown, so the caller carries on without the
            // report.
            LOG.error("Der Prüfbericht konnte nicht geschrieben werden: " + filename, ioe);
        }
    }

    public void setErrorStatistics(final ErrorStatistics statistics) {
        this.errorStatistics = statistics;
    }

}
