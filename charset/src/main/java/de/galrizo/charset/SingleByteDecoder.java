package de.galrizo.charset;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/**
 * Decoder für Zeichensätze, die jedes Zeichen in einem Byte kodieren. In MAB2 und PICA+ steht
 * ein diakritisches Zeichen vor seinem Basisbuchstaben, in Unicode folgt das kombinierende
 * Zeichen dem Basisbuchstaben: kombinierende Zeichen werden daher zurückgehalten und nach dem
 * nächsten Basiszeichen ausgegeben.
 */
public abstract class SingleByteDecoder extends CharsetDecoder {

    /** Gelesene Diakritika, deren Basiszeichen noch nicht gelesen ist. */
    private final StringBuilder pendingMarks = new StringBuilder();

    /** Diakritika, die nach dem zuletzt geschriebenen Basiszeichen noch zu schreiben sind. */
    private final StringBuilder marksToWrite = new StringBuilder();

    protected SingleByteDecoder(Charset charset) {
        super(charset, 1.0F, 1.0F);
    }

    /**
     * @param b das Byte
     * @return das Unicode-Zeichen zu dem Byte
     */
    public abstract char byteToChar(byte b);

    /**
     * @param b das Byte
     * @return <code>true</code>, wenn das Byte ein diakritisches Zeichen vor seinem Basiszeichen ist
     */
    public abstract boolean isCombiningCharacter(byte b);

    protected CoderResult decodeLoop(ByteBuffer bb, CharBuffer cb) {
        while (writeMarks(cb)) {
            if (!bb.hasRemaining()) {
                return CoderResult.UNDERFLOW;
            }
            byte b = bb.get(bb.position());
            if (isCombiningCharacter(b)) {
                pendingMarks.append(byteToChar(b));
            } else if (cb.hasRemaining()) {
                cb.put(byteToChar(b));
                marksToWrite.append(pendingMarks);
                pendingMarks.setLength(0);
            } else {
                return CoderResult.OVERFLOW;
            }
            bb.position(bb.position() + 1);
        }
        return CoderResult.OVERFLOW;
    }

    /** Diakritika ohne folgendes Basiszeichen werden am Ende der Eingabe ausgegeben. */
    protected CoderResult implFlush(CharBuffer cb) {
        marksToWrite.append(pendingMarks);
        pendingMarks.setLength(0);
        return writeMarks(cb) ? CoderResult.UNDERFLOW : CoderResult.OVERFLOW;
    }

    protected void implReset() {
        pendingMarks.setLength(0);
        marksToWrite.setLength(0);
    }

    /**
     * Schreibt so viele der ausstehenden Diakritika, wie in den Puffer passen.
     *
     * @return <code>true</code>, wenn keine mehr ausstehen
     */
    private boolean writeMarks(CharBuffer cb) {
        int count = Math.min(cb.remaining(), marksToWrite.length());
        cb.append(marksToWrite, 0, count);
        marksToWrite.delete(0, count);
        return marksToWrite.length() == 0;
    }

}
