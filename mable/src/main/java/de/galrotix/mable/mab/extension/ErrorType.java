package de.galrotix.mable.mab.extension;

/**
 * Die Fehler der Formatprüfung mit Fehlernummer und Meldung.
 */
public enum ErrorType {

    /** Feldnummer und Indikator stehen nicht im MAB2-Datenblatt. */
    FIELD_NOT_IN_DATENBLATT(1, "Feld nicht im Datenblatt"),

    /** Das Feld hat keinen Inhalt. */
    EMPTY_FIELD(2, "Feld ohne Inhalt");

    private final int code;

    private final String message;

    ErrorType(final int errorCode, final String errorMessage) {
        this.code = errorCode;
        this.message = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** @return die Fehlernummer */
    @Override
    public String toString() {
        return String.valueOf(code);
    }

}
