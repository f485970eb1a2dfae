package de.galrotix.mable.mab.parser;

import de.galrizo.charset.CharsetUtil;
import de.galrotix.mable.common.MableProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.text.ParseException;

/**
 * Liest Datensätze im MAB2-Bandformat und reicht sie an den {@link MabContentHandler} weiter. Ein
 * Datensatz endet mit 0x1D, jedes Feld mit 0x1E; Zeilenumbrüche zwischen Datensätzen werden
 * übergangen.
 */
public class MabParser {

    /** Zeichensatz, mit dem ein Stream gelesen wird. */
    private Charset charset = CharsetUtil.getMabCharset();

    private InputStream stream;

    private Reader reader;

    private MabContentHandler contentHandler;

    private int datasetsProcessed;

    private int datasetsIgnored;

    public void setSource(final InputStream in) {
        this.stream = in;
        this.reader = null;
    }

    public void setSource(final Reader in) {
        this.reader = in;
        this.stream = null;
    }

    /**
     * Liest die Quelle vollständig.
     *
     * @throws IOException bei Lesefehlern
     * @throws ParseException wenn keine Quelle gesetzt ist
     */
    public void parse() throws IOException, ParseException {
        final Reader in = getReader();
        startDocument();
        final BufferedReader buffered = new BufferedReader(in);
        final StringBuilder record = new StringBuilder();
        int c;
        while ((c = buffered.read()) != -1) {
            if (c == Dataset.DATASET_END) {
                processRecord(record.toString());
                record.setLength(0);
            } else if (record.length() > 0 || (c != '\r' && c != '\n')) {
                record.append((char) c);
            }
        }
        if (record.length() > 0) {
            processRecord(record.toString());
        }
        contentHandler.endDocument();
    }

    /** Zerlegt einen Datensatz ohne Satzende; zu kurze Datensätze werden ignoriert. */
    private void processRecord(final String record) throws IOException {
        if (record.length() < Dataset.LABEL_LENGTH) {
            datasetsIgnored++;
            return;
        }
        final Dataset dataset = new Dataset(record.substring(0, Dataset.LABEL_LENGTH));
        for (final String field : record.substring(Dataset.LABEL_LENGTH).split(String.valueOf(Dataset.FIELD_END))) {
            if (field.length() > 0) {
                dataset.addField(new Field(field));
            }
        }
        processDataset(dataset);
    }

    /**
     * @return die Quelle als Reader, ein Stream wird mit dem Zeichensatz gelesen
     * @throws ParseException wenn keine Quelle gesetzt ist
     */
    protected Reader getReader() throws ParseException {
        if (reader == null && stream == null) {
            throw new ParseException("Keine Quelle für den Parser gesetzt", 0);
        }
        return reader != null ? reader : new InputStreamReader(stream, charset);
    }

    /** Beginn des Durchlaufs; der Zeichensatz gilt auch für die geschriebenen MAB-Dateien. */
    protected void startDocument() throws IOException {
        datasetsProcessed = 0;
        datasetsIgnored = 0;
        MableProperties.setProperty("charset", charset);
        contentHandler.startDocument();
    }

    protected void processDataset(final Dataset dataset) throws IOException {
        contentHandler.dataset(dataset);
        datasetsProcessed++;
    }

    protected InputStream getStream() {
        return stream;
    }

    public void setCharset(final Charset cs) {
        this.charset = cs;
    }

    public MabContentHandler getContentHandler() {
        return contentHandler;
    }

    public void setContentHandler(final MabContentHandler handler) {
        this.contentHandler = handler;
    }

    public int getDatasetsProcessed() {
        return datasetsProcessed;
    }

    public int getDatasetsIgnored() {
        return datasetsIgnored;
    }

}
