package de.galrizo.charset;

/**
 * Der Zeichensatz für PICA+-Daten: dieselbe Tabelle nach ISO 5426 wie MAB2.
 */
public class PicaCharset extends MabCharset {

    public PicaCharset() {
        super("PICA", new String[]{"PICA+"});
    }

}
