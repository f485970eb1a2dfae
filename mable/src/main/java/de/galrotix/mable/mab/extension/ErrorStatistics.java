/*
 * Format check module called in the order startDocument, processDataset for each dataset, then
 * endDocument. startDocument loads the datasheet of allowed tag-plus-indicator keys, resets the
 * counters and opens the error and reject report files, named from the shared MableProperties.
 * processDataset tests each field against the datasheet and for empty content, and counts every
 * error both per type and per field. Each faulty dataset is written once to the reject file, which
 * endDocument closes together with the error report.
 */
package de.galrotix.mable.mab.extension;

import de.galrotix.mable.common.MableProperties;
import de.galrotix.mable.mab.parser.Dataset;
import de.galrotix.mable.mab.parser.Field;
import de.galrotix.mable.mab.parser.MabModule;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Die Formatprüfung: vergleicht jedes Feld mit dem MAB2-Datenblatt. Jeder Fehler wird in die
 * Fehlerdatei geschrieben (<code>&lt;Id&gt;, #&lt;Nummer&gt; &lt;Meldung&gt;</code>), jeder
 * fehlerhafte Datensatz in die Rückweisungsdatei.
 */
public class ErrorStatistics implements MabModule {

    /** Das Datenblatt: je Zeile Feldnummer und Indikator, ein leerer Indikator als Leerzeichen. */
    private static final String DATENBLATT = "de/galrotix/mable/mab2/datenblatt.txt";

    /** Länge von Feldnummer und Indikator. */
    private static final int BEZEICHNER_LENGTH = 4;

    /** Feldnummern mit Indikator aus dem Datenblatt. */
    private final Set<String> datenblatt = new HashSet<String>();

    /**
     * Counts per error type; the EnumMap iterates in the declaration order of ErrorType.
     */
    private final Map<ErrorType, Integer> formatErrors = new EnumMap<ErrorType, Integer>(ErrorType.class);

    /**
     * Counts per field and error, kept in order of first occurrence.
     */
    private final Map<FieldErrorType, Integer> fieldErrors = new LinkedHashMap<FieldErrorType, Integer>();

    private int faultyDatasets;

    private PrintWriter errors;

    private Writer reject;

    public void startDocument() throws IOException {
        // The datasheet is read only on the first run of this instance and is reused afterwards.
        if (datenblatt.isEmpty()) {
            final BufferedReader in = new BufferedReader(new InputStreamReader(
                    getClass().getClassLoader().getResourceAsStream(DATENBLATT), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                datenblatt.add(StringUtils.rightPad(line, BEZEICHNER_LENGTH).substring(0, BEZEICHNER_LENGTH));
            }
            in.close();
        }
        // Reset so that a reused module counts each document from zero.
        formatErrors.clear();
        fieldErrors.clear();
        faultyDatasets = 0;
        // Requires filename and timestampString to be set in MableProperties beforehand; otherwise
        // string concatenation puts null into the names.
        final String errorsFile = MableProperties.getReportFilename("errors.txt");
        final String rejectFile = MableProperties.getReportFilename("reject.mab");
        MableProperties.setProperty("report.errors", errorsFile);
        MableProperties.setProperty("report.reject", rejectFile);
        errors = new PrintWriter(new FileWriter(errorsFile));
        // The charset property must hold a Charset; any other type makes this cast fail.
        reject = new OutputStreamWriter(new FileOutputStream(rejectFile), (Charset) MableProperties.getProperty("charset"));
    }

    public void processDataset(final Dataset dataset) throws IOException {
        boolean faulty = false;
        for (final Field field : dataset.getFields()) {
            if (!datenblatt.contains(field.getTag() + field.getIndicator())) {
                addError(dataset, field, ErrorType.FIELD_NOT_IN_DATENBLATT);
                faulty = true;
            }
            if (field.getContent().isEmpty()) {
                addError(dataset, field, ErrorType.EMPTY_FIELD);
                faulty = true;
            }
        }
        if (faulty) {
            faultyDatasets++;
            // Written once per faulty dataset, however many errors it has.
            reject.write(dataset.toMab());
        }
    }

    /** Zählt und meldet einen Fehler. */
    private void addError(final Dataset dataset, final Field field, final ErrorType type) {
        final FieldErrorType fieldError = new FieldErrorType(field, type);
        // merge stores 1 on the first occurrence and adds 1 on each later one.
        formatErrors.merge(type, 1, Integer::sum);
        fieldErrors.merge(fieldError, 1, Integer::sum);
        // A dataset without an id gives an empty prefix. For example, id 123 with an empty field
        // gives "123, #2 Feld ohne Inhalt:" followed by the field designation.
        errors.println(StringUtils.defaultString(dataset.getId()) + ", #" + type.getCode() + " "
                + type.getMessage() + ": " + fieldError.getBezeichner());
    }

    public void endDocument() throws IOException {
        // Closing flushes both reports; if endDocument is never called, buffered lines can be
        // lost.
        errors.close();
        reject.close();
    }

    public Map<ErrorType, Integer> getFormatErrors() {
        return formatErrors;
    }

    public Map<FieldErrorType, Integer> getFieldErrors() {
        return fieldErrors;
    }

    /** @return die Anzahl der Datensätze mit mindestens einem Fehler */
    public int getFaultyDatasets() {
        return faultyDatasets;
    }

}
