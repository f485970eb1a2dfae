/*
 * Renders small pie charts as SVG into memory and counts or matches the elements in the text.
 * render() gives every slice the label "v" plus its value, so each label names its slice.
 */
package de.galrotix.mable.report.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class PieChartUnitTest {

    private static String render(int... values) throws Exception {
        PieChart chart = new PieChart(220, 220);
        for (int value : values) {
            PieSlice slice = new PieSlice(value);
            slice.setLabel("v" + value);
            chart.addSlice(slice);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        chart.renderAsSvg(out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int count(String text, String part) {
        // With limit -1, split keeps trailing empty pieces, so the number of pieces minus one is
        // the number of occurrences, even when one occurs at the very end.
        return text.split(part, -1).length - 1;
    }

    @Test
    public void wholeSliceIsAFullCircleAndZeroSliceIsLeftOut() throws Exception {
        // The 7 is the whole total, so it is drawn as a circle rather than a path, and the 0 slice
        // gets neither a shape nor a label.
        String svg = render(0, 7);
        assertEquals(svg, 1, count(svg, "<circle "));
        assertEquals(svg, 0, count(svg, "<path "));
        assertEquals(svg, 1, count(svg, "<text "));
        assertTrue(svg, svg.contains(">v7</text>"));
    }

    @Test
    public void largeSliceTakesTheLongArc() throws Exception {
        // With a total of 4, the slices span 90° and 270°; the fourth arc number is set only for
        // the 270° slice, and the end points show radius 80 around 110,110.
        String svg = render(1, 3);
        assertEquals(svg, 2, count(svg, "<path "));
        // a quarter from 12 o'clock to 3 o'clock, then the long arc back
        assertTrue(svg, svg.contains("A 80.00 80.00 0 0 1 190.00 110.00 Z"));
        assertTrue(svg, svg.contains("A 80.00 80.00 0 1 1 110.00 30.00 Z"));
    }
}
