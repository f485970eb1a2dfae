package de.galrizo.charset.normalizer;

/**
 * Unicode-Normalisierung von Zeichenketten.
 */
public interface Normalizer {

    /**
     * @param string die zu normalisierende Zeichenkette
     * @return die Zeichenkette in kanonisch komponierter Form (NFC)
     */
    String compose(String string);

    /**
     * @param string die zu normalisierende Zeichenkette
     * @return die Zeichenkette in kanonisch zerlegter Form (NFD)
     */
    String decompose(String string);

    /**
     * @param string die zu normalisierende Zeichenkette
     * @return die Zeichenkette in kompatibel zerlegter Form (NFKD)
     */
    String decomposeKD(String string);

}
