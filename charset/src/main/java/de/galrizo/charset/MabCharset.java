package de.galrizo.charset;

import de.galrizo.charset.normalizer.NormalizerFactory;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Der MAB2-Zeichensatz: die Bytes 0x00-0x7F wie ASCII, 0x80-0x9F als Steuerzeichen, die obere
 * Hälfte nach ISO 5426.</p>
 * <p>Die Bytes 0xC0-0xDF sind nicht-spationierende diakritische Zeichen, die vor ihrem
 * Basisbuchstaben stehen.</p>
 */
public class MabCharset extends Charset {

    /** Erstes Byte der diakritischen Zeichen. */
    private static final int FIRST_COMBINING = 0xC0;

    /** Letztes Byte der diakritischen Zeichen. */
    private static final int LAST_COMBINING = 0xDF;

    /** Nicht belegte Bytes. */
    private static final char UNDEFINED = '\uFFFD';

    /** Die Zeichen der Bytes 0xA0-0xFF nach ISO 5426. */
    private static final char[] UPPER_HALF = {
        // 0xA0-0xAF
        UNDEFINED, '\u00A1', '\u201E', '\u00A3', '\u0024', '\u00A5', '\u2020', '\u00A7',
        '\u2032', '\u2018', '\u201C', '\u00AB', '\u266D', '\u00A9', '\u2117', '\u00AE',
        // 0xB0-0xBF
        '\u02BB', '\u02BC', '\u201A', UNDEFINED, UNDEFINED, UNDEFINED, '\u2021', '\u00B7',
        '\u2033', '\u2019', '\u201D', '\u00BB', '\u266F', '\u02B9', '\u02BA', '\u00BF',
        // 0xC0-0xCF: Diakritika
        '\u0309', '\u0300', '\u0301', '\u0302', '\u0303', '\u0304', '\u0306', '\u0307',
        '\u0308', '\u0308', '\u030A', '\u0315', '\u0313', '\u030B', '\u031B', '\u030C',
        // 0xD0-0xDF: Diakritika unter dem Buchstaben
        '\u0327', '\u031C', '\u0328', '\u0323', '\u0324', '\u0325', '\u0333', '\u0332',
        '\u0326', '\u032E', UNDEFINED, UNDEFINED, UNDEFINED, UNDEFINED, UNDEFINED, UNDEFINED,
        // 0xE0-0xEF
        UNDEFINED, '\u00C6', '\u0110', UNDEFINED, UNDEFINED, UNDEFINED, '\u0132', UNDEFINED,
        '\u0141', '\u00D8', '\u0152', UNDEFINED, '\u00DE', UNDEFINED, UNDEFINED, UNDEFINED,
        // 0xF0-0xFF
        UNDEFINED, '\u00E6', '\u0111', '\u00F0', UNDEFINED, '\u0131', '\u0133', UNDEFINED,
        '\u0142', '\u00F8', '\u0153', '\u00DF', '\u00FE', UNDEFINED, UNDEFINED, UNDEFINED,
    };

    /** Tabelle Byte -> Character. */
    private static final char[] BYTE_TO_CHAR = new char[256];

    /** Tabelle Character -> Byte. */
    private static final Map<Character, Byte> CHAR_TO_BYTE = new HashMap<Character, Byte>();

    static {
        for (int i = 0; i < BYTE_TO_CHAR.length; i++) {
            BYTE_TO_CHAR[i] = i < 0xA0 ? (char) i : UPPER_HALF[i - 0xA0];
        }
        // Rückwärts, damit bei doppelt belegten Zeichen das niedrigere Byte gilt ...
        for (int i = BYTE_TO_CHAR.length - 1; i >= 0; i--) {
            if (BYTE_TO_CHAR[i] != UNDEFINED) {
                CHAR_TO_BYTE.put(BYTE_TO_CHAR[i], (byte) i);
            }
        }
        // ... außer beim Umlaut (0xC9), der vor dem Trema (0xC8) geschrieben wird.
        CHAR_TO_BYTE.put('\u0308', (byte) 0xC9);
    }

    public MabCharset() {
        this("MAB2", new String[]{"MAB"});
    }

    protected MabCharset(String canonicalName, String[] aliases) {
        super(canonicalName, aliases);
    }

    public boolean contains(Charset charset) {
        return charset instanceof MabCharset;
    }

    public CharsetDecoder newDecoder() {
        return new MabDecoder(this);
    }

    public CharsetEncoder newEncoder() {
        return new MabEncoder(this);
    }

    /**
     * @param b das Byte
     * @return <code>true</code> für die diakritischen Zeichen 0xC0-0xDF
     */
    static boolean isCombining(byte b) {
        int value = b & 0xff;
        return value >= FIRST_COMBINING && value <= LAST_COMBINING;
    }

    /** @return <code>true</code> für kombinierende Unicode-Zeichen */
    private static boolean isMark(char c) {
        return Character.getType(c) == Character.NON_SPACING_MARK;
    }

    /** @return die Position nach dem Zeichen an <code>index</code> und seinen Diakritika */
    private static int nextBase(String text, int index) {
        int next = index + 1;
        while (next < text.length() && isMark(text.charAt(next))) {
            next++;
        }
        return next;
    }

    /**
     * Interner Decoder für MAB2.
     */
    public class MabDecoder extends SingleByteDecoder {

        protected MabDecoder(Charset set) {
            super(set);
        }

        public char byteToChar(byte b) {
            return BYTE_TO_CHAR[b & 0xff];
        }

        public boolean isCombiningCharacter(byte b) {
            return isCombining(b);
        }
    }

    /**
     * Interner Encoder für MAB2: zerlegt jedes Zeichen mit seinen folgenden kombinierenden
     * Zeichen (NFD) und schreibt die Diakritika vor den Basisbuchstaben. Nicht abbildbare Zeichen
     * werden ausgelassen.
     */
    public class MabEncoder extends CharsetEncoder {

        protected MabEncoder(Charset set) {
            super(set, 1.0F, 8.0F);
        }

        protected CoderResult encodeLoop(CharBuffer cb, ByteBuffer bb) {
            while (cb.hasRemaining()) {
                int start = cb.position();
                // Basiszeichen mit den folgenden kombinierenden Zeichen sammeln
                StringBuilder group = new StringBuilder().append(cb.get());
                while (cb.hasRemaining() && isMark(cb.get(cb.position()))) {
                    group.append(cb.get());
                }
                byte[] bytes = toBytes(decompose(group.toString()));
                if (bb.remaining() < bytes.length) {
                    cb.position(start);
                    return CoderResult.OVERFLOW;
                }
                bb.put(bytes);
            }
            return CoderResult.UNDERFLOW;
        }

        private String decompose(String group) {
            try {
                return NormalizerFactory.getInstance().decompose(group);
            } catch (ClassNotFoundException e) {
                return group;
            }
        }

        /**
         * Bildet die zerlegte Gruppe ab, jedes Diakritikum vor seinem Basiszeichen. Diakritika
         * eines nicht abbildbaren Basiszeichens entfallen mit ihm.
         */
        private byte[] toBytes(String decomposed) {
            ByteBuffer out = ByteBuffer.allocate(decomposed.length());
            for (int i = 0, next; i < decomposed.length(); i = next) {
                next = nextBase(decomposed, i);
                Byte base = CHAR_TO_BYTE.get(decomposed.charAt(i));
                if (base != null && !isCombining(base)) {
                    for (int k = i + 1; k < next; k++) {
                        Byte mark = CHAR_TO_BYTE.get(decomposed.charAt(k));
                        if (mark != null && isCombining(mark)) {
                            out.put(mark);
                        }
                    }
                    out.put(base);
                }
            }
            byte[] bytes = new byte[out.position()];
            out.flip();
            out.get(bytes);
            return bytes;
        }
    }

}
