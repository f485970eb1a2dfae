package de.galrotix.mable.mab.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Ein MAB2-Datensatz: die 24 Zeichen lange Satzkennung und die Felder.
 */
public class Dataset {

    /** Länge der Satzkennung. */
    public static final int LABEL_LENGTH = 24;

    /** Feldende. */
    public static final char FIELD_END = '\u001E';

    /** Satzende. */
    public static final char DATASET_END = '\u001D';

    /** Position des Satzstatus in der Satzkennung. */
    private static final int STATUS = 5;

    /** Position des Satztyps in der Satzkennung. */
    private static final int TYPE = 23;

    private final String label;

    private final List<Field> fields = new ArrayList<Field>();

    public Dataset(final String label) {
        this.label = label;
    }

    public char getStatus() {
        return label.charAt(STATUS);
    }

    public char getType() {
        return label.charAt(TYPE);
    }

    public List<Field> getFields() {
        return fields;
    }

    public void addField(final Field field) {
        fields.add(field);
    }

    /**
     * @param tag die Feldnummer
     * @return das erste Feld mit der Nummer oder <code>null</code>
     */
    public Field getField(final String tag) {
        for (final Field field : fields) {
            if (field.getTag().equals(tag)) {
                return field;
            }
        }
        return null;
    }

    /** @return die Identifikationsnummer (Inhalt von Feld 001) oder <code>null</code> */
    public String getId() {
        final Field id = getField("001");
        return id == null ? null : id.getContent();
    }

    /** @return der Datensatz im MAB2-Bandformat, mit Satzende */
    public String toMab() {
        final StringBuilder text = new StringBuilder(label);
        for (final Field field : fields) {
            text.append(field.getTag()).append(field.getIndicator()).append(field.getContent()).append(FIELD_END);
        }
        return text.append(DATASET_END).toString();
    }

}
