/*
 * Renders a two-slice SVG pie chart, 10000 in black and 90000 in light gray, on a 220 by 220
 * canvas. It writes the result to a fixed absolute file path and prints the stack trace of any
 * IOException.
 */
package de.galrotix.mable.report.chart;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PieChartTest {
    public static void main(String[] args) {
        PieChart chart = new PieChart(220, 220);
        PieSlice slice;

        slice = new PieSlice(10000);
        slice.setColor("black");
        slice.setLabel("10000");
        chart.addSlice(slice);

        slice = new PieSlice(90000);
        slice.setColor("lightgray");
        slice.setLabel("90000");
        chart.addSlice(slice);

        try {
            OutputStream out = new FileOutputStream("/Users/demo/result.svg");
            chart.renderAsSvg(out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
