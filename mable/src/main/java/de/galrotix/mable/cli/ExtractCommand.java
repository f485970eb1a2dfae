package de.galrotix.mable.cli;

import de.galrotix.mable.mab.parser.MabDatasetFinder;

import gov.daltedor.sns.cli.InvalidOptionException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.cli.MissingArgumentException;
import org.apache.commons.cli.MissingOptionException;
import org.apache.log4j.Logger;

/**
 * Kommando für das Extrahieren enzelner Datensätze aus einer MAB-Datei.
 * 
 */
public class ExtractCommand extends AbstractMableCommand {

    private static final Logger LOG = Logger.getLogger(ExtractCommand.class);

    private String[] datasetIds;

    private String outputFile;

    private String inputFile;

    private Reader input;

    @Override
    public void prepare() throws MissingOptionException, InvalidOptionException, MissingArgumentException {
        super.prepare();

        try {
            if (inputFile != null) {
                // The reader opened here is read by getIdentifiers() and takes precedence over -i
                // values and the console.
                input = new FileReader(inputFile);
            }
        } catch (FileNotFoundException fnfe) {
            // A missing identifier file is reported as an invalid option, so the command stops
            // during preparation.
            throw new InvalidOptionException("Input file not found.");
        }
    }

    public void execute() {

        InputStream in;
        try {
            in = new FileInputStream(getFilename());
        } catch (FileNotFoundException fnfe) {
            // A missing MAB file is only logged; execute returns without searching or printing a
            // count.
            LOG.error(getMessages().getString("error.fileNotFound"));
            return;
        }

        MabDatasetFinder finder = new MabDatasetFinder();

        finder.setSource(in);

        // Zeitmessung starten
        long timestamp;
        long totalTime = 0;
        try (in) {
            timestamp = System.currentTimeMillis();
            OutputStream out = getOutputStream();
            LOG.debug(datasetIds);
            // Identifiers are collected before the search starts. With no file and no -i values,
            // this reads standard input until end of input.
            finder.find(getIdentifiers(), out);
            if (outputFile != null) {
                out.close();
            }
            if (!isQuietMode()) {
                System.out.println();
            }
            // Aktuelle Zeit lesen und Zeitmessung anhalten.
            // If an I/O error occurs, totalTime stays 0 and the summary below still prints.
            totalTime = System.currentTimeMillis() - timestamp;
        } catch (IOException e) {
            LOG.error("", e);
        }

        if (!isQuietMode()) {
            System.out.println(finder.getDatasetCounter() + " Sätze durchsucht (" + totalTime + " ms)");
        }
    }

    public OutputStream getOutputStream() throws FileNotFoundException {
        OutputStream out = null;

        if (outputFile == null) {
            // Standard output is used when no output file is set; it is not closed here.
            out = System.out;
        } else {
            // An existing output file is truncated.
            out = new FileOutputStream(outputFile);
        }
        return out;
    }

    /**
     * 
     * @return die Liste aller zum Ausfiltern zu berücksichtigender
     *         Datensatznummer.
     * @throws IOException
     */
    public Set<String> getIdentifiers() throws IOException {
        // Methode 1: Vorgabe durch (wiederholte) Option -i.
        // Methode 2: Einlesen aus Datei
        // Methode 3: Einlesen von Standardeingabe
        Set<String> identifiers = new HashSet<String>();

        // The sources are exclusive, checked in this order: identifier file, -i values, standard
        // input.
        // The HashSet drops duplicate lines, but empty lines are kept as identifiers.
        if (input != null) {
            BufferedReader in = new BufferedReader(input);
            String line;
            while ((line = in.readLine()) != null) {
                identifiers.add(line);
            }
            in.close();
        } else if (datasetIds != null) {
            identifiers.addAll(Arrays.asList(datasetIds));
        } else {
            String line;
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            // Reads until end of input, when readLine returns null.
            while ((line = in.readLine()) != null) {
                identifiers.add(line);
            }
        }
        return identifiers;
    }

    public String[] getDatasetIds() {
        return datasetIds;
    }

    public void setDatasetIds(String[] identifier) {
        this.datasetIds = identifier;
    }

    public String getOutputFile() {
        return outputFile;
    }

    public void setOutputFile(final String outputFile) {
        this.outputFile = outputFile;
    }

    public String getInputFile() {
        return inputFile;
    }

    public void setInputFile(final String inputFile) {
        this.inputFile = inputFile;
    }

}
