/*
 * Passes the three phases of a run to the module list in list order: startDocument to every
 * module, then each dataset to every module in turn, then endDocument. The dataset's 001 content
 * is recorded before any module sees it, so a caller can name the dataset a throwing module was
 * processing.
 */
package de.galrotix.mable.mab.parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reicht Beginn, Datensätze und Ende eines Durchlaufs an die konfigurierten Module weiter.
 */
public class MabContentHandler {

    private List<MabModule> modules = new ArrayList<MabModule>();

    /** Identifikationsnummer des zuletzt verarbeiteten Datensatzes. */
    private String lastDatasetId;

    public void startDocument() throws IOException {
        for (final MabModule module : modules) {
            module.startDocument();
        }
    }

    public void dataset(final Dataset dataset) throws IOException {
        lastDatasetId = dataset.getId();
        for (final MabModule module : modules) {
            module.processDataset(dataset);
        }
    }

    public void endDocument() throws IOException {
        for (final MabModule module : modules) {
            module.endDocument();
        }
    }

    public String getLastDatasetId() {
        return lastDatasetId;
    }

    public void setModules(final List<MabModule> moduleList) {
        this.modules = moduleList;
    }

}
