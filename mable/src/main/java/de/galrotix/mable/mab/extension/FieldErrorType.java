package de.galrotix.mable.mab.extension;

import de.galrotix.mable.mab.parser.Field;

/**
 * Ein Fehler an einem Feld: Feldbezeichner (Feldnummer und Indikator) und Fehlerart.
 */
public class FieldErrorType {

    private final String bezeichner;

    private final ErrorType errorType;

    public FieldErrorType(final Field field, final ErrorType type) {
        // Ein leerer Indikator wird als ' ' geschrieben
        this.bezeichner = field.getTag() + (field.getIndicator() == ' ' ? "' '" : String.valueOf(field.getIndicator()));
        this.errorType = type;
    }

    /** @return Feldnummer und Indikator, z.B. <code>331' '</code> oder <code>100b</code> */
    public String getBezeichner() {
        return bezeichner;
    }

    public int getCode() {
        return errorType.getCode();
    }

    public String getMessage() {
        return errorType.getMessage();
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof FieldErrorType
            && bezeichner.equals(((FieldErrorType) other).bezeichner)
            && errorType == ((FieldErrorType) other).errorType;
    }

    @Override
    public int hashCode() {
        return bezeichner.hashCode() * 31 + errorType.hashCode();
    }

}
