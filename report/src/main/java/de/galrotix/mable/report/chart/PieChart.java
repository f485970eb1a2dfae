/*
 * Draws a pie chart as an SVG document. renderAsSvg sums the slice values, then walks the slices
 * in insertion order. For each positive slice it writes a path or circle plus a label, and
 * advances a start angle by the slice's share of 2π. With no slices, or only zero values, just the
 * empty svg element is written.
 */
package de.galrotix.mable.report.chart;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Tortendiagramm als SVG: ein Segment je Wert, im Uhrzeigersinn ab 12 Uhr. Ein Segment mit dem
 * ganzen Wert ist ein voller Kreis, ein Segment mit dem Wert 0 entfällt.
 */
public class PieChart {

    /** Rand für die Beschriftungen außerhalb des Kreises. */
    private static final int MARGIN = 30;

    /** Abstand der Beschriftung vom Kreis. */
    private static final int LABEL_DISTANCE = 12;

    private final int width;

    private final int height;

    private final List<PieSlice> slices = new ArrayList<PieSlice>();

    public PieChart(final int chartWidth, final int chartHeight) {
        this.width = chartWidth;
        this.height = chartHeight;
    }

    public void addSlice(final PieSlice slice) {
        slices.add(slice);
    }

    /**
     * Schreibt das Diagramm als SVG-Dokument in UTF-8.
     *
     * @param out das Ziel, wird nicht geschlossen
     * @throws IOException bei Schreibfehlern
     */
    public void renderAsSvg(final OutputStream out) throws IOException {
        final PrintWriter svg = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        final double cx = width / 2.0;
        final double cy = height / 2.0;
        // The radius leaves MARGIN for the labels, e.g. 200 by 200 gives centre 100,100 and radius
        // 70.
        final double r = Math.min(width, height) / 2.0 - MARGIN;
        long total = 0;
        for (final PieSlice slice : slices) {
            total += slice.getValue();
        }
        svg.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        // Locale.ROOT keeps a decimal point in coordinates, which a German default locale would
        // write as a comma.
        svg.println(String.format(Locale.ROOT,
                "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"%d\" height=\"%d\" viewBox=\"0 0 %d %d\">",
                width, height, width, height));
        double start = 0;
        for (final PieSlice slice : slices) {
            if (slice.getValue() <= 0) {
                continue;
            }
            final double sweep = 2 * Math.PI * slice.getValue() / total;
            // An SVG arc whose start and end points coincide draws nothing, so a slice holding the
            // whole total becomes a circle. Otherwise the path runs from the centre to the start
            // point and arcs clockwise (sweep flag 1), with the large-arc flag set above π. E.g.
            // values 1 and 3 give π/2 from top to right, then 3π/2 with flag 1.
            if (slice.getValue() == total) {
                svg.println(String.format(Locale.ROOT, "  <circle cx=\"%.2f\" cy=\"%.2f\" r=\"%.2f\" fill=\"%s\"/>",
                        cx, cy, r, slice.getColor()));
            } else {
                // Winkel ab 12 Uhr im Uhrzeigersinn
                svg.println(String.format(Locale.ROOT,
                        "  <path d=\"M %.2f %.2f L %.2f %.2f A %.2f %.2f 0 %d 1 %.2f %.2f Z\" fill=\"%s\" stroke=\"white\"/>",
                        cx, cy, cx + r * Math.sin(start), cy - r * Math.cos(start), r, r, sweep > Math.PI ? 1 : 0,
                        cx + r * Math.sin(start + sweep), cy - r * Math.cos(start + sweep), slice.getColor()));
            }
            // The label sits at the slice's middle angle, LABEL_DISTANCE outside the circle: with
            // radius 70, a middle of π/4 gives about 157.98, 42.02. A lone whole slice starting at
            // 0 gets its label at 6 o'clock.
            final double middle = start + sweep / 2;
            svg.println(String.format(Locale.ROOT,
                    "  <text x=\"%.2f\" y=\"%.2f\" text-anchor=\"middle\" dominant-baseline=\"middle\" "
                    + "font-family=\"sans-serif\" font-size=\"12\">%s</text>",
                    cx + (r + LABEL_DISTANCE) * Math.sin(middle), cy - (r + LABEL_DISTANCE) * Math.cos(middle),
                    StringEscapeUtils.escapeXml(slice.getLabel())));
            start += sweep;
        }
        svg.println("</svg>");
        // Flushed but not closed, so the caller's stream stays open.
        svg.flush();
    }

}
