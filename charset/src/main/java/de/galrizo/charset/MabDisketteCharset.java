/*
 * Converts text to and from a single-byte code page using a 256-entry byte-to-char table and a
 * reverse map built from it, plus a few extra chars that reuse bytes already in the table.
 * Decoding looks each byte up in the table, and its decoder reports no byte as combining. Encoding
 * groups each base char with the combining marks after it, tries a composed form and, if that has
 * no byte, a decomposed one, then writes one byte per group and drops chars without a mapping. The
 * static table must be built before the reverse map, and CharsetUtil returns a single shared
 * instance of this charset by name or alias.
 */
package de.galrizo.charset;

import de.galrizo.charset.normalizer.Normalizer;
import de.galrizo.charset.normalizer.NormalizerFactory;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Dieses Charset wird für die MAB-Diskette verwendet (cp850).</p>
 * <p/>
 * <p>Der Decoder der MAB-Diskette kennt keine Kombinations-Zeichen.</p>
 */
public class MabDisketteCharset extends Charset {

    private static final Log logger = LogFactory.getLog(MabDisketteCharset.class);

    private boolean nfc = false;


    /**
     * Set from NormalizerFactory.getInstance() on each flush in the encoder; every encoder created
     * by the same charset instance writes this same field.
     */
    private Normalizer normalizer;


    /**
     * Tabelle Byte -> Character. Muss vor <code>charToByteTable</code> initialisiert werden, da diese daraus aufgebaut wird.
     */
    private static char[] byteToCharTable = newMabCharsetMap();

    /**
     * Tabelle Character -> Byte für die Kodierung nach MAB-Diskette.
     */
    public static final Map<Character, Byte> charToByteTable = newMabCharToByteMap();

    /**
     * CharsetUtil.forName and charsetForName compare this name and alias with equals, so lookups
     * are case-sensitive and other spellings are not matched by them.
     */
    public MabDisketteCharset() {
        super("cp-850", new String[]{"CP850"});
    }

    /**
     * Contains only itself.
     */
    public boolean contains(Charset charset) {
        // Only instances of this class or its subclasses count as contained, so no other charset
        // is treated as a subset, even one with the same mappings.
        return charset instanceof MabDisketteCharset;
    }

	/**
	 * Returns a new 256-slot array indexed by unsigned byte value; every index from 0x00 to 0xff
	 * is assigned, bytes 0x00 to 0x7f map to the same code point, and the upper half holds the
	 * code page's own chars. Decoding reads the static copy held in byteToCharTable.
	 */
	public static char[] newMabCharsetMap() {
        char[] charsetMap = new char[256];
		charsetMap[0x00] = 0x0000;
		charsetMap[0x01] = 0x0001;
		charsetMap[0x02] = 0x0002;
		charsetMap[0x03] = 0x0003;
		charsetMap[0x04] = 0x0004;
		charsetMap[0x05] = 0x0005;
		charsetMap[0x06] = 0x0006;
		charsetMap[0x07] = 0x0007;
		charsetMap[0x08] = 0x0008;
		charsetMap[0x09] = 0x0009;
		charsetMap[0x0a] = 0x000a;
		charsetMap[0x0b] = 0x000b;
		charsetMap[0x0c] = 0x000c;
		charsetMap[0x0d] = 0x000d;
		charsetMap[0x0e] = 0x000e;
		charsetMap[0x0f] = 0x000f;
		charsetMap[0x10] = 0x0010;
		charsetMap[0x11] = 0x0011;
		charsetMap[0x12] = 0x0012;
		charsetMap[0x13] = 0x0013;
		charsetMap[0x14] = 0x0014;
		charsetMap[0x15] = 0x0015;
		charsetMap[0x16] = 0x0016;
		charsetMap[0x17] = 0x0017;
		charsetMap[0x18] = 0x0018;
		charsetMap[0x19] = 0x0019;
		charsetMap[0x1a] = 0x001a;
		charsetMap[0x1b] = 0x001b;
		charsetMap[0x1c] = 0x001c;
		charsetMap[0x1d] = 0x001d;
		charsetMap[0x1e] = 0x001e;
		charsetMap[0x1f] = 0x001f;
		charsetMap[0x20] = 0x0020;
		charsetMap[0x21] = 0x0021;
		charsetMap[0x22] = 0x0022;
		charsetMap[0x23] = 0x0023;
		charsetMap[0x24] = 0x0024;
		charsetMap[0x25] = 0x0025;
		charsetMap[0x26] = 0x0026;
		charsetMap[0x27] = 0x0027;
		charsetMap[0x28] = 0x0028;
		charsetMap[0x29] = 0x0029;
		charsetMap[0x2a] = 0x002a;
		charsetMap[0x2b] = 0x002b;
		charsetMap[0x2c] = 0x002c;
		charsetMap[0x2d] = 0x002d;
		charsetMap[0x2e] = 0x002e;
		charsetMap[0x2f] = 0x002f;
		charsetMap[0x30] = 0x0030;
		charsetMap[0x31] = 0x0031;
		charsetMap[0x32] = 0x0032;
		charsetMap[0x33] = 0x0033;
		charsetMap[0x34] = 0x0034;
		charsetMap[0x35] = 0x0035;
		charsetMap[0x36] = 0x0036;
		charsetMap[0x37] = 0x0037;
		charsetMap[0x38] = 0x0038;
		charsetMap[0x39] = 0x0039;
		charsetMap[0x3a] = 0x003a;
		charsetMap[0x3b] = 0x003b;
		charsetMap[0x3c] = 0x003c;
		charsetMap[0x3d] = 0x003d;
		charsetMap[0x3e] = 0x003e;
		charsetMap[0x3f] = 0x003f;
		charsetMap[0x40] = 0x0040;
		charsetMap[0x41] = 0x0041;
		charsetMap[0x42] = 0x0042;
		charsetMap[0x43] = 0x0043;
		charsetMap[0x44] = 0x0044;
		charsetMap[0x45] = 0x0045;
		charsetMap[0x46] = 0x0046;
		charsetMap[0x47] = 0x0047;
		charsetMap[0x48] = 0x0048;
		charsetMap[0x49] = 0x0049;
		charsetMap[0x4a] = 0x004a;
		charsetMap[0x4b] = 0x004b;
		charsetMap[0x4c] = 0x004c;
		charsetMap[0x4d] = 0x004d;
		charsetMap[0x4e] = 0x004e;
		charsetMap[0x4f] = 0x004f;
		charsetMap[0x50] = 0x0050;
		charsetMap[0x51] = 0x0051;
		charsetMap[0x52] = 0x0052;
		charsetMap[0x53] = 0x0053;
		charsetMap[0x54] = 0x0054;
		charsetMap[0x55] = 0x0055;
		charsetMap[0x56] = 0x0056;
		charsetMap[0x57] = 0x0057;
		charsetMap[0x58] = 0x0058;
		charsetMap[0x59] = 0x0059;
		charsetMap[0x5a] = 0x005a;
		charsetMap[0x5b] = 0x005b;
		charsetMap[0x5c] = 0x005c;
		charsetMap[0x5d] = 0x005d;
		charsetMap[0x5e] = 0x005e;
		charsetMap[0x5f] = 0x005f;
		charsetMap[0x60] = 0x0060;
		charsetMap[0x61] = 0x0061;
		charsetMap[0x62] = 0x0062;
		charsetMap[0x63] = 0x0063;
		charsetMap[0x64] = 0x0064;
		charsetMap[0x65] = 0x0065;
		charsetMap[0x66] = 0x0066;
		charsetMap[0x67] = 0x0067;
		charsetMap[0x68] = 0x0068;
		charsetMap[0x69] = 0x0069;
		charsetMap[0x6a] = 0x006a;
		charsetMap[0x6b] = 0x006b;
		charsetMap[0x6c] = 0x006c;
		charsetMap[0x6d] = 0x006d;
		charsetMap[0x6e] = 0x006e;
		charsetMap[0x6f] = 0x006f;
		charsetMap[0x70] = 0x0070;
		charsetMap[0x71] = 0x0071;
		charsetMap[0x72] = 0x0072;
		charsetMap[0x73] = 0x0073;
		charsetMap[0x74] = 0x0074;
		charsetMap[0x75] = 0x0075;
		charsetMap[0x76] = 0x0076;
		charsetMap[0x77] = 0x0077;
		charsetMap[0x78] = 0x0078;
		charsetMap[0x79] = 0x0079;
		charsetMap[0x7a] = 0x007a;
		charsetMap[0x7b] = 0x007b;
		charsetMap[0x7c] = 0x007c;
		charsetMap[0x7d] = 0x007d;
		charsetMap[0x7e] = 0x007e;
		charsetMap[0x7f] = 0x007f;
		charsetMap[0x80] = 0x00c7;
		charsetMap[0x81] = 0x00fc;
		charsetMap[0x82] = 0x00e9;
		charsetMap[0x83] = 0x00e2;
		charsetMap[0x84] = 0x00e4;
		charsetMap[0x85] = 0x00e0;
		charsetMap[0x86] = 0x00e5;
		charsetMap[0x87] = 0x00e7;
		charsetMap[0x88] = 0x00ea;
		charsetMap[0x89] = 0x00eb;
		charsetMap[0x8a] = 0x00e8;
		charsetMap[0x8b] = 0x00ef;
		charsetMap[0x8c] = 0x00ee;
		charsetMap[0x8d] = 0x00ec;
		charsetMap[0x8e] = 0x00c4;
		charsetMap[0x8f] = 0x00c5;
		charsetMap[0x90] = 0x00c9;
		charsetMap[0x91] = 0x00e6;
		charsetMap[0x92] = 0x00c6;
		charsetMap[0x93] = 0x00f4;
		charsetMap[0x94] = 0x00f6;
		charsetMap[0x95] = 0x00f2;
		charsetMap[0x96] = 0x00fb;
		charsetMap[0x97] = 0x00f9;
		charsetMap[0x98] = 0x00ff;
		charsetMap[0x99] = 0x00d6;
		charsetMap[0x9a] = 0x00dc;
		charsetMap[0x9b] = 0x00f8;
		charsetMap[0x9c] = 0x00a3;
		charsetMap[0x9d] = 0x00d8;
		charsetMap[0x9e] = 0x00d7;
		charsetMap[0x9f] = 0x0192;
		charsetMap[0xa0] = 0x00e1;
		charsetMap[0xa1] = 0x00ed;
		charsetMap[0xa2] = 0x00f3;
		charsetMap[0xa3] = 0x00fa;
		charsetMap[0xa4] = 0x00f1;
		charsetMap[0xa5] = 0x00d1;
		charsetMap[0xa6] = 0x00aa;
		charsetMap[0xa7] = 0x00ba;
		charsetMap[0xa8] = 0x00bf;
		charsetMap[0xa9] = 0x00ae;
		charsetMap[0xaa] = 0x00ac;
		charsetMap[0xab] = 0x00bd;
		charsetMap[0xac] = 0x00bc;
		charsetMap[0xad] = 0x00a1;
		charsetMap[0xae] = 0x00ab;
		charsetMap[0xaf] = 0x00bb;
		charsetMap[0xb0] = 0x2591;
		charsetMap[0xb1] = 0x2592;
		charsetMap[0xb2] = 0x2593;
		charsetMap[0xb3] = 0x2502;
		charsetMap[0xb4] = 0x2524;
		charsetMap[0xb5] = 0x00c1;
		charsetMap[0xb6] = 0x00c2;
		charsetMap[0xb7] = 0x00c0;
		charsetMap[0xb8] = 0x00a9;
		charsetMap[0xb9] = 0x2563;
		charsetMap[0xba] = 0x2551;
		charsetMap[0xbb] = 0x2557;
		charsetMap[0xbc] = 0x255d;
		charsetMap[0xbd] = 0x00a2;
		charsetMap[0xbe] = 0x00a5;
		charsetMap[0xbf] = 0x2510;
		charsetMap[0xc0] = 0x2514;
		charsetMap[0xc1] = 0x2534;
		charsetMap[0xc2] = 0x252c;
		charsetMap[0xc3] = 0x251c;
		charsetMap[0xc4] = 0x2500;
		charsetMap[0xc5] = 0x253c;
		charsetMap[0xc6] = 0x00e3;
		charsetMap[0xc7] = 0x00c3;
		charsetMap[0xc8] = 0x255a;
		charsetMap[0xc9] = 0x2554;
		charsetMap[0xca] = 0x2569;
		charsetMap[0xcb] = 0x2566;
		charsetMap[0xcc] = 0x2560;
		charsetMap[0xcd] = 0x2550;
		charsetMap[0xce] = 0x256c;
		charsetMap[0xcf] = 0x00a4;
		charsetMap[0xd0] = 0x00f0;
		charsetMap[0xd1] = 0x00d0;
		charsetMap[0xd2] = 0x00ca;
		charsetMap[0xd3] = 0x00cb;
		charsetMap[0xd4] = 0x00c8;
		charsetMap[0xd5] = 0x0131;
		charsetMap[0xd6] = 0x00cd;
		charsetMap[0xd7] = 0x00ce;
		charsetMap[0xd8] = 0x00cf;
		charsetMap[0xd9] = 0x2518;
		charsetMap[0xda] = 0x250c;
		charsetMap[0xdb] = 0x2588;
		charsetMap[0xdc] = 0x2584;
		charsetMap[0xdd] = 0x00a6;
		charsetMap[0xde] = 0x00cc;
		charsetMap[0xdf] = 0x2580;
		charsetMap[0xe0] = 0x00d3;
		charsetMap[0xe1] = 0x00df;
		charsetMap[0xe2] = 0x00d4;
		charsetMap[0xe3] = 0x00d2;
		charsetMap[0xe4] = 0x00f5;
		charsetMap[0xe5] = 0x00d5;
		charsetMap[0xe6] = 0x00b5;
		charsetMap[0xe7] = 0x00fe;
		charsetMap[0xe8] = 0x00de;
		charsetMap[0xe9] = 0x00da;
		charsetMap[0xea] = 0x00db;
		charsetMap[0xeb] = 0x00d9;
		charsetMap[0xec] = 0x00fd;
		charsetMap[0xed] = 0x00dd;
		charsetMap[0xee] = 0x00af;
		charsetMap[0xef] = 0x00b4;
		charsetMap[0xf0] = 0x00ad;
		charsetMap[0xf1] = 0x00b1;
		charsetMap[0xf2] = 0x2017;
		charsetMap[0xf3] = 0x00be;
		charsetMap[0xf4] = 0x00b6;
		charsetMap[0xf5] = 0x00a7;
		charsetMap[0xf6] = 0x00f7;
		charsetMap[0xf7] = 0x00b8;
		charsetMap[0xf8] = 0x00b0;
		charsetMap[0xf9] = 0x00a8;
		charsetMap[0xfa] = 0x00b7;
		charsetMap[0xfb] = 0x00b9;
		charsetMap[0xfc] = 0x00b3;
		charsetMap[0xfd] = 0x00b2;
		charsetMap[0xfe] = 0x25a0;
		charsetMap[0xff] = 0x00a0;
        return charsetMap;
    }

    /**
     * Inverts byteToCharTable by visiting bytes in ascending order and keeping only the first byte
     * seen for each char, so the lower byte would win for a char that occurs twice; the map is
     * presized to 256.
     */
    public static Map<Character, Byte> newMabCharToByteMap() {
        // This runs during static initialisation and reads byteToCharTable. Its declaration must
        // therefore stay above charToByteTable; otherwise the array is still null and class
        // loading fails with ExceptionInInitializerError.
        Map<Character, Byte> charToByteMap = new HashMap<Character, Byte>(byteToCharTable.length);
        for (int i = 0; i < byteToCharTable.length; i++) {
            // The zero test keeps U+0000 out of the map, so charToByte returns 0 for it just as
            // for an unmapped char, and convert writes nothing.
            if ((byteToCharTable[i] != (char) 0) && (!charToByteMap.containsKey(byteToCharTable[i]))) {
                charToByteMap.put(new Character(byteToCharTable[i]), new Byte((byte) i));
            }
        }

        // These puts run after the loop and add chars that are not in the table onto bytes the
        // table already uses, so encoding is many-to-one: decoding 0x27 gives back table[0x27],
        // which is 0x0027, not U+02B9.
        charToByteMap.put('\u02B9', new Byte((byte) 0x27));  // mapt auf das ddb.Symbol ' (0x27)
        charToByteMap.put('\u0141', new Byte((byte) 0x4C));  // mapt auf das ddb.Symbol L (0x4C)
        charToByteMap.put('\u0111', new Byte((byte) 0x64));  // mapt auf das ddb.Symbol d (0x64)
        charToByteMap.put('\u0142', new Byte((byte) 0x6C));  // mapt auf das ddb.Symbol l (0x6c)
        charToByteMap.put('\u02BA', new Byte((byte) 0x22));  // mapt auf das ddb.Symbol " (0x22)
        charToByteMap.put('\u0110', new Byte((byte) 0xd1));
        return charToByteMap;
    }

    public CharsetEncoder newEncoder() {
        return new MabDisketteEncoder(this);
    }

    public CharsetDecoder newDecoder() {
        return new MabDisketteDecoder(this);
    }


    /**
     * Interner Decoder für "MAB-Diskette"
     */
    public class MabDisketteDecoder extends SingleByteDecoder {

        protected MabDisketteDecoder(Charset set) {
            super(set);
        }

        /**
         * Masking turns the signed byte into an index from 0 to 255, e.g. (byte) 0x80, which is
         * -128, becomes 128 and reads byteToCharTable[0x80]; without it a negative index would
         * throw.
         */
        public char byteToChar(byte b) {
            return MabDisketteCharset.byteToCharTable[b & 0xff];
        }

        /**
         * Consistent with the table, which holds no char in the 0x0300 to 0x036f range that the
         * encoder treats as combining.
         */
        public boolean isCombiningCharacter(byte aByte) {
            return false; // Mabs cp-850 kennt keine kombinierende Zeichen
        }
    }


    /**
     * Interner Encoder für "MAB-Diskette"
     */
    public class MabDisketteEncoder extends CharsetEncoder {

        private boolean decomposeCharactersBeforeConversion = true;

        public boolean isDecomposeCharactersBeforeConversion() {
            return decomposeCharactersBeforeConversion;
        }

        public void setDecomposeCharactersBeforeConversion(boolean decomposeCharactersBeforeConversion) {
            this.decomposeCharactersBeforeConversion = decomposeCharactersBeforeConversion;
        }

        /**
         * One byte per char on average and at most; encodeLoop writes at most one byte per group
         * of base char plus marks, so the output never exceeds the input length.
         */
        public MabDisketteEncoder(Charset set) {
            super(set, 1.0f, 1.0f);
        }


        /**
         * Holds the current group in pendingString until a non-combining char or the end of cb
         * closes it, then writes that group as a single byte. numberOfInputCharsRead counts chars
         * consumed but not yet written, so on overflow cb is rewound to the start of the unwritten
         * group and the caller can retry after draining bb. Returns UNDERFLOW once cb is empty and
         * the last group has been written.
         */
        protected CoderResult encodeLoop(CharBuffer cb, ByteBuffer bb) {
            // Basiszeichen werden mit den folgenden kombinierenden Zeichen gesammelt und dann gemeinsam ausgegeben
            int numberOfInputCharsRead = 0;

            // Starts empty on each call, so a group never spans two encodeLoop calls; whatever is
            // still pending when cb runs out is written before returning.
            String pendingString = new String();

            while (cb.hasRemaining()) {

                char currentChar = cb.get();

                numberOfInputCharsRead++;

                // A non-combining char closes the pending group; a combining char, or any char
                // while nothing is pending, skips the flush and is only appended.
                if (pendingString.length() > 0 && !isCombiningCharacter(currentChar)) {

                    // Each group needs one free byte, and checking before any normalization leaves
                    // bb untouched when returning OVERFLOW.
                    if (bb.remaining() < 1) { // kein Platz im Ausgabepuffer

                        if (logger.isDebugEnabled()) {
                            logger.debug("vor Berechnung => out.remaining(): " + bb.remaining() + ", in.position(): " +
                                    cb.position() + ", numberOfInputCharsRead: " + numberOfInputCharsRead +
                                    " => Neue in.position=" + (cb.position() - numberOfInputCharsRead));
                        }

                        // Input-Buffer position wieder um gelesene Zeichen reduzieren
                        cb.position(cb.position() - numberOfInputCharsRead); // ehemaliges pendingString nochmal rausschreiben

                        if (logger.isDebugEnabled()) {
                            logger.debug("encodeLoop() - overflow");
                        }
                        // Worked case: input e, U+0301, x with bb full; after reading x the count
                        // is 3 and cb.position() is 3, so the rewind above moves it to 0 and the
                        // next call reprocesses all three chars.
                        return CoderResult.OVERFLOW;
                    }

                    // Normalizer feuern und Ergebnis raus!
                    try {

                        // The normalizer is fetched again on every flush; if a call in this try
                        // block throws ClassNotFoundException, the catch below converts the group
                        // without normalization.
                        normalizer = NormalizerFactory.getInstance();

                        String combinedString = normalizer.compose(pendingString);

                        // Only the first char of the composed string is used; if charToByteTable
                        // maps it to a non-zero byte it is written, while 0 means no mapping and
                        // the group is decomposed instead.
                        if (charToByte(combinedString.charAt(0)) != 0) { // Komposition ist hier mgl
                            // Transformieren und "rauschreiben"
                            convert(combinedString.charAt(0), bb);

                        } else { // Dekomposition
                            // Only the first char of the decomposed string is converted, so the
                            // marks after it are not encoded; if that char has no byte either,
                            // convert writes nothing and the group produces no output.
                            String decomposedString = normalizer.decompose(pendingString);

                            convert(decomposedString.charAt(0), bb);

                        }

                    } catch (ClassNotFoundException e) {

                        // Without a normalizer only the group's first char is converted and its
                        // combining marks are discarded.
                        convert(pendingString.charAt(0), bb); // 1.Zeichen transformieren und "rauschreiben"

                    }

                    // Subtracting the group length leaves 1, the char just read, which becomes the
                    // new pending group below; this keeps the counter equal to the number of chars
                    // to rewind on a later overflow.
                    numberOfInputCharsRead -= pendingString.length();

                    pendingString = ""; // Reset
                }

                // Both the char that closed the previous group and each combining char are
                // appended here, so pendingString always starts with the char that opened the
                // group.
                pendingString += currentChar;

            } // Ende While - Rest im Hilfs-Puffer noch ausgeben

            // Writes the final group, which no later char closed, with the same overflow rewind
            // and normalization fallbacks as the flush inside the loop.
            if (pendingString.length() > 0) {

                // Here the counter equals the pending length, so an overflow rewinds cb to the
                // start of the last group, e.g. a trailing x on its own gives a count of 1 and
                // moves the position back by one.
                if (bb.remaining() < 1) { // kein Platz im Ausgabepuffer

                    if (logger.isDebugEnabled()) {
                        logger.debug("vor Berechnung => out.remaining(): " + bb.remaining() + ", in.position(): " +
                                cb.position() + ", numberOfInputCharsRead: " + numberOfInputCharsRead +
                                " => Neue in.position=" + (cb.position() - numberOfInputCharsRead));
                    }

                    // Input-Buffer position wieder um gelesene Zeichen reduzieren
                    cb.position(cb.position() - numberOfInputCharsRead); // ehemaliges pendingString nochmal rausschreiben

                    if (logger.isDebugEnabled()) {
                        logger.debug("encodeLoop() - overflow");
                    }
                    return CoderResult.OVERFLOW;
                }

                // Normalizer feuern und Ergebnis raus!
                try {

                    normalizer = NormalizerFactory.getInstance();

                    String combinedString = normalizer.compose(pendingString);

                    if (charToByte(combinedString.charAt(0)) != 0) { // Komposition ist hier mgl
                        // Transformieren und "rauschreiben"
                        convert(combinedString.charAt(0), bb);

                    } else { // Dekomposition
                        String decomposedString = normalizer.decompose(pendingString);

                        convert(decomposedString.charAt(0), bb);

                    }

                } catch (ClassNotFoundException e) {

                    convert(pendingString.charAt(0), bb); // 1.Zeichen transformieren und "rauschreiben"

                }

            }

            // UNDERFLOW tells the caller that all input was consumed; chars without a mapping were
            // skipped rather than reported as unmappable.
            return CoderResult.UNDERFLOW;
        }


        /**
         * Gibt das Byte zurück, der in MAB diesem Character entspricht
         *
         * @param c char
         * @return byte
         */
        public byte charToByte(char c) {
            // The map never holds byte 0, since index 0 is skipped and the added entries are
            // non-zero, so 0 is free to signal a char that has no mapping.
            Byte charWrapper = charToByteTable.get(c);
            if (charWrapper == null) {
                return 0;
            }
            return charWrapper.byteValue();
        }


        public boolean isCombiningCharacter(char c) {
            // Only the Unicode Combining Diacritical Marks block, U+0300 to U+036F, counts as
            // combining, e.g. U+0301 joins the pending group, while marks outside this block start
            // a group of their own.
            return (c >= 0x0300 && c <= 0x036f);
        }


        /**
         * Wandelt einen einzelnen Character in ein Byte und schreibt es in den Puffer
         *
         * @param c char
         * @param bb ByteBuffer
         */
        protected void convert(char c, ByteBuffer bb) {


            byte b = charToByte(c);

            // A zero byte means no mapping, so such a char produces no output and the number of
            // bytes written can be lower than the number of groups.
            if (b != 0) { // nicht abbildbare Zeichen werden ausgelassen

                bb.put(b);
            }
        }

    }


}
