/*
 * Counts datasets per status character (label position 5) and per type character (position 23) in
 * char-sorted maps, and keeps a total that endDocument publishes as dataset.count. startDocument
 * clears everything, so one instance can serve several runs and the getters show the last run.
 */
package de.galrotix.mable.mab2.modules;

import de.galrotix.mable.common.MableProperties;
import de.galrotix.mable.mab.parser.Dataset;
import de.galrotix.mable.mab.parser.MabModule;

import java.util.Map;
import java.util.TreeMap;

/**
 * Zählt die Datensätze nach Satzstatus und Satztyp und setzt am Ende <code>dataset.count</code>.
 */
public class DatasetStatistics implements MabModule {

    private final Map<Character, Integer> statusCount = new TreeMap<Character, Integer>();

    private final Map<Character, Integer> typeCount = new TreeMap<Character, Integer>();

    private int count;

    public void startDocument() {
        statusCount.clear();
        typeCount.clear();
        count = 0;
    }

    public void processDataset(final Dataset dataset) {
        // merge stores 1 for a new character and adds 1 otherwise.
        statusCount.merge(dataset.getStatus(), 1, Integer::sum);
        typeCount.merge(dataset.getType(), 1, Integer::sum);
        count++;
    }

    public void endDocument() {
        MableProperties.setProperty("dataset.count", Integer.valueOf(count));
    }

    public Map<Character, Integer> getStatusCount() {
        return statusCount;
    }

    public Map<Character, Integer> getTypeCount() {
        return typeCount;
    }

}
