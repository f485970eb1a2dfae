/*
 * Checks that ValueComparator orders keys by falling count, and that keys with equal counts stay
 * in the TreeSet.
 */
package de.galrotix.mable.report.util;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.junit.Test;

public class ValueComparatorTest {

    @Test
    public void ordersByCountAndKeepsEqualCounts() {
        Map<String, Integer> counts = new HashMap<String, Integer>();
        counts.put("331", 2);
        counts.put("001", 2);
        counts.put("100", 5);
        SortedSet<String> sorted = new TreeSet<String>(new ValueComparator(counts));
        sorted.addAll(counts.keySet());
        // 100 has the highest count and comes first; 001 and 331 tie at 2 and follow in string
        // order.
        assertEquals("[100, 001, 331]", sorted.toString());
    }
}
