package de.galrotix.mable.mab.parser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;

/**
 * Sucht Datensätze nach ihrer Identifikationsnummer (Feld 001). Gearbeitet wird auf den Bytes,
 * gefundene Datensätze werden daher unverändert kopiert.
 */
public class MabDatasetFinder {

    private InputStream source;

    private int datasetCounter;

    public void setSource(final InputStream in) {
        this.source = in;
    }

    /**
     * Kopiert jeden Datensatz, dessen Feld 001 eine der Identifikationsnummern enthält.
     *
     * @param identifiers die gesuchten Identifikationsnummern
     * @param out Ziel der gefundenen Datensätze
     * @throws IOException bei Ein-/Ausgabefehlern
     */
    public void find(final Set<String> identifiers, final OutputStream out) throws IOException {
        final InputStream in = new BufferedInputStream(source);
        final ByteArrayOutputStream record = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            // Zeilenumbrüche zwischen Datensätzen gehören zu keinem Datensatz
            if (record.size() > 0 || (b != '\r' && b != '\n')) {
                record.write(b);
            }
            if (b == Dataset.DATASET_END) {
                datasetCounter++;
                final byte[] bytes = record.toByteArray();
                if (identifiers.contains(getId(bytes))) {
                    out.write(bytes);
                }
                record.reset();
            }
        }
        out.flush();
    }

    /** @return der Inhalt des Feldes 001 oder <code>null</code> */
    private String getId(final byte[] bytes) {
        int start = Dataset.LABEL_LENGTH;
        while (start < bytes.length) {
            int end = start;
            while (end < bytes.length && bytes[end] != Dataset.FIELD_END && bytes[end] != Dataset.DATASET_END) {
                end++;
            }
            if (end - start >= 4 && bytes[start] == '0' && bytes[start + 1] == '0' && bytes[start + 2] == '1') {
                return new String(bytes, start + 4, end - start - 4, StandardCharsets.ISO_8859_1);
            }
            start = end + 1;
        }
        return null;
    }

    public int getDatasetCounter() {
        return datasetCounter;
    }

}
