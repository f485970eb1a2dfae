package de.galrotix.mable.report.util;

import java.util.Comparator;
import java.util.Map;

/**
 * Ordnet die Schlüssel einer Zähltabelle nach ihrem Wert, den höchsten zuerst; bei gleichem Wert
 * nach dem Schlüssel, damit ein TreeSet keinen Schlüssel verwirft.
 */
public class ValueComparator implements Comparator<String> {

    private final Map<String, Integer> counts;

    public ValueComparator(final Map<String, Integer> countMap) {
        this.counts = countMap;
    }

    public int compare(final String key1, final String key2) {
        final int result = counts.get(key2).compareTo(counts.get(key1));
        return result != 0 ? result : key1.compareTo(key2);
    }

}
