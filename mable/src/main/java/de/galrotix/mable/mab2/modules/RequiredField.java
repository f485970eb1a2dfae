/*
 * Copies each dataset that lacks the configured field number into its own MAB file, in band format
 * with no line breaks between datasets. startDocument opens the file and registers it as
 * report.<name>, processDataset writes, and endDocument closes, so calls must come in that order.
 */
package de.galrotix.mable.mab2.modules;

import de.galrotix.mable.common.MableProperties;
import de.galrotix.mable.mab.parser.Dataset;
import de.galrotix.mable.mab.parser.MabModule;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Schreibt jeden Datensatz ohne das Pflichtfeld in eine eigene MAB-Datei
 * (<code>report.&lt;name&gt;</code>). Konfiguriert mit <code>&lt;mable:required/&gt;</code>.
 */
public class RequiredField implements MabModule {

    /** Name des Moduls und des Berichts, z.B. <code>nomab001</code>. */
    private String name;

    /** Nummer des Pflichtfeldes. */
    private String field;

    private Writer out;

    public void startDocument() throws IOException {
        final String filename = MableProperties.getReportFilename(name + ".mab");
        MableProperties.setProperty("report." + name, filename);
        // Uses the charset property, which MabParser.startDocument sets before it starts the
        // modules, so the file gets the input's encoding.
        out = new OutputStreamWriter(new FileOutputStream(filename), (Charset) MableProperties.getProperty("charset"));
    }

    public void processDataset(final Dataset dataset) throws IOException {
        if (dataset.getField(field) == null) {
            out.write(dataset.toMab());
        }
    }

    public void endDocument() throws IOException {
        out.close();
    }

    public void setName(final String moduleName) {
        this.name = moduleName;
    }

    public void setField(final String tag) {
        this.field = tag;
    }

}
