package de.galrotix.mable.report.chart;

/** Ein Segment des Tortendiagramms: Wert, Farbe und Beschriftung. */
public class PieSlice {

    private final int value;

    private String color = "gray";

    private String label = "";

    public PieSlice(final int sliceValue) {
        this.value = sliceValue;
    }

    public int getValue() {
        return value;
    }

    public String getColor() {
        return color;
    }

    /** @param sliceColor eine SVG-Farbe, z.B. <code>black</code> */
    public void setColor(final String sliceColor) {
        this.color = sliceColor;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String sliceLabel) {
        this.label = sliceLabel;
    }

}
