package de.galrotix.mable.mab.parser;

/**
 * Ein Feld eines MAB2-Datensatzes: dreistellige Feldnummer, Indikator und Inhalt. Teilfelder
 * beginnen im Inhalt mit dem Teilfeldkennzeichen 0x1F.
 */
public class Field {

    private final String tag;

    private final char indicator;

    private final String content;

    public Field(final String tag, final char indicator, final String content) {
        this.tag = tag;
        this.indicator = indicator;
        this.content = content;
    }

    /**
     * Zerlegt ein Feld in MAB2-Darstellung ohne Feldende-Zeichen.
     *
     * @param text Feldnummer, Indikator und Inhalt
     */
    public Field(final String text) {
        this(text.substring(0, Math.min(3, text.length())),
             text.length() > 3 ? text.charAt(3) : ' ',
             text.length() > 4 ? text.substring(4) : "");
    }

    public String getTag() {
        return tag;
    }

    public char getIndicator() {
        return indicator;
    }

    public String getContent() {
        return content;
    }

}
