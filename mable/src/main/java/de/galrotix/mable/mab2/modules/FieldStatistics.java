/*
 * Counts field occurrences per field number over a run, sorted as strings (001 before 100 before
 * 331). A number repeated within one dataset counts once per field, and indicators are ignored, so
 * 100 and 100b add to the same entry.
 */
package de.galrotix.mable.mab2.modules;

import de.galrotix.mable.mab.parser.Dataset;
import de.galrotix.mable.mab.parser.Field;
import de.galrotix.mable.mab.parser.MabModule;

import java.util.Map;
import java.util.TreeMap;

/**
 * Zählt die Vorkommen jeder Feldnummer.
 */
public class FieldStatistics implements MabModule {

    private final Map<String, Integer> fieldCount = new TreeMap<String, Integer>();

    public void startDocument() {
        fieldCount.clear();
    }

    public void processDataset(final Dataset dataset) {
        for (final Field field : dataset.getFields()) {
            fieldCount.merge(field.getTag(), 1, Integer::sum);
        }
    }

    public void endDocument() {
    }

    public Map<String, Integer> getFieldCount() {
        return fieldCount;
    }

}
